/*
 * Lists a company's branches and offers to call one. init works out province, city and company id
 * with the same fallbacks as the map screen and sends one RequestTask. onSuccess parses the "data"
 * array into CompanyBranch objects and binds them to the ListView. Tapping a row asks for
 * confirmation before calling that branch's contact number. An empty result shows a toast naming
 * the province and city instead of filling the list.
 */
package com.brasaza.quote.company;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.adapter.CompanyBranchListAdapter;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.domain.CompanyBranch;
import com.brasaza.quote.util.Config;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class CompanyListActivity extends Activity implements RequestListener{

	private ListView lv;
	private List<CompanyBranch> list;
	private String companyId ;
	private String province;
	private String city;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_list);
		init();
	}

	private void init(){
		lv =(ListView) findViewById(R.id.company_branch_list);
		
		// An empty auto-detected value falls back to the stored config and then to a fixed
		// default, so the request always carries a province and a city.
		province = QuoteApplication.getAutoProvince();
		city = QuoteApplication.getAutoCity();
		if(TextUtils.isEmpty(province)){
			province = Config.instance().getConfig("province");
			province= TextUtils.isEmpty(province)?"湖北":province;
		}
		if(TextUtils.isEmpty(city)){
			city = Config.instance().getConfig("city");
			city= TextUtils.isEmpty(city)?"武汉":city;
		}
		
		
		companyId = Config.instance().getConfig("companyId");
		companyId = TextUtils.isEmpty(companyId)?"100073":companyId; //默认公司id
		// This activity is registered as the listener, so the response reaches onSuccess or
		// onFailed below.
		RequestTask task = new RequestTask(this);
		RequestParams params = new RequestParams();
		params.add("companyId", companyId);
		params.add("province", province);
		params.add("city", city);
		task.setRequestParams(params);
		task.setRequestListener(this);
		task.execute(new String[]{"http://branches.example:8068/branchs.jsp"});
	}
	@Override
	public void onFailed(String errormsg, int requestTime) {
		Toast.makeText(this, errormsg, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onSuccess(JSONObject jsonObject, int requestTime) {
		
		try {
			list = new ArrayList<CompanyBranch>();
			// A missing key or a non-object entry throws JSONException, and only the parse-error
			// toast appears. Unlike the map screen, this loop does not read position.
			JSONArray ja = jsonObject.getJSONArray("data");
			for(int i=0;i<ja.length();i++){
				JSONObject obj = ja.getJSONObject(i);
				CompanyBranch cb = new CompanyBranch();
				cb.setBranchName(obj.getString("branchName"));
				cb.setAddress(obj.getString("address"));
				cb.setContactNumber(obj.getString("contactNumber"));
				list.add(cb);
			}
			// With no branches, no adapter is set and the row click listener is not attached.
			if(list.size()==0){
				Toast.makeText(this, new StringBuilder().append(province)
						.append(" ").append(city).append(" ")
						.append(getResources().getString(R.string.app_company_double_nodata_tip)).toString(),
						Toast.LENGTH_SHORT).show();
				return;
			}
			CompanyBranchListAdapter cbla = new CompanyBranchListAdapter(this,list);
			lv.setAdapter(cbla);
			lv.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// The row position indexes list directly because the adapter was built from the
					// same list.
					CompanyBranch cb =list.get(position);
					popDialog(cb.getContactNumber());
				}
			});
		} catch (JSONException e) {
			Toast.makeText(this,getResources().getString(R.string.app_common_error_data_parse), Toast.LENGTH_SHORT).show();
		}

	}
	
	/**
	 * Builds a confirmation dialog that the back key cannot dismiss. Only the positive button
	 * starts the call, turning the number into a tel: URI, so 123 becomes tel:123. The CALL action
	 * dials directly rather than opening the dialer.
	 */
	public void popDialog(final String mobile){
		
		final AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setMessage(
				new StringBuilder()
						.append(getResources().getString(
								R.string.app_company_list_mobile_tip))
						.append(": ").append(mobile).append(" ?").toString())
				.setTitle(R.string.app_common_tip)
				.setCancelable(false)
				.setPositiveButton(R.string.app_common_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								Intent intent = new Intent(
										"android.intent.action.CALL", Uri
												.parse("tel:"+mobile));
								startActivity(intent);
							}
						})
				.setNegativeButton(R.string.app_common_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		final AlertDialog alert = builder.create();
		alert.show();

	}

}
