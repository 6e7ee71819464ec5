/*
 * Builds a registration form that checks its fields in a fixed order and, once all of them pass,
 * posts them together with the phone's device id as an asynchronous request handled by this
 * object. Values are collected into a single UserRegisterInfo, which the gender radio group also
 * writes to. The city spinner is refilled whenever a province is chosen. On success the username,
 * email and password are saved to Config with the save-password flag set, so the login screen's
 * init prefills them, and the main activity starts.
 */
package com.brasaza.quote.menu;

import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.MainActivity;
import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.domain.UserRegisterInfo;
import com.brasaza.quote.util.AppUtil;
import com.brasaza.quote.util.Config;
import com.brasaza.quote.util.db.RegionManager;
import org.json.JSONObject;
import com.brasaza.quote.view.FlipperLayout;

import java.util.List;
import java.util.regex.Pattern;

public class Register implements RequestListener {

	/**
	 * Shared by all the listeners and reused between attempts, so values set by an earlier failed
	 * attempt stay until they are overwritten.
	 */
	private UserRegisterInfo user = new UserRegisterInfo();
	private Context mContext;
	private QuoteApplication mApplication;
	private View mRegister;
	private FlipperLayout.OnOpenListener mOnOpenListener;

	private Button titleLeftBtn, titleRightBtn;
	private TextView titleText;

	private Spinner province, city;
	private RadioGroup chooseGender;
	private EditText memberName, name, etPassword, etpassword2, loginEmail,
			mobilePhone, idCardNo;

	public Register(Context context, QuoteApplication application,
			int screenWidth) {
		mContext = context;
		mApplication = application;

		mRegister = LayoutInflater.from(context).inflate(R.layout.register,
				null);
		findViewById();
		setListener();
		init();
	}

