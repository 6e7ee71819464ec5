/*
 * Builds a policy search form and starts FindIPolicyResultActivity with one encoded filter string.
 * The form has a policy number field, a start-date field filled from a DatePickerDialog, an
 * insured-person field, and company and type spinners. On search, judge reads the inputs into a
 * map of five keys, each defaulting to the text "null". findPolicy joins these keys into
 * "key:value" pairs separated by commas and passes them as the "params" extra. Only one search
 * path wins: policy number over insured person over the spinner choices, while the start date is
 * always carried along.
 */
package com.brasaza.quote.ipolicy;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasaza.quote.R;

import java.util.Calendar;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FindIPolicyActivity extends Activity{

	private TextView titleTv;
	private Button leftBtn;
	private Button policySearch;  //搜索
	private EditText findPolicyNumEt;  //保单号
	private EditText findPolicyStartDateEt;  //起保日期
	private EditText findPolicyInSurancerEt;  //投保人
	private Spinner findPolicyCommpannySp;    //保险公司
	private Spinner findPolicyTypeSp;   //保单类型
	
	private String strStartDate;
	private String strInsurancer;
	private String strFindNum;
	private String commpany;
	private String type;
	Pattern pattern;  //正则
	
	private static final int DATA_PICKER_ID = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findipolicy);
		titleTv = (TextView) findViewById(R.id.myTitleText);
		leftBtn = (Button) findViewById(R.id.myTitleLeftButton);
		policySearch = (Button)findViewById(R.id.button_policy_search);
		findPolicyNumEt = (EditText)findViewById(R.id.findPolicyNumEt);
		findPolicyStartDateEt = (EditText)findViewById(R.id.findPolicyStartTimeEt);
		findPolicyInSurancerEt = (EditText)findViewById(R.id.findPolicyInsurancerEt);
		findPolicyNumEt = (EditText)findViewById(R.id.findPolicyNumEt);
		findPolicyCommpannySp = (Spinner)findViewById(R.id.findpolicyCompanySp);
		findPolicyTypeSp = (Spinner)findViewById(R.id.findPolicyTypeSp);
		init();
		
	}
	
	
	private void init() {
		titleTv.setText(R.string.app_ipolicy_list_title);
		leftBtn.setText(R.string.app_dialog_messge_back);
		leftBtn.setVisibility(View.VISIBLE);
		leftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		policySearch.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				findPolicy();
			} 
		});
		findPolicyStartDateEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// The picker opens whenever the date field gains focus. onDateSet then moves focus
				// to the insured-person field, so focusing the date field again reopens the
				// picker.
				if (findPolicyStartDateEt.hasFocus()) {
					// Through Activity's managed dialogs, onCreateDialog is called with
					// DATA_PICKER_ID to build the picker.
					showDialog(DATA_PICKER_ID);
				} 
				
			}
		});
		
		//保险公司下拉列表
		ArrayAdapter<?> companyAdapter = ArrayAdapter.createFromResource(this, R.array.insurance_company2, android.R.layout.simple_spinner_item);      
		companyAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);      
		findPolicyCommpannySp.setAdapter(companyAdapter);   
		findPolicyCommpannySp.setPrompt(getResources().getString(R.string.app_ipolicy_search_prompt1));
		
		//保单类型下拉列表
		ArrayAdapter<?> typeAdapter = ArrayAdapter.createFromResource(this, R.array.type2, android.R.layout.simple_spinner_item);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		findPolicyTypeSp.setAdapter(typeAdapter);
		findPolicyTypeSp.setPrompt(getResources().getString(R.string.app_ipolicy_search_prompt2));
		
	}
	
	/**
	 * Builds the search string from judge's map and starts the result screen. Since judge always
	 * returns five entries, the else branch is the one taken.
	 */
	protected void findPolicy() {
		
		Map<String, String> mParam = judge();
		if (mParam == null || mParam.size() == 0) {
			
		} else	{
			StringBuffer strParam = new StringBuffer();
			// With the number empty, the insured person empty, type 不限 and a chosen company X,
			// this yields "pno:null,pcompany:X,ptype:null,insurer:null,pdate:null".
			strParam.append("pno").append(":").append(mParam.get("pno"))
					.append(",").append("pcompany").append(":").append(mParam.get("pcompany"))
					.append(",").append("ptype").append(":").append(mParam.get("ptype"))
					.append(",").append("insurer").append(":").append(mParam.get("insurer"))
					.append(",").append("pdate").append(":").append(mParam.get("pdate"));
			Intent intent = new Intent();
			intent.putExtra("params", strParam.toString());
			intent.setClass(this, FindIPolicyResultActivity.class);
			startActivity(intent);
		}
		
	}

	/**
	 * Returns an ordered map whose keys are pno, pcompany, ptype, insurer and pdate, in that
	 * order. Unused filters keep the string "null" rather than an absent key, and the keys are
	 * read back in this order when the search string is built.
	 */
	private Map<String, String> judge() {
		Map<String, String> mParam = new LinkedHashMap<String, String>();
		mParam.put("pno", "null");
		mParam.put("pcompany", "null");
		mParam.put("ptype", "null");
		mParam.put("insurer", "null");
		mParam.put("pdate", "null");
		// Every whitespace character is removed, not only the ends; for example " AB 12 " becomes
		// "AB12". The \s* alternative can also match an empty run, but replacing that with nothing
		// changes nothing.
		pattern = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = pattern.matcher(findPolicyNumEt.getText().toString());
		strFindNum = m.replaceAll("");
		m = pattern.matcher(findPolicyStartDateEt.getText().toString());
		strStartDate = m.replaceAll("");
		m = pattern.matcher(findPolicyInSurancerEt.getText().toString());
		strInsurancer = m.replaceAll("");
		// The spinners' entries come from R.array.insurance_company2 and R.array.type2. Below, 所有
		// for the company and 不限 for the type are treated as no filter.
		commpany = findPolicyCommpannySp.getSelectedItem().toString();
		type = findPolicyTypeSp.getSelectedItem().toString();
		
		//不管是否输入，都将起保日期转换为参数放入mParam
		if (!strStartDate.equals(""))
			{
			mParam.put("pdate", strStartDate);
			} else	{
				mParam.put("pdate", "null");
		}
		
		// A non-empty policy number sets only pno, and the insured person and spinners are
		// ignored. Otherwise a non-empty insured person sets only insurer. Only when both are
		// empty do the spinner choices decide ptype and pcompany.
		if (strFindNum.equals("")) {
			if (strInsurancer.equals("")) {
				if (("不限".equals(type)) && ("所有".equals(commpany))) {
					/**
					 * 只按起保日期检索
					 * **/
				} else if (("不限".equals(type)) && (!"所有".equals(commpany))) {
					/**
					 * 按保险公司检索
					 * **/
					mParam.put("pcompany", commpany);
				} else if ((!"不限".equals(type)) && ("所有".equals(commpany))) {
					/**
					 * 按保单类型检索
					 * **/
					mParam.put("ptype", type);
				} else if  ((!"不限".equals(type)) && (!("所有".equals(commpany)))) {
					/**
					 * 按保单类型和保险公司检索
					 * **/
					mParam.put("ptype", type);
					mParam.put("pcompany", commpany);
				} 
			} else	{
				/**
				 * 按投保人检索
				 * **/
				mParam.put("insurer",  strInsurancer);
				} 
		}	else	{
			/**
			 * 按保单号检索
			 * **/
			mParam.put("pno", strFindNum);
			
		}
		
		
    	return mParam;
		
	}
	
	DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
		
		@Override
		public void onDateSet(DatePicker view, int year,
				int monthOfYear, int dayOfMonth) {
			// monthOfYear is zero-based, so 1 is added. Month and day are padded to two digits;
			// for example, month 0 and day 5 give "-01-05".
			findPolicyStartDateEt.setText(new StringBuilder().append(year).append("-")
							.append(String.format("%02d", monthOfYear + 1)).append("-").append(String.format("%02d", dayOfMonth))
							.toString());
			findPolicyInSurancerEt.requestFocus();
		}
	};

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null; 
    	switch(id){  
    	case DATA_PICKER_ID:
    		// The picker opens at today's date, taken when the dialog is first created.
    		Calendar c = Calendar.getInstance();
 		    dialog = new DatePickerDialog(this, onDateSetListener,c.get(Calendar.YEAR),c.get(Calendar.MONTH),c.get(Calendar.DAY_OF_MONTH));
    		break;  
    	}  
		return dialog;
	}
}
