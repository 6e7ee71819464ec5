/*
 * Shows the user's policies as a list loaded from the server, and lets each row be opened, edited
 * or deleted. getResult sends a list request tagged 1 and deletePolicy sends a delete request
 * tagged 2. Both report back to onSuccess or onFailed, which branch on that tag. A list response
 * rebuilds the shared data list and a new adapter, so row positions from clicks and context menus
 * index straight into data. A successful delete, the refresh button and every return to this
 * screen all call getResult again.
 */
package com.brasaza.quote.ipolicy;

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
import com.brasaza.quote.adapter.PolicyAdapter;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.domain.IPolicy;
import com.brasaza.quote.domain.InsureResult;
import com.brasaza.quote.util.AppUtil;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 *@info 保单列表
 */
public class IPolicyActivity extends Activity implements RequestListener{
	/**菜单*/
	private static final int ITEM = Menu.FIRST;
	/**菜单2*/
	private static final int ITEM2 = Menu.FIRST+1;
	/**菜单3*/
	private static final int ITEM3 = Menu.FIRST+2;
	private ListView ipolicyList;
	public Map<String, List<InsureResult>> resultData;
	/**
	 * Id of the policy last chosen for editing from the context menu; it is set just before
	 * EditIpolicyActivity starts.
	 */
	private long id;
	private TextView titleTv;
	private Button leftBtn;
	private Button rightBtn;
	
	/**
	 * Built in getResult and read in onSuccess; a list response only follows a getResult call, so
	 * it is always set by the time it is used.
	 */
	private DecimalFormat df;
	
