/*
 * Loads the current member's car insurance applications into a list. onCreate stores the activity
 * in the static instance field and calls init, which posts the memberId from Config through
 * RequestTask with this activity as listener. onSuccess turns each data item into an InsureBean
 * and hands the list to CarInsureListAdapter; onFailed only toasts the error.
 */
package com.brasaza.quote.ipolicy.insureApply;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.Toast;

import com.brasaza.quote.R;
import com.brasaza.quote.adapter.CarInsureListAdapter;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.util.Config;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CarInsureActivity extends Activity implements RequestListener{
	
	private ListView lv;
	private List<InsureBean> list=new ArrayList<InsureBean>();
	
	/**
	 * Set in onCreate so the hosting InsureApplicationActivity can rerun init for a refresh; null
	 * until then.
	 */
	public static CarInsureActivity instance=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_list);
		instance=this;
		
		lv=(ListView)findViewById(R.id.company_branch_list);
		init();
	}
	
	/**
	 * Each call starts a new request whose answer returns through onSuccess or onFailed.
	 */
	public void init(){
		RequestTask task=new RequestTask(this);
		RequestParams params=new RequestParams();
		params.add("memberId", Config.instance().getConfig("memberId"));
		task.setRequestParams(params);
		task.setRequestListener(this);
		task.execute("http://apps.insurance-portal.example:8068/getCarInsure.jsp");
	}

	@Override
	public void onFailed(String errormsg, int requestTime) {
		Toast.makeText(this, errormsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(JSONObject jsonObject, int requestTime) {
		// Cleared first so a refresh replaces earlier entries rather than adding to them.
		list.clear();
		try {
			JSONArray ja=jsonObject.getJSONArray("data");
			for(int i=0;i<ja.length();i++){
				JSONObject jo=ja.getJSONObject(i);
				String date=jo.getString("time");
				String carLicense=jo.getString("carLicense");
				String insType=jo.getString("insType");
				String companyName=jo.getString("companyName");
				String profile=jo.getString("profile");
				int status=jo.getInt("status");
				// productName is null because car entries carry none.
				InsureBean ib=new InsureBean(date, carLicense, insType,status, companyName,profile, null);
				list.add(ib);
			}
			// With no entries a toast is shown and the method returns before setting a new
			// adapter.
			if (list.size()==0) {
				Toast.makeText(this, getResources().getString(R.string.app_insureapplication_nodata_car),
						Toast.LENGTH_SHORT).show();
				return;
			}
			CarInsureListAdapter cila=new CarInsureListAdapter(this, list);
			lv.setAdapter(cila);
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this, getResources().getString(R.string.app_common_error_data_parse),
					Toast.LENGTH_SHORT).show();
		}
		
	}

	

}