	private void findViewById() {
		titleLeftBtn = (Button) mRegister.findViewById(R.id.myTitleLeftButton);
		titleRightBtn = (Button) mRegister
				.findViewById(R.id.myTitleRightButton);
		titleText = (TextView) mRegister.findViewById(R.id.myTitleText);
		titleText.setText("用户注册");
		titleLeftBtn.setText("保险通");
		titleLeftBtn.setVisibility(View.VISIBLE);
		titleRightBtn.setText("确定");
		titleRightBtn.setVisibility(View.VISIBLE);
		name = (EditText) mRegister.findViewById(R.id.name);
		etPassword = (EditText) mRegister.findViewById(R.id.passwordEt);
		etpassword2 = (EditText) mRegister.findViewById(R.id.passwordEt2);
		loginEmail = (EditText) mRegister.findViewById(R.id.loginEmail);
		memberName = (EditText) mRegister.findViewById(R.id.member_name);
		province = (Spinner) mRegister.findViewById(R.id.province);
		city = (Spinner) mRegister.findViewById(R.id.town);
		chooseGender = (RadioGroup) mRegister.findViewById(R.id.chooseGender);
		mobilePhone = (EditText) mRegister.findViewById(R.id.etPhoneno);
		idCardNo = (EditText) mRegister.findViewById(R.id.etIdcard);
		// Input is uppercased and capped at 18 characters before validation sees it.
		idCardNo.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(18) });
	}

	private void setListener() {
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}
		});

		memberName.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every edit of the username field overwrites the mobile field with the same text.
				// The mobile field therefore follows the username unless it is edited after the
				// last username change.
				mobilePhone.setText(memberName.getText());
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		chooseGender
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Gender is written only from this listener; a checked id other than the
						// two buttons leaves it unchanged.
						switch (checkedId) {
						case (R.id.women): {
							user.setGender("女");
							break;
						}
						case (R.id.men): {
							user.setGender("男");
							break;
						}
						}
					}
				});
		titleRightBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				readyRegist();
			}
		});
	}

	private void init() {

		// 初始化省SPINNER
		List<String> p_data = RegionManager.getInstance(mContext).getProvinces();

		// The listener is attached after setSelection preselects index 11.
		provinceAdapter = new ArrayAdapter<String>(mContext,
				android.R.layout.simple_spinner_item, p_data);
		provinceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		province.setAdapter(provinceAdapter);
		province.setSelection(11);
		province.setOnItemSelectedListener(provinceListener);
	}

	ArrayAdapter<String> provinceAdapter;
	ArrayAdapter<String> cityAdapter;
	AdapterView.OnItemSelectedListener provinceListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position,
				long id) {

			// The city query takes the province's list position plus 2 as a string, so position 0
			// gives "2". Each selection builds a new adapter, which replaces the previous city
			// list.
			List<String> c_data = RegionManager.getInstance(mContext)
					.getCities(String.valueOf(position + 2));
			cityAdapter = new ArrayAdapter<String>(mContext,
					android.R.layout.simple_spinner_item, c_data);
			cityAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			city.setAdapter(cityAdapter);

		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {

		}
	};

	/**
	 * 准备注册
	 */
	private void readyRegist() {

		// The pattern matches runs of whitespace and also the empty string, so replaceAll removes
		// every space, tab and line break; "13 800" becomes "13800".
		String regEx = "\\s*|\t|\r|\n";
		Pattern p = Pattern.compile(regEx);

		// 将用户名中，所有的空白字符全部剔除
		user.setUsername(p.matcher(memberName.getText().toString())
				.replaceAll(""));
		// Each check shows a toast, focuses its field and returns, so only the first failing field
		// is reported and nothing is sent.
		if (TextUtils.isEmpty(user.getUsername())) {
			Toast.makeText(mContext, "用户名不能为空！", Toast.LENGTH_LONG).show();
			memberName.requestFocus();
			return;
		}
		if (!AppUtil.checkMobile(user.getUsername())) {
			Toast.makeText(mContext, "无效的手机号码，请检查更正", Toast.LENGTH_LONG)
					.show();
			memberName.setText("");
			memberName.requestFocus();
			return;
		}
		user.setPassword(p.matcher(etPassword.getText().toString())
				.replaceAll(""));
		if (TextUtils.isEmpty(user.getPassword())) {
			Toast.makeText(mContext, "密码不能为空！", Toast.LENGTH_LONG).show();
			etPassword.requestFocus();
			return;
		}
		// Length is measured after whitespace is removed: "ab cd e" becomes "abcde", which passes
		// at 5 characters.
		if (user.getPassword().length() < 5 || user.getPassword().length() > 20) {
			Toast.makeText(mContext, "密码必须是5~20位非空格字符！", Toast.LENGTH_LONG)
					.show();
			etPassword.setText("");
			etPassword.requestFocus();
			return;
		}
		// The confirmation is compared exactly as typed, so it must equal the stripped password
		// character for character.
		String repasswordStr = etpassword2.getText().toString();

		if (!user.getPassword().equals(repasswordStr)) {
			Toast.makeText(mContext, "确认密码与登录密码不相符，请重新输入确认密码!",
					Toast.LENGTH_LONG).show();
			etpassword2.setText("");
			etpassword2.requestFocus();
			return;
		}

		user.setName(p.matcher(name.getText().toString()).replaceAll(""));
		if (TextUtils.isEmpty(user.getName())) {
			Toast.makeText(mContext, "姓名不能为空！", Toast.LENGTH_LONG).show();
			name.requestFocus();
			return;
		}

		if (idCardNo.getText().toString() != "") {
			user.setIdCard(p.matcher(idCardNo.getText().toString()).replaceAll(
					""));
			// An empty ID card passes, because the error needs both a failed check and a non-empty
			// value.
			if (!AppUtil.checkID(user.getIdCard())
					&& !TextUtils.isEmpty(user.getIdCard())) {
				Toast.makeText(mContext,
						R.string.app_user_baseinfo_edit_error_invalidid,
						Toast.LENGTH_SHORT).show();
				idCardNo.requestFocus();
				return;
			}
		} else {
			user.setIdCard("");
		}

		user.setPhone(p.matcher(mobilePhone.getText().toString()).replaceAll(
				""));
		if (TextUtils.isEmpty(user.getPhone())) {
			Toast.makeText(mContext,
					R.string.app_user_baseinfo_edit_error_needmobile,
					Toast.LENGTH_SHORT).show();
			mobilePhone.requestFocus();
			return;
		}
		// The mobile number must pass the same checkMobile rule as the username.
		if (!AppUtil.checkMobile(user.getPhone())) {
			Toast.makeText(mContext,
					R.string.app_user_baseinfo_edit_error_invalidmobile,
					Toast.LENGTH_SHORT).show();
			mobilePhone.requestFocus();
			return;
		}

		user.setEmail(p.matcher(loginEmail.getText().toString()).replaceAll(""));
		if (!AppUtil.checkEmail(user.getEmail())) {
			Toast.makeText(mContext, "请检查您输入的邮箱地址是否正确！",
					Toast.LENGTH_LONG).show();
			loginEmail.requestFocus();
			return;
		}
		// Both spinners must have a selected item here. The city comes from whatever list the last
		// province selection loaded.
		user.setProvince(province.getSelectedItem().toString());
		user.setCity(city.getSelectedItem().toString());

		regist();
	}

	/**
	 * 发送注册申请
	 */
	private void regist() {

		// 获取device ID
		TelephonyManager tm = (TelephonyManager) mContext
				.getSystemService(Context.TELEPHONY_SERVICE);
		// Read without a null check and sent as is.
		String deviceId = tm.getDeviceId();
		// 使用异步请求 直接提交
		RequestTask requestTask = new RequestTask(mContext);
		RequestParams params = new RequestParams();
		params.add("username", user.getUsername());
		params.add("password", user.getPassword());
		params.add("email", user.getEmail());
		params.add("name", user.getName());
		params.add("gender", user.getGender());
		params.add("province", user.getProvince());
		params.add("idNumber", user.getIdCard());
		params.add("mobtel", user.getPhone());
		params.add("city", user.getCity());
		params.add("deviceId", deviceId);

		requestTask.setRequestParams(params);
		requestTask.setRequestListener(this);
		// No request tag is set, so the callbacks below do not read requestTime.
		String uri = "http://apps.insurance.example:8068/user/addUser.jsp";
		requestTask.execute(uri);
	}

	public View getView() {
		return mRegister;
	}

	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		this.mOnOpenListener = onOpenListener;
	}

	@Override
	public void onFailed(String s, int requestTime) {

		// Shows the server message for any failure; the form keeps its values so the user can
		// submit again.
		Toast.makeText(mContext, s, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(JSONObject json, int requestTime) {
		Toast.makeText(mContext, R.string.app_user_register_success,
				Toast.LENGTH_SHORT).show();
		// Saving is forced on, so Login's init later fills in both the name and the password. The
		// login state is set to false, so the user still has to sign in.
		Config conf = Config.instance();
		conf.saveConfig("loginName", user.getUsername());
		conf.saveConfig("loginEmail", user.getEmail());
		conf.saveConfig("loginPassword", user.getPassword());
		conf.saveConfig("isSavePassword", "true");
		conf.saveConfig("province", user.getProvince());

		QuoteApplication.setRegion(user.getProvince());
		QuoteApplication.setLoginState(false);

		Intent intent = new Intent();
		intent.setClass(mContext, MainActivity.class);
		mContext.startActivity(intent);
	}
}