	/**
	 * Policies in the order the list shows them; onSuccess clears and refills this same list
	 * object on each list response.
	 */
	private List<IPolicy> data = new ArrayList<IPolicy>();
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ipolicy_list);
		init();
		getResult();
	}

	/**
	 * @info 初始化
	 */
	private void init() {
		
		ipolicyList = (ListView) findViewById(R.id.policylist);
		// Lets a long press on a row open the menu built in onCreateContextMenu;
		// onContextItemSelected then reads the pressed position from the menu info.
		registerForContextMenu(ipolicyList);
		titleTv  = (TextView) findViewById(R.id.myTitleText);
		leftBtn  = (Button) findViewById(R.id.myTitleLeftButton);
		rightBtn = (Button) findViewById(R.id.myTitleRightButton);
		ipolicyList  = (ListView) findViewById(R.id.policylist);
		titleTv.setText(R.string.app_ipolicy_list_title);
		leftBtn.setText(R.string.app_dialog_messge_back);
		leftBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(R.string.app_dialog_messge_refresh);
		rightBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				IPolicyActivity.this.finish();
			}
		});
		
		rightBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Refresh repeats the full list request; the new response replaces every row.
				getResult();
			}
		});
		
	}
	
	/**
	 * @info 获取列表
	 */
	private void getResult(){
		// Locale.US keeps the decimal point a '.', so the formatted text can be parsed back with
		// Double.parseDouble in onSuccess; a comma separator would make that parse throw.
		df = new DecimalFormat( "0.00", new DecimalFormatSymbols(Locale.US) );
		StringBuffer strParam=new StringBuffer();
		// Builds comma-joined key:value pairs, e.g. "pno:null,pcompany:null,...", where every
		// field is sent as the literal text null.
		strParam.append("pno").append(":")
				.append("null").append(",")
				.append("pcompany").append(":")
				.append("null").append(",")
				.append("ptype").append(":")
				.append("null").append(",")
				.append("insurer").append(":")
				.append("null").append(",")
				.append("pdate").append(":")
				.append("null");
		RequestTask task = new RequestTask(this);
		task.setRequestListener(this);
		// Tag 1 marks a list request; onSuccess uses it to tell list responses from delete
		// responses (tag 2).
		task.setRequestTime(1);
		RequestParams params = new RequestParams();
		params.add("region", QuoteApplication.getRegion());
		params.add("params", strParam.toString());
		task.setRequestParams(params);
		task.execute("http://apps.quote-server.example:8068/m/getMyIPolicyFilterList.jsp");
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {
		menu.add(0, ITEM, 0, R.string.app_ipolicy_list_menu_first);
		menu.add(0, ITEM2, 0, R.string.app_ipolicy_list_menu_second);
		menu.add(0, ITEM3, 0, R.string.app_dialog_messge_back);
		menu.setHeaderTitle(R.string.app_ipolicy_list_menu_title);
		super.onCreateContextMenu(menu, v, menuInfo);
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case ITEM:
			// 被长按的列表项信息
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			// The position indexes data directly, because the adapter is built from data in the
			// same order.
			int it = menuInfo.position;
			id = data.get(it).getId();
			Intent intent = new Intent(this,EditIpolicyActivity.class);
			intent.putExtra("id", id);
			startActivity(intent);
			break;
		case ITEM2:
			// 对listView的选择
			AdapterView.AdapterContextMenuInfo menuInfo2 = (AdapterView.AdapterContextMenuInfo) item
					.getMenuInfo();
			// Final so the dialog callback can capture it; the policy id is looked up in data only
			// when the user confirms.
			final int it2 = menuInfo2.position;
			new AlertDialog.Builder(this).setMessage(R.string.app_customer_delete_confirm)
				.setPositiveButton(R.string.app_main_backpreessed_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						deletePolicy(data.get(it2).getId());
					}
				})
				.setNegativeButton(R.string.app_main_backpreessed_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			break;
		}
		// The third entry matches no case, so choosing it only closes the menu.
		return super.onContextItemSelected(item);
	}

	
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads when the user comes back, so changes made in the edit or detail screens show in
		// the list.
		getResult();
	}

	/**
	 * @info 删除保单
	 * @param id
	 */
	private void deletePolicy(long id) {
		RequestTask task = new RequestTask(this);
		task.setRequestListener(this);
		// Tag 2 sends the response to the delete branch of onSuccess.
		task.setRequestTime(2);
		RequestParams params = new RequestParams();
		params.add("id", id);
		task.setRequestParams(params);
		task.execute("http://apps.quote-server.example:8068/m/delIPolicy.jsp");
	}

	@Override
	public void onFailed(String errormsg, int requestTime) {
		// Runs for a failed list load and for a failed delete alike, and hides the list in both
		// cases.
		ipolicyList.setVisibility(View.GONE);
		Toast.makeText(this, errormsg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess(JSONObject jsonObject, int requestTime) {
		if(requestTime==1){
			JSONArray array = jsonObject.optJSONArray("data");
			try {
				JSONObject jo;
				// Cleared before refilling, so a refresh or a reload after a delete never
				// duplicates rows.
				data.clear();
				for(int i=0;i< array.length();i++){
					jo = (JSONObject) array.opt(i);
					Long id = jo.getLong("id");
					String insurer = jo.getString("insurer");
					String pcompany = jo.getString("pcompany");
					String ptype = jo.getString("ptype");
					String pdate = jo.getString("pdate");
					// Rounds the fee to two decimals, e.g. 1234.567 is formatted as "1234.57" and
					// parsed back as 1234.57.
					double pfee = Double.parseDouble(df.format(jo.getDouble("pfee")));
					IPolicy ip = new IPolicy(id, insurer, pcompany, ptype, pdate, pfee);
					data.add(ip);
					
				}
				
				PolicyAdapter pa = new PolicyAdapter(IPolicyActivity.this, data);
				ipolicyList.setAdapter(pa);
				AppUtil.setListViewHeight(ipolicyList);
				ipolicyList.setVisibility(View.VISIBLE);
				// A tap opens the detail screen for the policy at that position in data.
				ipolicyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						Intent i = new Intent(IPolicyActivity.this,IPolicyDetailActivity.class);
						i.putExtra("id", data.get(position).getId());
						startActivity(i);
					}
				});
				
				
			} catch (JSONException e) {
				Toast.makeText(this, "数据解析失败:"+e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			}
		}else if(requestTime==2){
			
			Toast.makeText(IPolicyActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
			// Reloads the list so the deleted policy disappears.
			getResult();
		}
	
	}
	

}
