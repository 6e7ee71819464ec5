/*
 * Collects registration details, checks them when OK is clicked, and posts them to the server.
 * init wires the views: the username field is mirrored into the mobile field, the gender radio
 * group writes straight into the shared user object, and choosing a province reloads the city
 * spinner. saveListener strips whitespace from each field into user and stops at the first invalid
 * one with a toast and focus. Otherwise it calls regist, which sends user plus the device ID
 * through a RequestTask whose callbacks come back to this activity. On success the credentials and
 * province are stored in Config and the screen closes.
 */
package com.brasaza.quote.user;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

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

import java.util.List;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity implements RequestListener {
	private EditText memberName;
	private EditText loginEmail;

	private EditText etPassword;
	private EditText name;
	/**
	 * Single object shared by the gender listener, saveListener, regist and onSuccess; it lives
	 * across clicks, so a failed attempt leaves the fields already copied in place until the next
	 * attempt overwrites them.
	 */
	private UserRegisterInfo user = new UserRegisterInfo();

	private EditText mobilePhone;
	private EditText etpassword2;
	private EditText idCardNo;
	ArrayAdapter<String> provinceAdapter;
	/**
	 * Replaced with a new adapter every time a province is selected.
	 */
	ArrayAdapter<String> cityAdapter;
	private Spinner province;
	private Spinner city;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		init();
	}

	View.OnClickListener saveListener = new View.OnClickListener() {

		public void onClick(View v) {
			// The pattern also matches an empty run of whitespace, so replaceAll removes every
			// space, tab and line break anywhere in the text: " 138 0000 0000" becomes
			// "13800000000".
			String regEx = "\\s*|\t|\r|\n";// 去除空格及换行
			Pattern p = Pattern.compile(regEx);
			// 用户名处理
			user.setUsername(p.matcher(memberName.getText().toString())
					.replaceAll(""));
			// The username has to pass AppUtil.checkMobile, the same rule used for the mobile
			// field below; when it fails, the field is cleared before focus returns to it.
			if (TextUtils.isEmpty(user.getUsername())) {
				Toast.makeText(RegisterActivity.this, "用户名不能为空！",
						Toast.LENGTH_LONG).show();
				memberName.requestFocus();
				return;
			} else if (!AppUtil.checkMobile(user.getUsername())) {
				Toast.makeText(RegisterActivity.this, "无效的手机号码，请检查更正",
						Toast.LENGTH_LONG).show();
				memberName.setText("");
				memberName.requestFocus();
				return;
			}
			// 密码
			user.setPassword(p.matcher(etPassword.getText().toString())
					.replaceAll(""));// 去除密码中的换行、制表符
			// Length is measured after stripping, so "ab c d" becomes "abcd", four characters, and
			// is rejected; 5 to 20 characters inclusive pass.
			if (TextUtils.isEmpty(user.getPassword())) {
				Toast.makeText(RegisterActivity.this, "密码不能为空！",
						Toast.LENGTH_LONG).show();
				etPassword.requestFocus();
				return;
			} else if (user.getPassword().length() < 5
					|| user.getPassword().length() > 20) {
				Toast.makeText(RegisterActivity.this, "密码必须是5~20位非空格字符！",
						Toast.LENGTH_LONG).show();
				etPassword.setText("");
				etPassword.requestFocus();
				return;
			}
			// 确认密码
			String repasswordStr = p.matcher(etpassword2.getText().toString()).replaceAll("");
			if (!user.getPassword().equals(repasswordStr)) {
				Toast.makeText(RegisterActivity.this, "确认密码与登录密码不相符，请重新输入确认密码!",
						Toast.LENGTH_LONG).show();
				etpassword2.setText("");
				etpassword2.requestFocus();
				return;
			}
			// 姓名

			user.setName(p.matcher(name.getText().toString()).replaceAll(""));
			if (TextUtils.isEmpty(user.getName())) {
				Toast.makeText(RegisterActivity.this, "姓名不能为空！",
						Toast.LENGTH_LONG).show();
				name.requestFocus();
				return;
			}// ////////////姓名////////////////////////////

			// /////////////身份证号////////////////////////
			if (idCardNo.getText().toString() != "") {
				user.setIdCard(p.matcher(idCardNo.getText().toString())
						.replaceAll(""));
				// The ID check fails only when the stripped number is non-empty and
				// AppUtil.checkID rejects it, so a blank field passes and an empty idNumber is
				// sent.
				if (!AppUtil.checkID(user.getIdCard())
						&& !TextUtils.isEmpty(user.getIdCard())) {
					Toast.makeText(RegisterActivity.this,
							R.string.app_user_baseinfo_edit_error_invalidid,
							Toast.LENGTH_SHORT).show();
					idCardNo.requestFocus();
					return;
				}
			} else {
				user.setIdCard("");
			}// ////////////身份证号////////////////////////
			// //////////////手机////////////////////
			user.setPhone(p.matcher(mobilePhone.getText().toString())
					.replaceAll(""));
			// Normally prefilled from the username by the watcher in init, but it can be edited
			// separately and is checked again here with the same AppUtil.checkMobile rule.
			if (TextUtils.isEmpty(user.getPhone())) {
				Toast.makeText(RegisterActivity.this,
						R.string.app_user_baseinfo_edit_error_needmobile,
						Toast.LENGTH_SHORT).show();
				mobilePhone.requestFocus();
				return;
			} else if (!AppUtil.checkMobile(user.getPhone())) {
				Toast.makeText(RegisterActivity.this,
						R.string.app_user_baseinfo_edit_error_invalidmobile,
						Toast.LENGTH_SHORT).show();
				mobilePhone.requestFocus();
				return;
			}// //////////////手机////////////////////
			user.setEmail(p.matcher(loginEmail.getText().toString()).replaceAll(
					""));
			if (!AppUtil.checkEmail(user.getEmail())) {
				Toast.makeText(RegisterActivity.this,
						"请检查您输入的邮箱地址是否正确！", Toast.LENGTH_LONG).show();
				loginEmail.requestFocus();
				return;
			}
			// Province and city are sent as the displayed spinner text; the city list is whatever
			// provinceListener loaded for the last selected province.
			user.setProvince(province.getSelectedItem().toString());
			user.setCity(city.getSelectedItem().toString());
			regist();
		}
	};

	private RadioGroup chooseGender;

	/**
	 * Must run after setContentView, because every view is looked up by ID from the inflated
	 * register layout.
	 */
	private void init() {
		TextView title = (TextView) findViewById(R.id.myTitleText);
		title.setText(R.string.app_user_register_title);
		Button save = (Button) findViewById(R.id.myTitleRightButton);
		save.setText(R.string.app_dialog_messge_ok);
		save.setVisibility(View.VISIBLE);

		name = (EditText) findViewById(R.id.name);
		etPassword = (EditText) findViewById(R.id.passwordEt);
		etpassword2 = (EditText) findViewById(R.id.passwordEt2);
		loginEmail = (EditText) findViewById(R.id.loginEmail);
		memberName = (EditText) findViewById(R.id.member_name);
		province = (Spinner) findViewById(R.id.province);
		city = (Spinner) findViewById(R.id.town);
		chooseGender = (RadioGroup) findViewById(R.id.chooseGender);
		mobilePhone = (EditText) findViewById(R.id.etPhoneno);

		idCardNo = (EditText) findViewById(R.id.etIdcard);// ////////身份证//////

		// Letters are uppercased as they are typed and input stops at 18 characters, so a
		// lowercase x typed in the ID field is stored as X.
		idCardNo.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(18) });
		// 用户名即手机号，同步填入手机栏
		memberName.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Every change to the username overwrites the mobile field, which discards any
				// separate edit made there.
				mobilePhone.setText(memberName.getText());
			}

			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			public void afterTextChanged(Editable arg0) {
			}
		});

		// Gender is set only when a radio button is checked; if none is checked, regist sends
		// whatever UserRegisterInfo holds for gender from the start.
		chooseGender.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			public void onCheckedChanged(RadioGroup group, int checkedId) {

				switch (checkedId) {
				case R.id.men:
					user.setGender("男");
					break;
				case R.id.women:
					user.setGender("女");
					break;
				default:
					break;
				}

			}
		});
		List<String> p_data = RegionManager.getInstance(this).getProvinces(); // 实例化一个ArrayAdapter
		provinceAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, p_data);// 第二步：为适配器设置下拉列表下拉时的菜单样式
		provinceAdapter
				.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		// 第三步：将适配器添加到下拉列表上
		province.setAdapter(provinceAdapter);
		// Index 11 is selected as the default province before the listener is attached.
		province.setSelection(11);
		province.setOnItemSelectedListener(provinceListener);
		save.setOnClickListener(saveListener);
	}

	AdapterView.OnItemSelectedListener provinceListener = new AdapterView.OnItemSelectedListener() {

		// Cities are looked up by position + 2 as a string, so position 0 queries "2" and position
		// 11 queries "13". A new adapter then replaces the whole city list.
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// 按所选省份加载城市列表
			List<String> c_data = RegionManager.getInstance(
					RegisterActivity.this).getCities(
					String.valueOf(position + 2));
			cityAdapter = new ArrayAdapter<String>(RegisterActivity.this,
					android.R.layout.simple_spinner_item, c_data);
			cityAdapter
					.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			city.setAdapter(cityAdapter);
		}

		public void onNothingSelected(AdapterView<?> parent) {
		}

	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the screen without submitting anything; false is returned after finish, so
		// the event is reported as not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// 处理按下回退键需要执行的业务逻辑代码
			this.finish();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Reads the device ID through TelephonyManager, which needs the phone-state permission, sends
	 * the validated user fields as named parameters, and registers this activity as the listener
	 * so onSuccess or onFailed receives the result.
	 */
	private void regist() {

		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String deviceId = tm.getDeviceId(); // 取出IMEI
		RequestTask task = new RequestTask(this);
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
		task.setRequestParams(params);
		task.setRequestListener(this);
		task.execute(new String[] {
				"http://apps.quote.example:8068/user/addUser.jsp", });
	}

	/**
	 * Only shows the message; user keeps its values and the form stays open, so the user can
	 * submit again.
	 */
	public void onFailed(String errormsg, int requestTime) {
		Toast.makeText(this, errormsg, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Stores the login name, email, password and province in Config, sets the application region,
	 * marks it as not logged in, then closes the screen.
	 */
	public void onSuccess(JSONObject jsonObject, int requestTime) {
		Toast.makeText(this, R.string.app_user_register_success,
				Toast.LENGTH_SHORT).show();
		Config cfg = Config.instance();
		cfg.saveConfig("loginName", user.getUsername());
		cfg.saveConfig("loginEmail", user.getEmail());
		cfg.saveConfig("loginPassword", user.getPassword());
		cfg.saveConfig("isSavePassword", "true");
		cfg.saveConfig("province", user.getProvince());
		QuoteApplication.setRegion(user.getProvince());
		QuoteApplication.setLoginState(false);
		finish();
	}

}
