/*
 * Lists the user's clients for the current region and lets the user open, edit or delete them.
 * getResult posts the region and a fixed filter string to the list endpoint as request time 1.
 * onSuccess rebuilds data from the JSON "data" array, binds a ClientAdapter over it, and sets row
 * taps to open ClientDetailActivity. A long press shows a context menu: edit opens
 * EditClientActivity with the row's id, and delete asks for confirmation, then sends request time
 * 2. When the delete succeeds the list is fetched again. The refresh button and onRestart also
 * reload the list.
 */
package com.brasaza.quote.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.ContextMenu;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.adapter.ClientAdapter;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.domain.Client;
import com.brasaza.quote.util.AppUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ClientListActivity extends Activity implements
		RequestListener {

	private ListView clientList;
	private Button leftBtn;
	private TextView titleTv;
	private Button rightBtn;
	/**
	 * Backing list for the adapter. List positions from taps and context menus index straight into
	 * it, so it is replaced in the same order the adapter shows.
	 */
	private List<Client> data;
	/**
	 * Holds the id of the client last chosen for editing from the context menu.
	 */
	private long id;

	ClientAdapter clientAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_list);
		clientList = (ListView) findViewById(R.id.clientlist);
		this.registerForContextMenu(clientList);
		init();

	}

	private void init() {
		data = new ArrayList<Client>();
		titleTv = (TextView) findViewById(R.id.myTitleText);
		leftBtn = (Button) findViewById(R.id.myTitleLeftButton);
		rightBtn = (Button) findViewById(R.id.myTitleRightButton);

		titleTv.setText(R.string.app_customer_list_title);
		leftBtn.setText(R.string.app_dialog_messge_back);
		leftBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(R.string.app_dialog_messge_refresh);
		rightBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ClientListActivity.this.finish();
			}
		});
		rightBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getResult();
			}
		});
		this.registerForContextMenu(clientList);

		getResult();
	}

	private void getResult() {
		// Builds the filter string "username:null,mobile:null,status:null", in which each value is
		// the literal text null, sent as the "params" field.
		StringBuffer sbMClient = new StringBuffer();
		sbMClient.append("username").append(":").append("null").append(",")
				.append("mobile").append(":").append("null").append(",")
				.append("status").append(":").append("null");
		RequestTask task = new RequestTask(ClientListActivity.this);
		task.setRequestListener(ClientListActivity.this);
		// Request time 1 routes the reply to the list-parsing branch of onSuccess; delete uses 2.
		task.setRequestTime(1);
		RequestParams params = new RequestParams();
		params.add("region", QuoteApplication.getRegion());
		params.add("params", sbMClient.toString());
		
		task.setRequestParams(params);
		task.execute("http://apps.quote.example:8068/m/getMyClientFilterList.jsp");
	}

	/* ----------------菜单操作------------------------ */
	/* 创建OptionsMenu */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// 调用父类方法
		super.onCreateOptionsMenu(menu);

		// 获取菜单填充器，并填充菜单
		MenuInflater mi = new MenuInflater(getApplicationContext());
		// The options menu is inflated from the same resource as the context menu, but
		// onOptionsItemSelected handles none of its items itself.
		mi.inflate(R.menu.customer_list_menu, menu);
		this.setMenuBackground();
		// 成功创建返回true
		return true;
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		super.onCreateContextMenu(menu, v, menuInfo);

		// 获取菜单填充器，并填充菜单
		MenuInflater mi = new MenuInflater(getApplicationContext());
		// Inflates menu_edit and menu_delete, which onContextItemSelected handles using the
		// long-pressed row's position.
		mi.inflate(R.menu.customer_list_menu, menu);

		// 设置标题
		menu.setHeaderTitle(R.string.app_customer_list_menu_head_title);
	}

	/**
	 * Asks for confirmation before deleting; id is final so the dialog's listener can capture it.
	 */
	void deleteSingleData(final long id)
	{
		new AlertDialog.Builder(ClientListActivity.this)
		.setMessage(R.string.app_customer_delete_confirm)
		.setPositiveButton(R.string.app_main_backpreessed_ok,
		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(
			DialogInterface dialog, int which) {
			delete(id);
			}
		})
		.setNegativeButton(R.string.app_main_backpreessed_cancel,

		new DialogInterface.OnClickListener() {
			@Override
			public void onClick(
			DialogInterface dialog, int which) {
			dialog.dismiss();
			}
		})
		.show();
	}
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	private void delete(long id) {
		RequestTask task = new RequestTask(ClientListActivity.this);
		task.setRequestListener(ClientListActivity.this);
		task.setRequestTime(2);
		RequestParams params = new RequestParams();
		params.add("id", id);
		task.setRequestParams(params);
		task.execute("http://apps.quote.example:8068/m/delClient.jsp");
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.menu_edit:
			AdapterView.AdapterContextMenuInfo menuInfo;
			// position is the long-pressed row, which is also the index into data because the
			// adapter was built from that list.
			menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			int index = menuInfo.position;
			id = data.get(index).getId();

			Intent intent = new Intent();
			intent.putExtra("id", id);
			intent.setClass(ClientListActivity.this, EditClientActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_delete:
			AdapterView.AdapterContextMenuInfo menuInfo1;
			menuInfo1 = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			int position = menuInfo1.position;
			// Nothing is removed locally here; the row disappears only when the reload after a
			// successful delete replaces data.
			deleteSingleData(data.get(position).getId());
			break;

		}
		return true;
	}

	/* 为菜单项视图设置布局工厂 */
	protected void setMenuBackground() {
		// Installs a factory that intercepts only views whose class name matches IconMenuItemView
		// and creates them with createView. Returning null for every other name, or when creation
		// fails, makes the inflater use its default path.
		getLayoutInflater().setFactory(new LayoutInflater.Factory() {
			@Override
			public View onCreateView(String name, Context context,
					AttributeSet attrs) {

				if (name.equalsIgnoreCase("com.android.internal.view.menu.IconMenuItemView")) {
					try { // Ask our inflater to create the view
						LayoutInflater f = getLayoutInflater();

						View view = f.createView(name, null, attrs);
						new Handler().post(new Runnable() {
							@Override
							public void run() {
							}
						});
						return view;
					} catch (InflateException e) {
					} catch (ClassNotFoundException e) {
					} // In this case we want to let the base class take care of
						// creating the view for us
					return null;
				}
				return null;
			}
		});
	}

	@Override
	public void onFailed(String errormsg, int requestTime) {
		// Runs for a failed list load and for a failed delete alike, hiding the list in both
		// cases.
		clientList.setVisibility(View.GONE);
		Toast.makeText(ClientListActivity.this, errormsg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess(JSONObject jsonObject, int requestTime) {
		if (requestTime == 1) {
			try {
				JSONArray array = jsonObject
						.getJSONArray("data");
				// Cleared before refilling so a refresh or reload does not duplicate rows.
				data.clear();
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = (JSONObject) array.opt(i);
					// getLong, getString and getInt throw on a missing key. The catch below then
					// shows the message, leaving data partly filled while the old adapter stays
					// bound.
					long id = jo.getLong("id");
					String name = jo.getString("name");
					String gender = jo.getString("gender");
					String mobile = jo.getString("mobile");
					int status = jo.getInt("status");
					Client client = new Client(id, name, gender, mobile, status);
					data.add(client);
				}
				// A new adapter is created on every load, and setListViewHeight runs only after it
				// is attached so it can measure the new rows.
				clientAdapter = new ClientAdapter(this, data);
				clientList.setAdapter(clientAdapter);
				AppUtil.setListViewHeight(clientList);
				clientList.setVisibility(View.VISIBLE);

				// Reads data at tap time, so the id always comes from the most recently loaded
				// list.
				clientList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(ClientListActivity.this,
								ClientDetailActivity.class);
						intent.putExtra("id", data.get(position).getId());
						startActivity(intent);
					}
				});
			} catch (JSONException e) {
				Toast.makeText(ClientListActivity.this, e.getLocalizedMessage(),
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestTime == 2) {
			Toast.makeText(ClientListActivity.this, "删除成功",
					Toast.LENGTH_LONG).show();
			// Fetches the list again so the deleted client disappears.
			getResult();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads when returning from the detail or edit screens so changes made there show up.
		getResult();
	}
}
