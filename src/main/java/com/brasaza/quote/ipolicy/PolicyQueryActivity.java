/*
 * Looks up a vehicle's insurance policies by plate number and fills the screen with the result.
 * onCreate wires the back button and a plate input capped at seven capital characters, then init
 * caches the result views. query runs checkLicense and, only if it passes, posts the plate with
 * the account, company and device IDs from Config through RequestTask, with this activity as
 * listener. The task then calls onFailed, which toasts the message, or onSuccess, which fills the
 * compulsory and commercial policy fields and rebuilds the commercial risk table.
 */
package com.brasaza.quote.ipolicy;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.R;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.util.Config;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 保单查询Activity
 * 
 */
public class PolicyQueryActivity extends Activity implements RequestListener{
	
	Button btnLeft;
	TextView titleView;
	EditText etCarNO;
	TextView tvGotta_endDate,
	         tvGotta_fee,
	         tvCm_endDate,
	         tvCm_total,
	         tvTraffic_count,
	         tvCommerce_count,
	         tvTraffic_s_count,
	         tvCommerce_s_count;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.policy_query);
		
		// 设置标题
		titleView = (TextView) findViewById(R.id.myTitleText);
		btnLeft = (Button) findViewById(R.id.myTitleLeftButton);
		titleView.setText("保单查询");
		// 设置左侧按钮
		btnLeft.setVisibility(View.VISIBLE);
		btnLeft.setText("返回");
		btnLeft.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				PolicyQueryActivity.this.finish();
			}
		});
		
		// 初始化车牌号码输入框
		etCarNO=(EditText)findViewById(R.id.etCarNO);
		// AllCaps capitalises typed letters and LengthFilter stops input at 7 characters, the
		// length checkLicense requires.
		etCarNO.setFilters(new InputFilter[]{new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(7)});
		// Must follow setContentView, and must run before any response arrives, because onSuccess
		// writes straight into the views init looks up.
		init();
	}
	
	private void init(){
		tvGotta_endDate=(TextView)this.findViewById(R.id.tvGotta_endDate);
		tvGotta_fee=(TextView)this.findViewById(R.id.tvGotta_fee);
		tvCm_endDate=(TextView)this.findViewById(R.id.tvCm_endDate);
		tvCm_total=(TextView)this.findViewById(R.id.tvCm_total);
		tvTraffic_count=(TextView)this.findViewById(R.id.tvTraffic_count);
		tvCommerce_count=(TextView)this.findViewById(R.id.tvCommerce_count);
		tvTraffic_s_count=(TextView)this.findViewById(R.id.tvTraffic_s_count);
		tvCommerce_s_count=(TextView)this.findViewById(R.id.tvCommerce_s_count);
	}

	/** 查询保单 */
	public void query(View view) {
		String licenseNo = etCarNO.getText().toString();
		// 检查车牌号是否合法
		if (checkLicense(licenseNo, etCarNO)) {
			RequestParams params = new RequestParams();
			params.add("licenseNo", licenseNo);
			params.add("account", Config.instance().getConfig("accountId"));
			params.add("companyId", Config.instance().getConfig("companyId"));
			params.add("deviceId", Config.instance().getConfig("deviceId"));
			RequestTask request = new RequestTask(this);
			request.setRequestParams(params);
			request.setRequestListener(this);
			request.execute("http://apps.insurance-portal.example:8068/m/getPolicyList.jsp");
		}
	}
	
	@Override
	public void onFailed(String errormsg, int requestTime) {
		Toast.makeText(this, errormsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(JSONObject jsonObject, int requestTime) {
		Log.i("查询保单结果", jsonObject.toString());
		try {
			JSONArray resultArray= jsonObject.getJSONArray("data");
			// An empty data array is treated as an unknown plate: only a toast is shown and every
			// field keeps its earlier text.
			if (resultArray.length()==0) {
				Toast.makeText(this, "请检查车牌号码是否输入正确", Toast.LENGTH_LONG).show();
			}else {
				// Element 1 is the compulsory policy and element 0 the commercial one; opt returns
				// null past the end, so a one-element array skips this block and leaves those
				// fields unchanged.
				JSONObject gotta=(JSONObject) resultArray.opt(1);
				if (gotta != null) {   // 只有商业险时没有交强险一项
					tvTraffic_count.setText(gotta.getInt("lastDamagedCI")+"");
					tvCommerce_count.setText(gotta.getInt("lastDamagedBI")+"");
					tvTraffic_s_count.setText(gotta.getInt("noDamYearsCI")+"");
					tvCommerce_s_count.setText(gotta.getInt("noDamYearsBI")+"");
					tvGotta_endDate.setText(gotta.getString("endDate"));
					String gfee=gotta.getDouble("premium")+"";
					tvGotta_fee.setText(gfee);
				}
				
				// Element 0 has no null check; any missing key here or in a risk throws
				// JSONException, which is only printed, leaving the views filled so far.
				JSONObject cml=(JSONObject) resultArray.opt(0);
				Log.i("shangye", cml.toString());
				tvCm_endDate.setText(cml.getString("endDate"));
				String ctotal=cml.getDouble("premium")+"";
				tvCm_total.setText(ctotal);
				JSONArray sortArray= cml.getJSONArray("risks");
	        	TableLayout tbl=(TableLayout)this.findViewById(R.id.tbcm);
	        	// Cleared first so a repeat query replaces the earlier rows instead of appending
	        	// to them.
	        	tbl.removeAllViews();
	        	for (int i = 0; i < sortArray.length(); i++) {
	        		//生成table行
					TableRow tr=new TableRow(this);
					tr.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
					tr.setPadding(5, 0, 0, 0);
					//生成项目名称和价格的textview
					TextView keyText=(TextView)getLayoutInflater().inflate(R.layout.policy_query_template_key, null);
					TextView valueText=(TextView)getLayoutInflater().inflate(R.layout.policy_query_template_value, null);
					valueText.setPadding(10, 0, 15, 0);
					
					//遍历json
					JSONObject opt=(JSONObject)sortArray.opt(i);
					keyText.setText(opt.getString("shortName")+"："); 
					// An empty shortName falls back to riskName, overwriting the label set just
					// above.
					if (TextUtils.isEmpty(opt.getString("shortName"))) {
						keyText.setText(opt.getString("riskName")+"："); 
					}
					String value=opt.getDouble("premium")+"";
					valueText.setText(value);
					tr.addView(keyText);
					tr.addView(valueText);
					tbl.addView(tr);
					//生成线
					//根据密度生成虚线
					float scale=getResources().getDisplayMetrics().density;
					// Converts 2 dp to pixels with rounding: density 1.5 gives 3.5, truncated to 3
					// px; density 2 gives 4.5, so 4 px.
					int pvalue=(int) (2*scale+0.5f);
					// Separators go only between rows, so three risks yield row, line, row, line,
					// row.
					if(i!=(sortArray.length()-1)){
					 LinearLayout ll = new LinearLayout(this);
					 ll.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, pvalue));  
					 ll.setBackgroundDrawable(getResources().getDrawable(R.drawable.dotted_line_gray));
					 tbl.addView(ll);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * 
	 * 校验车牌号是否合法
	 */
	private boolean checkLicense(String license, EditText carLicense) {
		// Removes every whitespace run, so "鄂A 12345" becomes "鄂A12345" before the checks.
		Pattern p=Pattern.compile("\\s*|\t|\r|\n");//去除输入车牌号中的空白字符
		Matcher m=p.matcher(license);
		String plate=m.replaceAll("");
		boolean isOk = false;
		String[] provice = new String[] { "京", "津", "沪", "渝", "冀", "豫", "云",
				"辽", "黑", "湘", "皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘",
				"晋", "蒙", "陕", "吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼" };
		// Length is measured after whitespace removal, so a seven-character input containing a
		// space fails here.
		if (plate.length() != 7) {
			Toast.makeText(this, "车牌号长度应为7位且不应有空格，请检查!", Toast.LENGTH_LONG).show();
			carLicense.requestFocus();
			return isOk;
		} else {
			// Positions are checked in order and the method returns at the first failure, so one
			// message is shown per attempt.
			for (int j = 0; j < 7; j++) {
				if (j == 0) {
					for (int i = 0; i < provice.length; i++) {
						// Passes when the first character equals any listed province abbreviation;
						// isOk stays false otherwise.
						if (provice[i].charAt(0) == plate.charAt(0)) {
							isOk = true;
						}
					}
					if (!isOk) {
						Toast.makeText(this,
								"车牌号第1位 '" + license.trim().charAt(0) + "' 应为汉字省份简称，如'鄂'...等",
								Toast.LENGTH_LONG).show();
						carLicense.requestFocus();
						return isOk;
					}
				} else if (j == 1) {
					isOk = Character.isUpperCase(plate.charAt(1));
					if (!isOk) {
						Toast.makeText(this,
								"车牌号第二位 '" + license.trim().charAt(1) + "' 应为大写英文字母!",
								Toast.LENGTH_LONG).show();
						carLicense.requestFocus();
						return isOk;
					}
				} else {
					// Positions 2 to 6 accept capitals or digits: "鄂A1B2C3" passes, "鄂A12-45"
					// fails at the hyphen.
					isOk = Character.isUpperCase(plate.charAt(j))
							|| Character.isDigit(plate.charAt(j));
					if (!isOk) {
						Toast.makeText(this, "车牌号3~7位应为大写或数字!", Toast.LENGTH_LONG)
								.show();
						carLicense.requestFocus();
						return isOk;
					}
				}
			}
		}
		return true;
	}

}
