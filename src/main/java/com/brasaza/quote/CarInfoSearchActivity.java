/*
 * Lets the user enter a licence plate, checks its format on the device, and sends it to a remote
 * lookup whose JSON reply fills the result panel. init sets up the title bar and limits input to
 * seven upper-case characters. It also picks the search button's behaviour from the "status"
 * config value: only "2" attaches searchListener, and any other value just shows a toast.
 * searchListener hides the keyboard, stores the text in license and runs checkLicense before it
 * starts a RequestTask with this activity as listener. The reply then arrives in onSuccess or
 * onFailed.
 */
package com.brasaza.quote;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.util.Config;
import org.json.JSONException;
import org.json.JSONObject;
import com.brasaza.quote.util.AppLog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CarInfoSearchActivity extends Activity implements RequestListener {
	private EditText et_search;
	/**
	 * Last text the user submitted; searchListener sets it before validating.
	 */
	private String license;
	private TextView contact;
	private TextView engine;
	private TextView carPrice;
	private TextView carType;
	private TextView regDate;
	private TextView owner;
	private TextView idNum;
	private TextView tip;
	private Button search;
	/**
	 * Result container, hidden when a reply has no vehicle data and shown otherwise.
	 */
	private LinearLayout llCarResult;
	@Override
	protected void onCreate (Bundle savedInstanceState ) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.carinfo_search);
		init();
	}

	private void init(){
		TextView title = (TextView) findViewById(R.id.myTitleText);
		Button back = (Button) findViewById(R.id.myTitleLeftButton);
		llCarResult = (LinearLayout)findViewById(R.id.car_result);
		et_search = (EditText)findViewById(R.id.et_search);
		// All later setup, including the search button, runs only when both title-bar views exist;
		// otherwise the result views stay null.
		if(title!=null && back!=null){
			title.setText("车辆信息查询");
			back.setVisibility(View.VISIBLE);
			back.setText("返回");
			back.setOnClickListener(new View.OnClickListener(){
				public void onClick(View view) {
					finish();
				}
			});
			if(et_search!=null){
				// Pre-fills a province-and-letter prefix and puts the cursor after it, so the user
				// types only the last five characters.
				et_search.setText("鄂A");
				et_search.setSelection("鄂A".length());
				// AllCaps upper-cases typed letters, and LengthFilter caps the field at 7
				// characters, the same length checkLicense demands.
				InputFilter[] filters = {new InputFilter.AllCaps(),new InputFilter.LengthFilter(7)};
				et_search.setFilters(filters);
				carPrice=(TextView) findViewById(R.id.kprice);
				carType=(TextView) findViewById(R.id.ktype);
				engine=(TextView) findViewById(R.id.kfadongji);
				owner=(TextView) findViewById(R.id.kname);
				contact=(TextView) findViewById(R.id.kcontact);
				regDate=(TextView) findViewById(R.id.kregdate);
				idNum=(TextView) findViewById(R.id.kidnum);
				tip=(TextView) findViewById(R.id.carsearchtip);
				String status = Config.instance().getConfig("status");
				TextView lxtPhone = (TextView)findViewById(R.id.lxtPhone);
				if(lxtPhone!=null){
					lxtPhone.setText("000-00000000");
				}
				TextView lxtEmail = (TextView)findViewById(R.id.lxtEmail);
				if(lxtEmail!=null){
					lxtEmail.setText("services@quote-service.example");
				}
				search=(Button) findViewById(R.id.carSearch);
				// Any status other than exactly "2", including a missing value, gets the non-VIP
				// toast listener; calling equals on the literal avoids a null dereference.
				if(!"2".equals(status)) {
					tip.setText(R.string.app_carresearch_novip_hint);
					search.setOnClickListener(new View.OnClickListener(){
						public void onClick(View view) {
							Toast.makeText(view.getContext(), R.string.app_carresearch_novip_toast, Toast.LENGTH_LONG).show();
						}
					});
				}
				else{
					//获取VIP状态，如果为VIP,才可以查询车辆信息;
					tip.setText(R.string.app_carresearch_vip_hint);
					search.setOnClickListener(searchListener);
				}
			}
		}
	}



	/**
	 * Attached only when status is "2".
	 */
	View.OnClickListener searchListener = new View.OnClickListener() {
		public void onClick(View view) {
			InputMethodManager imm = (InputMethodManager) et_search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
			// toggleSoftInput flips the keyboard's current state, so a visible keyboard is hidden
			// before the request.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			license = et_search.getText().toString();

			// No request is sent unless the format passes; on failure checkLicense has already
			// shown a toast and focused the field.
			if(checkLicense(license,et_search)) {
				RequestTask request = new RequestTask(CarInfoSearchActivity.this);
				request.setRequestListener(CarInfoSearchActivity.this);
				RequestParams params = new RequestParams();
				// Sends the field text as entered, not the whitespace-stripped copy that
				// checkLicense validated.
				params.add("code", license);
				request.setRequestParams(params);
				request.execute("http://apps.quote-service.example:8068/m/getCarInfobyCode.jsp");
			}
		}
	};

	/**
	 * Strips whitespace, then requires exactly 7 characters: a listed province character first, an
	 * upper-case letter second, and upper-case letters or digits after that. It returns false at
	 * the first bad position, after a toast and focusing et. Example: "鄂A12345" passes, "鄂A1234"
	 * fails the length check, and "鄂A12#45" fails at the third-to-seventh check.
	 */
	private boolean checkLicense(String license,EditText et){
		boolean result = true;
		// Matches whitespace runs, tabs, CR and LF; replaceAll removes them, so inner spaces do
		// not count toward the length.
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		Matcher m = p.matcher(license);
		String ss = m.replaceAll("");
		final String[] c = { "京", "津", "沪", "渝", "冀", "豫", "云", "辽", "黑", "湘",
				"皖", "鲁", "新", "苏", "浙", "赣", "鄂", "桂", "甘", "晋", "蒙", "陕",
				"吉", "闽", "贵", "粤", "青", "藏", "川", "宁", "琼" };
		boolean ishave = false;
		if(ss.length()==7){
			for (int i = 0; i < 7; i++) {
				if (i == 0) {
					for (int j = 0; j < c.length; j++) {
						// Compares only the first character of each entry, and every entry is a
						// single character.
						if (c[j].charAt(0)==ss.charAt(0)) {
							ishave = true;
						}
					}
					if (!ishave) {
						Toast
						.makeText(CarInfoSearchActivity.this, "车牌号第1位 '"
								+ license.trim().charAt(0)
								+ "' 应为汉字省份简称，如'鄂'...等", Toast.LENGTH_LONG)
								.show();
						et.requestFocus();
						return ishave;
					}else continue;
				}
				if (i == 1) {
					if (!Character.isUpperCase(ss.charAt(1))){
						Toast.makeText(CarInfoSearchActivity.this,"车牌号第二位 '"+ license.trim().charAt(1)+ "' 应为大写英文字母!",Toast.LENGTH_LONG).show();
						et.requestFocus();
						return false;
					}else continue;
				}
				if (i != 0 && i != 1) {
					if (Character.isUpperCase(ss.charAt(i)) || Character.isDigit(ss.charAt(i))) {
						continue;
					} else {
						Toast.makeText(CarInfoSearchActivity.this, "车牌号3~7位应为大写或数字!", Toast.LENGTH_LONG).show();
						et.requestFocus();
						return false;
					}
				}
			}
		}else{
			Toast.makeText(CarInfoSearchActivity.this,"车牌号长度应为7位且不应有空格，请检查!",Toast.LENGTH_LONG).show();
			et.requestFocus();
			result = false;
		}
		return result;
	}

	@Override
	public void onFailed(String errormsg, int requestTime) {
		Toast.makeText(this, errormsg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess(JSONObject jsonObject, int requestTime) {
		String name,_carType,_carPrice,_engine,_regDate,_idNum,_mobile,_tel;
		try {
			name=jsonObject.getString("name");
			_carType=jsonObject.getString("carType");
			_carPrice=jsonObject.getString("carPrice");
			_engine=jsonObject.getString("engine");
			_regDate=jsonObject.getString("regDate");
			_idNum=jsonObject.getString("idNum");
			_mobile=jsonObject.getString("mobile");
			_tel=jsonObject.getString("tel");
			// The reply counts as empty only when the six vehicle fields are blank. Mobile and tel
			// are ignored, and carPrice is not trimmed, so a price made only of whitespace still
			// counts as data.
			if(TextUtils.isEmpty(name.trim())&&TextUtils.isEmpty(_carType.trim())
					&&TextUtils.isEmpty(_carPrice)&&TextUtils.isEmpty(_engine.trim())
					&&TextUtils.isEmpty(_regDate.trim())&&TextUtils.isEmpty(_idNum.trim())){
				if(llCarResult.isShown()){
					// INVISIBLE hides the panel but keeps its layout space.
					llCarResult.setVisibility(View.INVISIBLE);
				}
				Toast.makeText(this, R.string.app_carresearch_result_nodata, Toast.LENGTH_SHORT).show();
			}else{
				if(!llCarResult.isShown()){
					llCarResult.setVisibility(View.VISIBLE);
				}
				
				owner.setText(name);
				carType.setText(_carType);
				carPrice.setText(_carPrice);
				engine.setText(_engine);
				regDate.setText(_regDate);
				idNum.setText(_idNum);
				// Mobile and landline share one view, separated by a tab.
				contact.setText(_mobile+"\t"+_tel);
			}
		} catch (JSONException e) {
			AppLog.logDebug("json data parse error:"+e.getLocalizedMessage());
		}
	}
}
