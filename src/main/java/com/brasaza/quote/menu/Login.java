/*
 * Builds the login screen, fills it from saved Config values and sends the typed account and
 * password as an asynchronous request with this object as the listener. Request tag 1 marks the
 * login call and tag 2 marks a follow-up device-binding call, so onSuccess and onFailed branch on
 * that tag. A successful login writes the account details back to Config and sets the static login
 * state, then may bind the device, opens the target activity and broadcasts an avatar refresh.
 */
package com.brasaza.quote.menu;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brasaza.quote.MainActivity;
import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.user.FindMyPasswordActivity;
import com.brasaza.quote.user.RegisterActivity;
import com.brasaza.quote.util.Config;
import org.json.JSONObject;
import com.brasaza.quote.util.AppLog;
import com.brasaza.quote.view.FlipperLayout;

public class Login implements RequestListener {
	private Context mContext;
	private QuoteApplication mApplication;
	private View mLogin;
	private FlipperLayout.OnOpenListener mOnOpenListener;

	Button btnFindPassword, btnLogin, btnRegister, findMyPassword;
	CheckBox chkIsSavePassword;
	EditText txtLoginName, txtLoginPassword;
	LinearLayout layout = null;
	boolean needUpdate = false;
	/**
	 * login() captures these and onSuccess reads them later, so they hold the values from the most
	 * recent submit, not what the fields show now.
	 */
	String username, pass;
	boolean isSavePassword;
	String result = "";
	/**
	 * The activity opened after a successful login; it is public and static, so one assignment
	 * affects every Login instance, and null skips the navigation.
	 */
	public static Class<?> clsTarget = MainActivity.class;

	public Login(Context context, QuoteApplication application) {
		mContext = context;
		mApplication = application;

		// The view is inflated without a parent and handed out by getView. The three setup calls
		// must run in this order, because the listeners and init use the widgets found first.
		mLogin = LayoutInflater.from(context).inflate(R.layout.startup, null);
		findViewById();
		setListener();
		init();
	}

	private void findViewById() {
		btnLogin = (Button) mLogin.findViewById(R.id.login_button_login);
		txtLoginName = (EditText) mLogin.findViewById(R.id.login_name);
		chkIsSavePassword = (CheckBox) mLogin.findViewById(R.id.isSavePassword);
		txtLoginPassword = (EditText) mLogin.findViewById(R.id.login_pwd);
		layout = (LinearLayout) mLogin
				.findViewById(R.id.app_login_input_layout);
		btnRegister = (Button) mLogin.findViewById(R.id.registerButton);
		findMyPassword = (Button) mLogin.findViewById(R.id.findMyPassword);

	}

