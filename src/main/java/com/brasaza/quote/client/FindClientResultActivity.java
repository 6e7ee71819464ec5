/*
 * Shows the clients that match the criteria string from FindClientActivity and lets the user open,
 * edit or delete them. getResult sends the "params" extra and the region as request time 1, and
 * onSuccess turns the returned data array into Client objects for a ClientAdapter. A long press
 * offers edit, which opens EditClientActivity with only the id, or delete, which asks for
 * confirmation, sends request time 2 and reloads the list when it succeeds. The data list is
 * shared by the adapter, the item click handler and the context menu, so list positions index
 * straight into it.
 */
package com.brasaza.quote.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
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

/**
 * 查找客户结果
 * 
 * 
 */

public class FindClientResultActivity extends Activity implements
		RequestListener {

	/**
	 * Context menu item ids; ITEM3 is a back entry with no action of its own, so choosing it only
	 * closes the menu.
	 */
	private final static int ITEM = Menu.FIRST;
	private final static int ITEM2 = Menu.FIRST + 1;
	private final static int ITEM3 = Menu.FIRST + 2;

	private TextView titleTv;
	private Button leftBtn;
	private ListView resultList;

	private ClientAdapter clientAdapter;
	private List<Client> data;
	/**
	 * Id of the client last chosen for editing; the delete path passes its id directly instead.
	 */
	private long id;
	private String param = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.findclientresult);
		resultList = (ListView) findViewById(R.id.findClientResultList);
		registerForContextMenu(resultList);
		titleTv = (TextView) findViewById(R.id.myTitleText);
		leftBtn = (Button) findViewById(R.id.myTitleLeftButton);

		// Criteria string built by FindClientActivity, forwarded to the server unchanged.
		param = getIntent().getStringExtra("params");

		init();
	}

	private void init() {
		data = new ArrayList<Client>();

		titleTv.setText(R.string.app_customer_search_result_title);
		leftBtn.setText(R.string.app_dialog_messge_back);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				FindClientResultActivity.this.finish();
			}
		});

		registerForContextMenu(resultList);

		getResult();
	}

	private void getResult() {
		// Clearing data and notifying the adapter first empties the visible list during a reload,
		// so the refresh after a delete does not add the new rows onto the old ones.
		data.clear();
		if (clientAdapter != null) {
			clientAdapter.notifyDataSetChanged();
		}
		RequestTask task = new RequestTask(this);
		task.setRequestListener(this);
		task.setRequestTime(1);
		RequestParams params = new RequestParams();
		params.add("region", QuoteApplication.getRegion());
		params.add("params", param);
		task.setRequestParams(params);
		task.execute(new String[] { "http://apps.quote-service.example:8068/m/getMyClientFilterList.jsp" });
	}

	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		menu.add(0, ITEM, 0, R.string.app_customer_edit_title);
		menu.add(0, ITEM2, 0, R.string.app_customer_delete);
		menu.add(0, ITEM3, 0, R.string.app_dialog_messge_back);
		menu.setHeaderTitle(R.string.app_customer_list_menu_head_title);
		super.onCreateContextMenu(menu, v, menuInfo);
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case ITEM:
			// The menu position indexes data directly, which holds because the adapter was built
			// on the same list.
			AdapterView.AdapterContextMenuInfo menuInfo1 = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			int position1 = menuInfo1.position;
			id = data.get(position1).getId();
			Intent intent = new Intent();
			// Only the id is passed, so with no "name" extra present EditClientActivity fetches
			// the record itself.
			intent.putExtra("id", id);
			intent.setClass(this, EditClientActivity.class);
			startActivity(intent);
			break;
		case ITEM2:
			AdapterView.AdapterContextMenuInfo menuInfo2 = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			int position2 = menuInfo2.position;
			// The delete request is sent only after the user confirms in deleteClient.
			deleteClient(data.get(position2).getId());

			break;
		default:
			break;
		}

		return super.onContextItemSelected(item);
	}

	/**
	 * 删除确认对话框
	 * 
	 * 
	 */
	void deleteClient(final long dataId) {
		// Only the positive button calls delete; the negative button just dismisses the dialog.
		new AlertDialog.Builder(this)
				.setMessage(R.string.app_customer_delete_confirm)
				.setPositiveButton(R.string.app_main_backpreessed_ok,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								delete(dataId);
							}
						})
				.setNegativeButton(R.string.app_main_backpreessed_cancel,
						new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int which) {

								dialog.dismiss();
							}
						}).show();
	}

	private void delete(long id) {
		RequestTask task = new RequestTask(this);
		task.setRequestListener(this);
		task.setRequestTime(2);
		RequestParams params = new RequestParams();
		params.add("id", id);
		task.setRequestParams(params);
		task.execute(new String[] { "http://apps.quote-service.example:8068/m/delClient.jsp" });
	}

	@Override
	public void onFailed(String errormsg, int requestTime) {
		// A failed search hides the list; a failed delete keeps it and only shows the message.
		if (requestTime == 1) {
			resultList.setVisibility(View.GONE);
		}
		Toast.makeText(this, errormsg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess(JSONObject jsonObject, int requestTime) {

		if (requestTime == 1) {
			try {
				// Each entry needs id, name, gender, mobile and status; a missing key throws into
				// the catch before the adapter is set, and the rows read up to that point stay in
				// data.
				JSONArray array = jsonObject.getJSONArray("data");
				for (int i = 0; i < array.length(); i++) {
					JSONObject jo = (JSONObject) array.opt(i);
					long id = jo.getLong("id");
					String name = jo.getString("name");
					String gender = jo.getString("gender");
					String mobile = jo.getString("mobile");
					int status = jo.getInt("status");
					Client client = new Client(id, name, gender, mobile, status);
					data.add(client);
				}
				// A new adapter is built around the same data list after every successful load.
				clientAdapter = new ClientAdapter(this, data);

				resultList.setAdapter(clientAdapter);
				AppUtil.setListViewHeight(resultList);
				resultList.setVisibility(View.VISIBLE);
				resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent intent = new Intent(
								FindClientResultActivity.this,
								ClientDetailActivity.class);
						// Reads the id from data at the clicked position rather than using the id
						// argument of the callback.
						intent.putExtra("id", data.get(position).getId());
						startActivity(intent);
					}
				});
			} catch (JSONException e) {

				Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			}

		} else if (requestTime == 2) {
			// After a delete the whole list is fetched again instead of the row being removed
			// locally.
			Toast.makeText(this, "删除成功", Toast.LENGTH_LONG).show();
			getResult();
		}
	}

}
