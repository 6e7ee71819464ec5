/*
 * Loads one policy by the id passed in the starting intent and fills a detail screen with its
 * fields, income figures and a table of named amounts. onSuccess parses the response into fields
 * and keeps the amounts in list1 and resultData, then readList draws the table from them. The same
 * fields feed the edit button, which hands the last loaded values to EditIpolicyActivity. The
 * options menu offers a delete tagged 2 that closes the screen on success. Returning to the screen
 * reloads the policy, so edits made elsewhere appear.
 */
package com.brasaza.quote.ipolicy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.R;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.domain.InsureResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @info 我的保险详细
 */
public class IPolicyDetailActivity extends Activity implements RequestListener{
	/**菜单*/
	private static final int ITEM = Menu.FIRST;
	private TextView date;
	private TextView end;
	private TextView fee;
	private TextView holder;
	String pholder;
	private TextView insurer;
	private TextView mobile;
	private TextView type;
	private TextView company;
	private TextView pno;
	private TextView start;
	private TextView status;
	private TextView settlement;
	Map<String,String> map = new HashMap<String, String>();
	/**
	 * Amount entries from the response's data array, cleared and refilled on each load. The same
	 * list object is stored in resultData and sent to the edit screen.
	 */
	List<InsureResult> list1 = new ArrayList<InsureResult>();
	List<String> list = new ArrayList<String>();
	private TextView incomeTv,netincomeTv,outcomeTv;
	/**
	 * Holds list1 under the key "data", which readList reads back.
	 */
	public Map<String, List<InsureResult>> resultData = new LinkedHashMap<String, List<InsureResult>>();
	/**
	 * Stays 0 until onCreate reads the intent; delete, reload and the edit button all use this
	 * value.
	 */
	long id =0;
	double income;
	/**
	 * The fields below hold the last parsed response. Until the first successful load they keep
	 * Java defaults (null or 0), and the edit button would send those defaults.
	 */
	String no;
	String pnoStr;
	double pfee;
	double pfeeDouble;
	double netincome;
	double outcome;
	String pholderStr;
	String pinsurer;
	String mobileStr;
	String pmobile;
	String pdateStr;
	String pdate;
	String pstartStr;
	String pstart;
	String pendStr;
	int pstatusInt;
	String pend;
	int pstatus;
	int pcompanyInt;
	String pcompany;
	int ptypeInt;
	String ptype;
	int settlementInt;
	int psettlement;
	String insurerStr;
	double outincome;
	long cid;
	/**
	 * Both format with two decimals in the device's default locale, e.g. 1500 shows as "1500.00".
	 * They are used only for display, never parsed back.
	 */
	DecimalFormat df2 = new DecimalFormat( "0.00" );
	DecimalFormat df = new DecimalFormat( "0.00" );
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.ipolicy_detail);
		// Falls back to 0L when the starting intent carries no id.
		id = this.getIntent().getLongExtra("id", 0L);
		init();
		
		getResult(id);
		
		
	}

	/**
	 * @info 初始化
	 */
	private void init() {
		pno = (TextView)findViewById(R.id.dpno);
		company = (TextView)findViewById(R.id.dcompany);
		type = (TextView)findViewById(R.id.dtype);
		fee = (TextView)findViewById(R.id.dfee);
		holder = (TextView)findViewById(R.id.dholder);
		insurer = (TextView)findViewById(R.id.dinsurer);
		mobile = (TextView)findViewById(R.id.dmobile);
		date = (TextView)findViewById(R.id.ddate);
		start = (TextView)findViewById(R.id.dstart);
		end = (TextView)findViewById(R.id.dend);
		status = (TextView)findViewById(R.id.dstatus);
		settlement = (TextView)findViewById(R.id.dsettlement);
		
		incomeTv = (TextView)findViewById(R.id.income);
		outcomeTv = (TextView)findViewById(R.id.outcome);
		netincomeTv = (TextView)findViewById(R.id.netincome);
		
		TextView titleTv = (TextView) findViewById(R.id.myTitleText);
		titleTv.setText(R.string.app_ipolicy_detail_title);
		Button b = (Button) findViewById(R.id.myTitleLeftButton);
		Button edit = (Button) findViewById(R.id.myTitleRightButton);
		edit.setVisibility(View.VISIBLE);
		edit.setText(R.string.app_main_backpreessed_edit);
		b.setVisibility(View.VISIBLE);
		b.setText(R.string.app_dialog_messge_back);
		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Passes the raw values from the latest response; status and settlement go as
				// their int codes, not as display text.
				Intent intent = new Intent();
				intent.putExtra("no", no);
				intent.putExtra("pcompany", pcompany);
				intent.putExtra("ptype", ptype);
				intent.putExtra("pfee", pfee);
				intent.putExtra("holder", pholderStr);
				intent.putExtra("insur", insurerStr);
				intent.putExtra("mobile", mobileStr);
				intent.putExtra("pdate", pdateStr);
				intent.putExtra("pstart", pstartStr);
				intent.putExtra("pend", pendStr);
				intent.putExtra("pstatus", pstatusInt);
				intent.putExtra("settlement", settlementInt);
				intent.putExtra("cid", cid);
				intent.putExtra("income", income);
				intent.putExtra("netincome", netincome);
				intent.putExtra("outcome", outcome);
				// The cast is needed because putExtra has no List overload; the list is an
				// ArrayList, which is Serializable.
				intent.putExtra("list", (Serializable)list1);
				intent.putExtra("id", id);
				intent.setClass(IPolicyDetailActivity.this, EditIpolicyActivity.class);
				startActivity(intent);
			}
		});
		
	}
	
	
	/**
	 * @info 获取保单详细
	 * @param id
	 */
	private void getResult(long id){
		RequestTask task = new RequestTask(this);
		task.setRequestListener(this);
		RequestParams params = new RequestParams();
		params.add("id", id);
		task.setRequestParams(params);
		task.execute("http://apps.quote-server.example:8068/m/getMyIPolicyDetail.jsp");
	}
	
	
	
	/**
	 * 词条列表
	 */
	private void readList() {
		/**
		 * 词条参数列表展示
		 */
        List<InsureResult> dataList = resultData.get("data");
        TableLayout tableLayout = (TableLayout) findViewById(R.id.myPoLicytableLayoutMiddle);
        // Clears old rows so a reload after onRestart does not append a second copy of the table.
        tableLayout.removeAllViews();
        TableRow tableRow = new TableRow(IPolicyDetailActivity.this);
        TableRow.LayoutParams tableRowParam = new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT);
        tableRow.setLayoutParams(tableRowParam);
        // Each entry becomes one row: a name cell followed by a value cell.
        for(InsureResult ir : dataList){
        
            TableRow tr = new TableRow(IPolicyDetailActivity.this);
            tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            TextView nameText = (TextView) getLayoutInflater().inflate(R.layout.quote_detail_template_name3, null);
            TextView valueText = (TextView) getLayoutInflater().inflate(R.layout.quote_detail_template_value2, null);
            nameText.setText(ir.getShowName()+":");
            // Two leading spaces, then two decimals, e.g. a value of 12.5 shows as "  12.50".
            valueText.setText("  "+df2.format(ir.getValue()));
            tr.addView(nameText);
            tr.addView(valueText);
            tableLayout.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
        }
	}

	/**
	 * @info 保单状态
	 * @param status
	 * @return
	 */
	private String getPStatus(int status){
		// Maps code 0 to the first array entry and 1 to the second; any other code shows "ERROR"
		// rather than indexing past the array.
		String[] statuses =getResources().getStringArray(R.array.pllicy_status);
		String s ;
		switch(status){
		case 0:
			s= statuses[0];
			break;
		case 1:
			s= statuses[1];
			break;
		default:
			s = "ERROR";
		}
		return s;
	}
	/**
	 * 当前处理状态
	 * @param settlement
	 * @return
	 */
	private String getSettlement(int settlement){
		// Same pattern as getPStatus, but with three valid codes, 0 to 2.
		String[] statuses =getResources().getStringArray(R.array.client_status);
		String s ;
		switch(settlement){
		case 0:
			s= statuses[0];
			break;
		case 1:
			s= statuses[1];
			break;
		case 2:
			s= statuses[2];
			break;
		default:
			s = "ERROR";
		}
		return s;
	}
	/**
	 * 创建菜单
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, ITEM, 0, R.string.app_msgcenter_page_menu_delete);
		// Returning true lets the single delete entry be shown.
		return true;
	}
	
	/**
	 * 菜单选项
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		int itemId = item.getItemId();
		switch (itemId) {
		case ITEM:
			new AlertDialog.Builder(IPolicyDetailActivity.this).setMessage(R.string.app_customer_delete_confirm)
				.setPositiveButton(R.string.app_main_backpreessed_ok, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						// Deletes the policy loaded on this screen, using the id taken from the
						// intent.
						deletePolicy(id);
					}
				})
				.setNegativeButton(R.string.app_dialog_messge_cancel, new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
			break;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * @info 删除保单
	 * @param id
	 */
	private void deletePolicy(long id) {
		RequestTask task = new RequestTask(this);
		task.setRequestListener(this);
		// Tag 2 routes the response to the branch of onSuccess that closes this screen.
		task.setRequestTime(2);
		RequestParams params = new RequestParams();
		params.add("id", id);
		task.setRequestParams(params);
		task.execute("http://apps.quote-server.example:8068/m/delIPolicy.jsp");
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads with the same id so changes saved in the edit screen are shown.
		getResult(id);
	}

	@Override
	public void onFailed(String errormsg, int requestTime) {
		Toast.makeText(this, errormsg, Toast.LENGTH_SHORT).show();
	}
	
	@Override
	public void onSuccess(JSONObject jo, int requestTime) {
		switch(requestTime){
		case 1:
			try {
				// Cleared first so repeated loads do not pile up entries.
				list1.clear();
				no = jo.getString("pno");
				pcompany = jo.getString("pcompany");
				ptype = jo.getString("ptype");
				pfee = jo.getDouble("pfee");
				pholderStr = jo.getString("pholder");
				insurerStr = jo.getString("insurer");
				mobileStr = jo.getString("mobile");
				pdateStr = jo.getString("pdate");
				pstartStr = jo.getString("pstart");
				pendStr = jo.getString("pend");
				pstatusInt = jo.getInt("pstatus");
				settlementInt = jo.getInt("settlement");
				cid = jo.getLong("cid");
				income = jo.getDouble("income");
				netincome = jo.getDouble("netincome");
				outcome = jo.getDouble("outcome");
				JSONObject jodata = null;
				// getJSONArray throws when "data" is missing, which jumps to the catch. Fields
				// parsed above are already stored, but no view is updated.
				JSONArray jsonArrayI = jo.getJSONArray("data");
				for(int j = 0; j<jsonArrayI.length();j++){
					jodata = (JSONObject) jsonArrayI.opt(j);
					InsureResult ir = new InsureResult();
					ir.setShowName(jodata.getString("showName"));
					ir.setValue(jodata.getDouble("value"));
					list1.add(ir);
				}
				// readList reads the table entries through resultData, so this put must come
				// first.
				resultData.put("data",list1);
				readList();
				pno.setText(no);
				fee.setText(df.format(pfee));
				holder.setText(pholderStr);
				insurer.setText(insurerStr);
				mobile.setText(mobileStr);
				date.setText(pdateStr);
				start.setText(pstartStr);
				incomeTv.setText(df2.format(income));
				outcomeTv.setText(df2.format(outcome));
				netincomeTv.setText(df2.format(netincome));
				end.setText(pendStr);
				// Codes are turned into text through the resource arrays; unknown codes show
				// "ERROR".
				status.setText(getPStatus(pstatusInt));
				settlement.setText(getSettlement(settlementInt));
				company.setText(pcompany);
				type.setText(ptype);
				
				
			} catch (JSONException e) {
				Toast.makeText(this, "数据解析失败:"+e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			Toast.makeText(IPolicyDetailActivity.this, "删除成功!", Toast.LENGTH_SHORT).show();
			// Closes the detail screen after a successful delete, since the policy is gone.
			finish();
			break;
		}
		
	}
	
}
