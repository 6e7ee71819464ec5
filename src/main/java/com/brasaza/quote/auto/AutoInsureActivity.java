/*
 * Collects policyholder, insured, vehicle and coverage-date details for a car insurance order and
 * sends them as JSON to a server, with one request for compulsory cover (交强险) and another for
 * commercial cover (商业险). Intent extras supply the quote date, the car price, company and vehicle
 * facts, and the priced risk items. Submitting runs a chain: the compulsory request is tagged
 * requestTime 1, its onSuccess sends the commercial request tagged 2, and success at stage 2 shows
 * a toast and closes the screen. When compulsory cover is unchecked, commit calls onSuccess(null,
 * 1) itself, so the chain starts at the commercial step. The checkbox handlers keep at least one
 * of the two covers checked.
 */
package com.brasaza.quote.auto;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.R;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.domain.InsureResult;
import com.brasaza.quote.util.AppUtil;
import com.brasaza.quote.util.Config;
import org.json.JSONObject;
import com.brasaza.quote.util.json.JSONBean;
import com.brasaza.quote.util.AppLog;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class AutoInsureActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener, RequestListener {

	private TextView toubao, beibao, car;
	private LinearLayout ll_toubao, ll_beibao, ll_car, ll_commercial,
			ll_uncommercial;
	private CheckBox cb_issame, cb_commercial, cb_uncommercial; // 是否与投保人相同，商业险，交强险
	private EditText et_toubao_name, et_toubao_id, et_toubao_mobile,
			et_toubao_address;
	private EditText et_beibao_name, et_beibao_id, et_beibao_mobile,
			et_beibao_address;
	private EditText et_commercial_start, et_commercial_end, et_uncommercial_start, et_uncommercial_end;
	private EditText et_car_owner, et_car_frame, et_car_engine, et_car_price;

	// 评估的车险详情
	private List<InsureResult> riskData = new ArrayList<InsureResult>();
	// 投保人数据
	private String str_toubao_name, str_toubao_id, str_toubao_mobile,
			str_toubao_address;
	// 被保人数据
	private String str_beibao_name, str_beibao_id, str_beibao_mobile,
			str_beibao_address;
	// 保险时间
	private String str_commercial_start, str_commercial_end, str_uncommercial_start, str_uncommercial_end;
	// 车辆信息数据
	private String str_car_owner, str_car_frame, str_car_engine, str_car_price;
	// 商业险和交强险数据
	private AutoInsureBean beanCommercial = new AutoInsureBean("商业险");
	/**
	 * getIntentData and getInsureDate compare getInsName() against these exact literals to decide
	 * which risk items and which date fields each bean receives.
	 */
	private AutoInsureBean beanUncommercial = new AutoInsureBean("交强险");

	// intent数据
	private String company;
	/**
	 * These intent-sourced fields are read only inside getIntentData, at submit time, not when the
	 * activity starts.
	 */
	private String regDate;
	private String carLicense;
	private String carType;
	private String carProperty;

	/**
	 * Parses the insDate extra and formats today's date when a picker needs a fallback start date.
	 */
	private SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
	/**
	 * Pads the month and day to two digits, so 3 becomes "03".
	 */
	private DecimalFormat df = new DecimalFormat("00");
	
	/**
	 * The picker reports a zero-based monthOfYear, which updateDisplay converts by adding one. The
	 * debug log joins year, month and day with no separators.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListener = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker dp, int year, int monthOfYear,
				int dayOfMonth) {
			AppLog.logDebug("selected time ：" + year + monthOfYear + dayOfMonth);
			updateDisplay(year, monthOfYear, dayOfMonth);
		}
	};
	/**
	 * Works like mDateSetListener but fills the compulsory-cover date fields through
	 * updateUnDisplay.
	 */
	private DatePickerDialog.OnDateSetListener mDateSetListenerUn = new DatePickerDialog.OnDateSetListener() {

		@Override
		public void onDateSet(DatePicker dp, int year, int monthOfYear,
				int dayOfMonth) {
			AppLog.logDebug("selected time ：" + year + monthOfYear + dayOfMonth);
			updateUnDisplay(year, monthOfYear, dayOfMonth);
		}
	};

	/**
	 * initView must run before initListener, because listeners are attached to the fields it
	 * assigns; initData runs last to fill those fields.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.auto_insure);

		initView();
		initListener();
		initData();
	}

	private void initView() {
		((TextView) findViewById(R.id.myTitleText))
				.setText(R.string.app_auto_quote_tab_foot_insure);
		Button cancle = (Button) findViewById(R.id.myTitleLeftButton);
		cancle.setVisibility(View.VISIBLE);
		cancle.setText(R.string.app_dialog_messge_back);
		cancle.setOnClickListener(this);
		Button commit = (Button) findViewById(R.id.myTitleRightButton);
		commit.setVisibility(View.VISIBLE);
		commit.setText(R.string.app_common_commit);
		commit.setOnClickListener(this);

		toubao = (TextView) findViewById(R.id.txt_toubao_banner);
		beibao = (TextView) findViewById(R.id.txt_beibao_banner);
		car = (TextView) findViewById(R.id.txt_car_banner);
		ll_toubao = (LinearLayout) findViewById(R.id.lieanrlayout_toubao);
		ll_beibao = (LinearLayout) findViewById(R.id.lieanrlayout_beibao);
		ll_car = (LinearLayout) findViewById(R.id.lieanrlayout_car);
		ll_commercial = (LinearLayout) findViewById(R.id.lieanrlayout_commercial);
		ll_uncommercial = (LinearLayout) findViewById(R.id.lieanrlayout_uncommercial);

		cb_issame = (CheckBox) findViewById(R.id.cb_issame);
		cb_commercial = (CheckBox) findViewById(R.id.cb_commercial);
		cb_uncommercial = (CheckBox) findViewById(R.id.cb_uncommercial);

		et_toubao_name = (EditText) findViewById(R.id.et_toubao_name);
		et_toubao_id = (EditText) findViewById(R.id.et_toubao_id);
		et_toubao_mobile = (EditText) findViewById(R.id.et_toubao_mobile);
		et_toubao_address = (EditText) findViewById(R.id.et_toubao_address);

		et_beibao_name = (EditText) findViewById(R.id.et_beibao_name);
		et_beibao_id = (EditText) findViewById(R.id.et_beibao_id);
		et_beibao_mobile = (EditText) findViewById(R.id.et_beibao_mobile);
		et_beibao_address = (EditText) findViewById(R.id.et_beibao_address);

		et_commercial_start = (EditText) findViewById(R.id.et_commercial_start);
		et_commercial_end = (EditText) findViewById(R.id.et_commercial_end);
		
		et_uncommercial_start = (EditText) findViewById(R.id.et_uncommercial_start);
		et_uncommercial_end = (EditText) findViewById(R.id.et_uncommercial_end);
		

		et_car_owner = (EditText) findViewById(R.id.et_car_owner);
		et_car_frame = (EditText) findViewById(R.id.et_car_frame);
		et_car_engine = (EditText) findViewById(R.id.et_car_engine);
		et_car_price = (EditText) findViewById(R.id.et_car_price);

	}

	/**
	 * The start date comes from the insDate extra and the end date falls one year later. The
	 * deprecated Date(year, month, day) constructor takes the same year-minus-1900 value that
	 * getYear returns, so adding 1 moves one year: 2023-05-10 becomes 2024-05-10. A lenient 29
	 * February rolls over to 1 March.
	 */
	private void initData() {
		Intent i = getIntent();
		String date = i.getStringExtra("insDate");
		// A missing carPrice extra defaults to 0, and string concatenation shows it as "0.0".
		double price = i.getDoubleExtra("carPrice", 0);
		et_car_price.setText(price+"");
		try {
			Date date2 = sdf.parse(date);
			Date date3 = new Date(date2.getYear() + 1, date2.getMonth(),
					date2.getDate());
			String enddate = sdf.format(date3);
			et_uncommercial_start.setText(date);
			et_uncommercial_end.setText(enddate);
		
			et_commercial_start.setText(date);
			et_commercial_end.setText(enddate);
		} catch (ParseException e) {
			// an unparsable date leaves the date fields empty
		}
		// Replaces the initial empty list with the risk items passed by the caller; getIntentData
		// later splits them by cover type.
		riskData = (List<InsureResult>) getIntent().getSerializableExtra("list");
	}

	private void initListener() {
		toubao.setOnClickListener(this);
		beibao.setOnClickListener(this);
		car.setOnClickListener(this);
		cb_issame.setOnCheckedChangeListener(this);
		cb_commercial.setOnCheckedChangeListener(this);
		cb_uncommercial.setOnCheckedChangeListener(this);
		et_commercial_start.setOnClickListener(this);
		et_commercial_end.setOnClickListener(this);
		et_uncommercial_start.setOnClickListener(this);
		et_uncommercial_end.setOnClickListener(this);
	}

	/**
	 * Besides filling the bean, this stores the str_toubao_* fields that validate reads, so it
	 * must run before validate.
	 */
	private void getToubaoInfo(AutoInsureBean bean) {
		str_toubao_name = et_toubao_name.getText().toString();
		str_toubao_id = et_toubao_id.getText().toString();
		str_toubao_mobile = et_toubao_mobile.getText().toString();
		str_toubao_address = et_toubao_address.getText().toString();
		bean.setToubaoName(str_toubao_name);
		bean.setToubaoId(str_toubao_id);
		bean.setToubaoMobile(str_toubao_mobile);
		bean.setToubaoAddress(str_toubao_address);
	}

	/**
	 * Copies the policyholder text once, when the box is ticked. Later edits to the policyholder
	 * fields are not mirrored into the insured fields.
	 */
	private void setBeibaoInfo() {
		et_beibao_name.setText(et_toubao_name.getText().toString());
		et_beibao_id.setText(et_toubao_id.getText().toString());
		et_beibao_mobile.setText(et_toubao_mobile.getText().toString());
		et_beibao_address.setText(et_toubao_address.getText().toString());
	}

	private void getBeibaoInfo(AutoInsureBean bean) {
		str_beibao_name = et_beibao_name.getText().toString();
		str_beibao_id = et_beibao_id.getText().toString();
		str_beibao_mobile = et_beibao_mobile.getText().toString();
		str_beibao_address = et_beibao_address.getText().toString();
		bean.setBeibaoName(str_beibao_name);
		bean.setBeibaoId(str_beibao_id);
		bean.setBeibaoMobile(str_beibao_mobile);
		bean.setBeibaoAddress(str_beibao_address);
	}

	/**
	 * Besides copying the intent extras, this keeps only the risk items that belong to the bean's
	 * cover, split by isCommerial, and adds up their getValue into calcPremium. For example, with
	 * a 950 compulsory item and 2000 and 300 commercial items, the compulsory bean gets 950 and
	 * the commercial bean gets 2300. A name matching neither literal leaves an empty list and a
	 * premium of 0.
	 */
	private void getIntentData(AutoInsureBean bean) {
		Intent i = getIntent();
		company = i.getStringExtra("company");
		regDate = i.getStringExtra("regDate");
		carLicense = i.getStringExtra("carLicense");
		carType = i.getStringExtra("carType");
		carProperty = i.getStringExtra("carProperty");
			
		bean.setCompany(company);
		bean.setCarRegDate(regDate);
		bean.setCarLicense(carLicense);
		bean.setCarType(carType);
		bean.setCarProperty(carProperty);
		double calcPremium = 0;
		List<InsureResult> data = new ArrayList<InsureResult>();
		if (bean.getInsName().equals("交强险")) {
			for (InsureResult ir : riskData) {
				if (!ir.isCommerial()) {
					data.add(ir);
					calcPremium = calcPremium + ir.getValue();
				}
			}
			AppLog.logDebug("交强险详情:" + data.toString());
		} else if (bean.getInsName().equals("商业险")) {
			for (InsureResult ir : riskData) {
				if (ir.isCommerial()) {
					data.add(ir);
					calcPremium = calcPremium + ir.getValue();
				}
			}
			AppLog.logDebug("商业险详情:" + data.toString());
		}
		bean.setRiskData(data);
		bean.setCalcPremium(calcPremium);
	}

	private void getCarData(AutoInsureBean bean) {
		str_car_owner = et_car_owner.getText().toString();
		str_car_frame = et_car_frame.getText().toString();
		str_car_engine = et_car_engine.getText().toString();
		str_car_price = et_car_price.getText().toString();
		
		bean.setCarOwner(str_car_owner);
		bean.setCarFrame(str_car_frame);
		bean.setCarEngine(str_car_engine);

		// A non-numeric or empty price is not passed to the bean, so the bean keeps its earlier
		// price.
		if (AppUtil.isNumeric(str_car_price))
			bean.setCarPrice(Double.parseDouble(str_car_price));
	}

	/**
	 * Fills the seller fields from the stored login configuration. An empty companyId or memberId
	 * is changed to "0" so that Long.parseLong gets a number.
	 */
	private void getSellerData(AutoInsureBean bean) {
		String salesman = Config.instance().getConfig("name");
		String mobile = Config.instance().getConfig("loginName");// 手机号
		String companyId = Config.instance().getConfig("companyId");
		String companyName = Config.instance().getConfig("companyName");
		String memberId = Config.instance().getConfig("memberId");
		bean.setSalesName(salesman);
		bean.setContactsNumber(mobile);
		if ("".equals(companyId)) {
			companyId = "0";
		}
		bean.setCompanyId(Long.parseLong(companyId));
		if ("".equals(memberId)) {
			memberId = "0";
		}
		bean.setMemberId(Long.parseLong(memberId));
		bean.setCompanyName(companyName);
	}

	/**
	 * Only the date fields of the bean's own cover are read, chosen by comparing its name with the
	 * two literals.
	 */
	private void getInsureDate(AutoInsureBean bean) {
		if (bean.getInsName().equals("交强险")) { // 交强险
			str_uncommercial_start = et_uncommercial_start.getText().toString();
			str_uncommercial_end = et_uncommercial_end.getText().toString();
			
			bean.setInsStartDate(str_uncommercial_start);
			bean.setInsEndDate(str_uncommercial_end);
		} else if (bean.getInsName().equals("商业险")) { // 商业险
			str_commercial_start = et_commercial_start.getText().toString();
			str_commercial_end = et_commercial_end.getText().toString();
			bean.setInsStartDate(str_commercial_start);
			bean.setInsEndDate(str_commercial_end);
		}
	}

	/**
	 * Fills the bean and the str_* fields. validate relies on those fields, so this call must come
	 * before it.
	 */
	private void getComponentData(AutoInsureBean bean) {
		getToubaoInfo(bean);
		getBeibaoInfo(bean);
		getCarData(bean);
		getInsureDate(bean);
	}

	/**
	 * Empty mobile numbers and an empty price are allowed; only non-empty values in the wrong form
	 * are rejected. Checks stop at the first failure, which shows a toast and moves focus to that
	 * field.
	 */
	private boolean validate() {
		boolean flag = false;
		if (!"".equals(str_toubao_mobile) && !AppUtil.checkMobile(str_toubao_mobile)) {
			Toast.makeText(this, R.string.error_toubao_mobile_illegel,
					Toast.LENGTH_SHORT).show();
			et_toubao_mobile.requestFocus();
		} else if (!"".equals(str_beibao_mobile)
				&& !AppUtil.checkMobile(str_beibao_mobile)) {
			Toast.makeText(this, R.string.error_beibao_mobile_illegel,
					Toast.LENGTH_SHORT).show();
			et_beibao_mobile.requestFocus();
		} else if (!"".equals(str_car_price) && !AppUtil.isNumeric(str_car_price)) {
			Toast.makeText(this, R.string.error_car_price_illegel,
					Toast.LENGTH_SHORT).show();
			et_car_price.requestFocus();
		} else {
			flag = true;
		}
		return flag;
	}

	private void commit() {
		if (cb_uncommercial.isChecked()) {
			AppLog.logDebug("提交交强险");
			getComponentData(beanUncommercial);
			if (validate()) {
				getSellerData(beanUncommercial);
				getIntentData(beanUncommercial);
				// requestTime 1 tags the response so that onSuccess knows the compulsory stage has
				// finished.
				request(beanUncommercial, 1);
			}
		} else {
			// Skips the compulsory stage by acting as if it had succeeded. onSuccess never reads
			// the JSON argument, so null is passed.
			onSuccess(null, 1);
		}
	}

	/**
	 * The whole bean is serialised to JSON and sent as a single "param" request parameter. Any
	 * exception while building or starting the task is printed and swallowed, so neither listener
	 * callback runs and the chain stops.
	 */
	private void request(AutoInsureBean bean, int requestTime) {
		try {
			AppLog.logDebug("json之前：" + bean.toString());
			JSONObject json = JSONBean.toJSONObject(bean);
			AppLog.logDebug("json对象：" + json.toString());
			RequestTask task = new RequestTask(this);
			RequestParams params = new RequestParams();
			params.add("param", json.toString());
			task.setRequestParams(params);
			task.setRequestListener(this);
			task.setRequestTime(requestTime);
			task.execute(new String[] { "http://apps.quote.example:8068/autoInsure.jsp" });
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The start date is the picked date and the end date falls on the same month and day a year
	 * later, with the zero-based month raised by one. For example, 2024, 0, 5 gives "2024-01-05"
	 * and "2025-01-05".
	 */
	private void updateDisplay(int year, int month, int day) {
		et_commercial_start.setText("");
		et_commercial_end.setText("");
		et_commercial_start.setText(new StringBuilder().append(year).append("-")
				.append(df.format(month + 1)).append("-").append(df.format(day)).toString());
		et_commercial_end.setText(new StringBuilder().append(year + 1).append("-")
				.append(df.format(month + 1)).append("-").append(df.format(day)).toString());
	}
	/**
	 * Works like updateDisplay but writes to the compulsory-cover date fields.
	 */
	private void updateUnDisplay(int year, int month, int day) {
		et_uncommercial_start.setText("");
		et_uncommercial_end.setText("");
		et_uncommercial_start.setText(new StringBuilder().append(year).append("-")
				.append(df.format(month + 1)).append("-").append(df.format(day)).toString());
		et_uncommercial_end.setText(new StringBuilder().append(year + 1).append("-")
				.append(df.format(month + 1)).append("-").append(df.format(day)).toString());
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.txt_toubao_banner:
			// Only GONE switches a section to VISIBLE; any other state, including INVISIBLE, hides
			// it.
			if (ll_toubao.getVisibility() == View.GONE)
				ll_toubao.setVisibility(View.VISIBLE);
			else
				ll_toubao.setVisibility(View.GONE);
			break;
		case R.id.txt_beibao_banner:
			if (ll_beibao.getVisibility() == View.GONE)
				ll_beibao.setVisibility(View.VISIBLE);
			else
				ll_beibao.setVisibility(View.GONE);
			break;
		case R.id.txt_car_banner:
			if (ll_car.getVisibility() == View.GONE)
				ll_car.setVisibility(View.VISIBLE);
			else
				ll_car.setVisibility(View.GONE);
			break;
		case R.id.et_uncommercial_start:
			str_uncommercial_start = et_uncommercial_start.getText().toString();
			// A field left empty or not in year-month-day form opens the picker at today.
			String[] tt = (str_uncommercial_start.matches("\\d+-\\d+-\\d+") ? str_uncommercial_start : sdf.format(new Date())).split("-");
			
			// The picker expects a zero-based month, hence the minus one.
			new DatePickerDialog(this, mDateSetListenerUn, Integer.parseInt(tt[0]), 
					Integer.parseInt(tt[1])-1, Integer.parseInt(tt[2])).show();
			break;
		case R.id.et_commercial_start:
			str_commercial_start = et_commercial_start.getText().toString();
			// Same fallback as the compulsory field: for example, "2024-03-15" opens the picker at
			// 2024, month index 2, day 15.
			String[] t = (str_commercial_start.matches("\\d+-\\d+-\\d+") ? str_commercial_start : sdf.format(new Date())).split("-");
			new DatePickerDialog(this, mDateSetListener, Integer.parseInt(t[0]),
					Integer.parseInt(t[1]) - 1, Integer.parseInt(t[2]))
					.show();
			
			break;
		case R.id.myTitleLeftButton: // 返回按钮
			finish();
			break;
		case R.id.myTitleRightButton: // 提交
			commit();
			break;
		default:
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		switch (buttonView.getId()) {
		case R.id.cb_issame:
			// Unticking the box does not clear or restore the insured fields.
			if (isChecked) {
				AppLog.logDebug("与投保人一致");
				setBeibaoInfo();
			}
			break;
		case R.id.cb_uncommercial:
			// If unticking leaves both covers unchecked, the box is ticked again. setChecked(true)
			// calls this listener again with isChecked true, which takes the else branch and keeps
			// the section visible.
			if (!cb_uncommercial.isChecked() && !cb_commercial.isChecked()) {
				cb_uncommercial.setChecked(true);
				ll_uncommercial.setVisibility(View.VISIBLE);
			} else {
				if (isChecked)
					ll_uncommercial.setVisibility(View.VISIBLE);
				else
					ll_uncommercial.setVisibility(View.GONE);
			}
			break;
		case R.id.cb_commercial:
			// Same rule as for compulsory cover, so at least one cover always stays selected.
			if (!cb_uncommercial.isChecked() && !cb_commercial.isChecked()) {
				cb_commercial.setChecked(true);
				ll_commercial.setVisibility(View.VISIBLE);
			} else {
				if (isChecked)
					ll_commercial.setVisibility(View.VISIBLE);
				else
					ll_commercial.setVisibility(View.GONE);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only a toast is shown. The chain stops at the failed stage, and a new commit starts again
	 * from the compulsory stage when it is checked.
	 */
	@Override
	public void onFailed(String errormsg, int requestTime) {
		Toast.makeText(this, errormsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(JSONObject jsonObject, int requestTime) {
		// If validation of the commercial data fails here, the toast from validate is shown and
		// the compulsory order already sent stays in place.
		if (requestTime == 1) { // 提交交强险返回
			if (cb_commercial.isChecked()) {
				AppLog.logDebug("提交商业险");
				getComponentData(beanCommercial);
				if (validate()) {
					getSellerData(beanCommercial);
					getIntentData(beanCommercial);
					request(beanCommercial, 2);
				}
			} else {
				Toast.makeText(this,
						R.string.app_auto_quote_tab_foot_insure_success,
						Toast.LENGTH_SHORT).show();
				finish();
			}
		} else if (requestTime == 2) {
			Toast.makeText(this,
					R.string.app_auto_quote_tab_foot_insure_success,
					Toast.LENGTH_SHORT).show();
			finish();
		}
	}

}
