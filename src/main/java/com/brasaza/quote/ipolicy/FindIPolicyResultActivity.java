/*
 * Shows the insurance policies that match a filter string passed in as the "params" extra. It
 * posts the filter and the current region with a RequestTask. The shared onSuccess and onFailed
 * handlers tell the list fetch (request time 1) from a delete (request time 2). Parsed policies
 * fill the data list, which backs the adapter: a tap opens the detail screen, and a long-press
 * menu offers edit or delete. A successful delete, and every restart of the activity, fetches the
 * list again so changes made elsewhere show up.
 */
package com.brasaza.quote.ipolicy;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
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

public class FindIPolicyResultActivity extends Activity implements RequestListener {

    private TextView  titleTv;
    private Button    leftBtn;
    private Button    rightBtn;
    private ListView    ipolicyList;
	private List<IPolicy> data;
    private long id;
	private static final int ITEM = 1;
	private static final int ITEM2 = 2;
	private static final int ITEM3 = 3;
	public Map<String, List<InsureResult>> resultData;
	/**
	 * US symbols make sure the formatted fee uses a dot as the decimal separator, which
	 * Double.parseDouble in onSuccess needs.
	 */
	private DecimalFormat df = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US)); //保费格式

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ipolicy_list);
        ipolicyList = (ListView)findViewById(R.id.policylist);
        // Long-pressing a row calls onCreateContextMenu; the row position then comes back through
        // AdapterContextMenuInfo in onContextItemSelected.
        registerForContextMenu(ipolicyList);
        titleTv = (TextView)findViewById(R.id.myTitleText);
        leftBtn = (Button)findViewById(R.id.myTitleLeftButton);
        rightBtn = (Button)findViewById(R.id.myTitleRightButton);
        data = new ArrayList<IPolicy>();
        init();          //初始化顶部标题栏
        getResult();
    }
	private void init() {   
        
        titleTv.setText(R.string.app_ipolicy_list_title);
        rightBtn.setText(QuoteApplication.getRegion());     //更新顶部区域
        leftBtn.setText("返回");
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
            	finish();
            }
        });
    }
	private void getResult() {
		Intent intent = getIntent();
		
		RequestTask task = new RequestTask(FindIPolicyResultActivity.this);
        task.setRequestListener(FindIPolicyResultActivity.this);
        // Request time 1 marks this as the list fetch; onSuccess treats any value other than 2 as
        // list data.
        task.setRequestTime(1);
        RequestParams params = new RequestParams();
        params.add("region", QuoteApplication.getRegion());
        // Passes on unchanged the filter string built by the search form, such as
        // "pno:null,pcompany:X,...".
        params.add("params", intent.getStringExtra("params"));
        task.setRequestParams(params);
        task.execute("http://apps.quote-host.example:8068/m/getMyIPolicyFilterList.jsp");
   	}//以param做为参数创建一个requesttask的实例
	
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo){
		menu.add(0,ITEM,0,R.string.app_ipolicy_list_menu_first);
		menu.add(0,ITEM2,0,R.string.app_ipolicy_list_menu_second);
 		menu.add(0,ITEM3,0,R.string.app_dialog_messge_back);
 		menu.setHeaderTitle(R.string.app_ipolicy_list_menu_title);
		super.onCreateContextMenu(menu, v, menuInfo);	
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		switch (item.getItemId()){
		case ITEM: //修改保单
			AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
			// The menu position indexes data directly, which holds while the adapter is bound to
			// that same list.
			int it = menuInfo.position;  
			id = data.get(it).getId();
			Intent intent = new Intent(this,EditIpolicyActivity.class);
	      	intent.putExtra("id", id);
	       	startActivity(intent);
			break;
		case ITEM2: //删除保单			
			AdapterView.AdapterContextMenuInfo menuInfo2 = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		    // Final so the dialog's click listener can read it later; the policy id is looked up
		    // only when the user confirms.
		    final int it2 = menuInfo2.position;  
		    new AlertDialog.Builder(this).setMessage(R.string.app_customer_delete_confirm)
		    .setPositiveButton(R.string.app_main_backpreessed_ok, new DialogInterface.OnClickListener(){

					@Override
					public void onClick(DialogInterface dialog, int which) {
						deletePolicy(data.get(it2).getId());

					}
				}).setNegativeButton(R.string.app_main_backpreessed_cancel, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

					}
				}).show();
			break;
		}
		// ITEM3 has no case of its own, so choosing it only closes the menu.
		return super.onContextItemSelected(item);		
	}
	
	private void deletePolicy(long id) { //删除一个保单
		RequestTask task = new RequestTask(FindIPolicyResultActivity.this);
        task.setRequestListener(FindIPolicyResultActivity.this);
        // Request time 2 makes onSuccess show the delete toast and fetch the list again, without
        // parsing this response.
        task.setRequestTime(2);
        RequestParams params = new RequestParams();
        params.add("id", id);
        task.setRequestParams(params);
        task.execute("http://apps.quote-host.example:8068/m/delIPolicy.jsp");
	}

	@Override
	protected void onRestart() {
		// Runs whenever the user comes back from the edit or detail screen, so edits appear
		// without a manual refresh.
		super.onRestart();
		getResult();
	}

	@Override
	public void onFailed(String errormsg, int requestTime) {
		ipolicyList.setVisibility(View.GONE);
		Toast.makeText(FindIPolicyResultActivity.this, errormsg, Toast.LENGTH_LONG)
                .show();
		
	}
	@Override
	public void onSuccess(JSONObject jsonObject, int requestTime) {
		// A delete response carries no list, so the list is fetched again to drop the removed
		// policy.
		if (requestTime == 2) {
			Toast.makeText(this, "删除成功!", Toast.LENGTH_SHORT).show();
			getResult();
			return;
		}
		JSONArray array = jsonObject.optJSONArray("data");
		try{
		// Cleared before parsing so each fetch replaces the rows. If an element fails to parse,
		// the list keeps only the rows before it and the adapter is not rebound.
		data.clear();
        for (int i = 0; i < array.length(); i++) {
		JSONObject jo = (JSONObject) array.opt(i);
 		Long id = jo.getLong("id");
 		String insurer = jo.getString("insurer");
 		String pcompany = jo.getString("pcompany");
 		String ptype = jo.getString("ptype");
 		String pdate = jo.getString("pdate");
 		// The fee is rounded to two decimals through the formatter and parsed back; for example,
 		// 1234.567 becomes "1234.57" and then 1234.57.
 		double pfee = Double.parseDouble(df.format(jo.getDouble("pfee")));
 		IPolicy ip = new IPolicy(id,insurer,pcompany,ptype,pdate,pfee);
 		data.add(ip);
		}
        PolicyAdapter pa = new PolicyAdapter(this,data);
		ipolicyList.setAdapter(pa);
        AppUtil.setListViewHeight(ipolicyList);
        ipolicyList.setVisibility(View.VISIBLE);
        // Reattached on every successful fetch. The row tap passes that policy's id to
        // IPolicyDetailActivity.
        ipolicyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                Intent i = new Intent(FindIPolicyResultActivity.this,IPolicyDetailActivity.class);
                i.putExtra("id", data.get(position).getId());
                startActivity(i);
            }
        
        });
	
		} catch (JSONException e) {
			Toast.makeText(this, "数据解析失败:"+e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
		}	
	}
	
}