	private void setListener() {
		btnLogin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				login();
			}
		});
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mContext.startActivity(new Intent(mContext,
						RegisterActivity.class));
			}
		});
		findMyPassword.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mContext,
						FindMyPasswordActivity.class);
				// Passes the account name as currently typed, even when it is empty, so the
				// find-password screen can prefill it.
				intent.putExtra("userName", txtLoginName.getText().toString());
				mContext.startActivity(intent);
			}
		});
	}

	private void init() {
		Config conf = Config.instance();
		String loginName = conf.getConfig("loginName");
		String status = conf.getConfig("isSavePassword");
		String password = conf.getConfig("loginPassword");
		if (loginName != null) {
			txtLoginName.setText(loginName);
		}
		// The saved password is restored only when the flag is stored as exactly "true"; any other
		// value, including null, leaves the password field empty and the box unchecked.
		if ("true".equals(status)) {
			chkIsSavePassword.setChecked(true);
			txtLoginPassword.setText(password);
		} else {
			chkIsSavePassword.setChecked(false);
		}
	}

	public void login() {
		username = txtLoginName.getText().toString();
		pass = txtLoginPassword.getText().toString();
		isSavePassword = chkIsSavePassword.isChecked();
		// Only the first empty field is reported. Nothing is trimmed, so a name made of one space
		// counts as non-empty and is sent.
		if (username.length() == 0) {
			Toast.makeText(mContext, "账号不能为空！", Toast.LENGTH_LONG).show();
			txtLoginName.requestFocus();
		} else if (pass.length() == 0) {
			Toast.makeText(mContext, "密码不能为空！", Toast.LENGTH_LONG).show();
			txtLoginPassword.requestFocus();
		} else {

			try {

				String uri = "http://apps.insurance.example:8068/m/login.jsp";
				RequestTask requestTask = new RequestTask(mContext);
				RequestParams params = new RequestParams();
				params.add("m", username);
				params.add("p", pass);
				requestTask.setRequestParams(params);
				requestTask.setRequestListener(this);
				// Tag 1 routes the reply to the login branch of onSuccess and lets onFailed show
				// the error.
				requestTask.setRequestTime(1);
				requestTask.execute(uri);
			} catch (Exception ex) {
				AppLog.logDebug("error:" + ex.getLocalizedMessage());
			}

		}
	}

	public View getView() {
		return mLogin;
	}

	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		this.mOnOpenListener = onOpenListener;
	}

	@Override
	public void onFailed(String s, int requestTime) {
		// Only login failures are shown; a failed binding request (tag 2) stays silent.
		if (requestTime == 1) {
			Toast.makeText(mContext, s, Toast.LENGTH_LONG).show();
		}
	}

	@Override
	public void onSuccess(JSONObject json, int requestTime) {
		if (requestTime == 1) {
			// The toast appears before parsing. A reply that lacks one of these keys throws a
			// JSONException, which the catch logs, and Config is updated only up to the failing
			// key.
			Toast.makeText(mContext, "登陆成功", Toast.LENGTH_SHORT).show();
			try {
				long companyId = json.getLong("companyId");
				long accountId = json.getLong("accountId");
				long memberId = json.getLong("memberId");
				short vip = (short) json.getInt("vip");
				String deviceID = json.getString("deviceId");
				String name = json.getString("name");
				String companyName = json.getString("companyName");

				AppLog.logDebug("companyId:" + companyId);
				AppLog.logDebug("accountId:" + accountId);
				AppLog.logDebug("memberId:" + memberId);
				AppLog.logDebug("vip:" + vip);
				AppLog.logDebug("deviceID:" + deviceID);
				AppLog.logDebug("companyName:" + companyName);

				Config conf = Config.instance();
				// When saving is off, the stored password is overwritten with an empty string, so
				// the next init fills in only the name.
				if (isSavePassword) {
					conf.saveConfig("isSavePassword", "true");
					conf.saveConfig("loginPassword", pass);
				} else {
					conf.saveConfig("isSavePassword", "false");
					conf.saveConfig("loginPassword", "");
				}
				conf.saveConfig("loginName", username);

				conf.saveConfig("accountId", String.valueOf(accountId));

				conf.saveConfig("companyId", companyId + "");

				conf.saveConfig("memberId", memberId + "");

				conf.saveConfig("status", vip + "");

				conf.saveConfig("deviceId", deviceID);
				conf.saveConfig("name", name);
				conf.saveConfig("companyName", companyName);
				QuoteApplication.setLoginState(true);
				QuoteApplication.setCompanyId(companyId);

				// 获取deviceID
				TelephonyManager tm = (TelephonyManager) mContext
						.getSystemService(Context.TELEPHONY_SERVICE);
				// The phone's id is lowercased and compared with the value just stored from the
				// server. For example, a server id "abc" and a phone id "ABC" match, so no binding
				// is sent. A null phone id becomes "", which always triggers binding.
				deviceID = tm.getDeviceId() == null ? "" : tm.getDeviceId().toLowerCase();
				AppLog.logDebug("deviceID:" + deviceID);
				// 判断是否完成绑定
				if (!deviceID.equals(Config.instance().getConfig("deviceId"))
						|| "".equals(deviceID)) {
					AppLog.logDebug("execute binding!");
					String uri1 = "http://apps.insurance.example:8068/user/userBindDeviceId.jsp";
					RequestTask requestTask1 = new RequestTask(mContext);
					RequestParams params1 = new RequestParams();
					requestTask1.setRequestParams(params1);
					params1.add("deviceId", deviceID);
					requestTask1.setRequestListener(this);
					// With tag 2, onSuccess only logs the reply, and no progress indicator is
					// shown for this call.
					requestTask1.setRequestTime(2);
					requestTask1.setProgress(false);
					requestTask1.execute(uri1);
				}

				// 跳转页面或更新人头像
				if (clsTarget != null) {

					Intent intent = new Intent(mContext, clsTarget);
					// The cast requires the context to be an Activity; otherwise it throws, the
					// catch logs it and the avatar broadcast is skipped. A categoryId of 0 is
					// treated as absent and is not forwarded.
					int categoryId = ((Activity) mContext).getIntent()
							.getIntExtra("categoryId", 0);
					if (categoryId != 0)
						intent.putExtra("categoryId", categoryId);
					mContext.startActivity(intent);
				}

				Intent uIntent = new Intent();
				uIntent.setAction("com.brasaza.quote.refresh.avatar");
				mContext.sendBroadcast(uIntent);
			} catch (Exception ex) {
				AppLog.logDebug("error:" + ex.getLocalizedMessage());
			}
		} else if (requestTime == 2) {
			AppLog.logDebug("绑定成功");
		}

	}
}
