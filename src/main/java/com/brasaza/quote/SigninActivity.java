/*
 * Login screen. It fills in the saved name, and the saved password if the user chose to keep it,
 * from Config. It checks the input, then sends the credentials through RequestTask with this
 * activity as the listener. A request time of 1 marks the login call and 2 marks the later
 * device-binding call, and both callbacks branch on that value. A successful login writes the
 * account fields to Config and sets the login state. It binds the device if needed, opens
 * clsTarget if one is set, closes the screen and broadcasts an avatar refresh.
 */
package com.brasaza.quote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.user.FindMyPasswordActivity;
import com.brasaza.quote.user.RegisterActivity;
import com.brasaza.quote.util.Config;
import org.json.JSONObject;
import com.brasaza.quote.util.AppLog;

public class SigninActivity extends Activity implements RequestListener {
	EditText txtLoginName;
	EditText txtLoginPassword;
	CheckBox chkIsSavePassword;
	Button btnLogin;
	LinearLayout layout = null;
	AlertDialog updateDialog;
	boolean needUpdate = false;
	String result = "";
	Button btnFindPassword;
	/**
	 * username, pass and isSavePassword are captured in doLogin and read back in onSuccess, so
	 * onSuccess relies on doLogin having run first.
	 */
	String username;
	String pass;
	boolean isSavePassword;
	/**
	 * Static screen to open after a successful login. When it is null the login screen just
	 * closes.
	 */
	public static Class<?> clsTarget;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.startup);
		txtLoginName = (EditText) findViewById(R.id.login_name);
		chkIsSavePassword = (CheckBox) findViewById(R.id.isSavePassword);
		txtLoginPassword = (EditText) findViewById(R.id.login_pwd);
		layout = (LinearLayout) findViewById(R.id.app_login_input_layout);
		init();
	}

	void init() {
		Config config = Config.instance();
		String name = config.getConfig("loginName");
		String isSavePassword = config.getConfig("isSavePassword");
		String password = config.getConfig("loginPassword");
		if (name != null)
			txtLoginName.setText(name);
		// Only the exact string "true" restores the password. A null or any other value leaves the
		// box unchecked and the password field empty.
		if ("true".equals(isSavePassword)) {
			chkIsSavePassword.setChecked(true);
			txtLoginPassword.setText(password);
		} else {
			chkIsSavePassword.setChecked(false);
		}

	}

	/**
	 * The name is checked before the password, so at most one toast appears. Input is not trimmed,
	 * so a value made only of spaces passes the check.
	 */
	public void doLogin(View v) {
		username = txtLoginName.getText().toString();
		pass = txtLoginPassword.getText().toString();
		isSavePassword = chkIsSavePassword.isChecked();
		if (username.length() == 0) {
			Toast.makeText(getApplicationContext(), "账号不能为空！",
					Toast.LENGTH_LONG).show();
			txtLoginName.requestFocus();

		} else if (pass.length() == 0) {
			Toast.makeText(getApplicationContext(), "密码不能为空！",
					Toast.LENGTH_LONG).show();
			txtLoginPassword.requestFocus();
		} else {
			try {
				RequestTask task = new RequestTask(this);
				RequestParams params = new RequestParams();
				params.add("m",username);
				params.add("p", pass);
				task.setRequestParams(params);

				task.setRequestListener(this);
				// Tags this as the login request, so onSuccess and onFailed can tell it apart from
				// the binding request, which uses 2.
				task.setRequestTime(1);
				task.execute("http://apps.quote.example:8068/m/login.jsp");
			} catch (Exception e) {
				// Setup errors are only logged; the user sees no message.
				AppLog.logDebug("error:" + e.getLocalizedMessage());
			}

		}
	}

	/**
	 * One click handler serves both buttons and dispatches on the view id. Any other id does
	 * nothing.
	 */
	public void createNewUser(View view) {
		switch (view.getId()) {
		case R.id.registerButton:
			Intent intent = new Intent(this, RegisterActivity.class);
			startActivity(intent);	
			break;
		case R.id.findMyPassword:
			Intent intent_findmypassword = new Intent(this, FindMyPasswordActivity.class);
			EditText login_name = (EditText)this.findViewById(R.id.login_name);
			String userName = login_name.getText().toString();
			// Passes the name currently typed, which may be empty, so the recovery screen can fill
			// it in.
			intent_findmypassword.putExtra("userName", userName);
			startActivity(intent_findmypassword);
			break;
		}	
	}

	@Override
	public void onFailed(String errormsg, int requestTime) {
		// Failures of the binding request (time 2) are ignored without any message.
		if (requestTime == 1)
			Toast.makeText(this, errormsg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess(JSONObject jsonObject, int requestTime) {
		if (requestTime == 1) {
			Toast.makeText(this, "登陆成功", Toast.LENGTH_SHORT).show();
			try {
				// getLong, getInt and getString throw if a key is missing. The catch below then
				// logs the error and skips everything after it, including finish, so the screen
				// stays open.
				long companyId = jsonObject.getLong("companyId");
				long accountId = jsonObject.getLong("accountId");
				long memberId = jsonObject.getLong("memberId");
				short vip = (short) jsonObject.getInt("vip");
				String deviceID = jsonObject.getString("deviceId");
				String name  = jsonObject.getString("name");
				String companyName  = jsonObject.getString("companyName");
				String accessRole = jsonObject.getString("accessRole");

				AppLog.logDebug("companyId:" + companyId);
				AppLog.logDebug("accountId:" + accountId);
				AppLog.logDebug("memberId:" + memberId);
				AppLog.logDebug("vip:" + vip);
				AppLog.logDebug("deviceID:" + deviceID);
				AppLog.logDebug("companyName:" + companyName);
				

				Config config = Config.instance();
				if (isSavePassword) {
					config.saveConfig("isSavePassword", "true");
					config.saveConfig("loginPassword", pass);
				} else {
					config.saveConfig("isSavePassword", "false");
					// When saving is off, the stored password is overwritten with an empty string,
					// which clears any password saved earlier.
					config.saveConfig("loginPassword", "");

				}
				config.saveConfig("loginName", username);
				config.saveConfig("accountId", String.valueOf(accountId));
				config.saveConfig("accessRole", String.valueOf(accessRole));
				config.saveConfig("companyId", "" + companyId);
				config.saveConfig("memberId", "" + memberId);
				// The vip value is stored under the key "status".
				config.saveConfig("status", ""+ vip);
				config.saveConfig("deviceId", deviceID);
				config.saveConfig("name", name);
				config.saveConfig("companyName", companyName);

				QuoteApplication.setLoginState(true);
				QuoteApplication.setCompanyId(companyId);
				
				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				// The local device ID is lowercased, and a null ID becomes an empty string.
				deviceID = tm.getDeviceId() == null ? "" : tm.getDeviceId().toLowerCase();
				AppLog.logDebug("deviceID:" + deviceID);
				// Compares the local ID with the server's deviceId saved just above. For example,
				// server "abc" and local "abd" trigger binding, and so does any empty local ID. A
				// match skips the request.
				if (!deviceID.equals(Config.instance().getConfig("deviceId"))
						|| "".equals(deviceID)) {
					AppLog.logDebug("execute binding!");
					RequestTask task = new RequestTask(this);
					RequestParams params = new RequestParams();
					task.setRequestParams(params);
					params.add("deviceId", deviceID);
					task.setRequestListener(this);
					task.setRequestTime(2);
					task.setProgress(false);
					task.execute("http://apps.quote.example:8068/user/userBindDeviceId.jsp");
				}
				
				//进入目标界面
				if(clsTarget !=null){
					Intent i = new Intent(this, clsTarget);
					// The categoryId is forwarded only when it is non-zero, because 0 is the
					// default returned when the extra is absent.
					int categoryId = getIntent().getIntExtra("categoryId", 0);
					if(categoryId != 0){
						i.putExtra("categoryId", categoryId);
					}
					startActivity(i);
				}
				
				finish();
				
				//广播刷新头像
				Intent intent = new Intent();
				intent.setAction("com.brasaza.quote.refresh.avatar");
				this.sendBroadcast(intent);
				
			} catch (Exception e) {
				AppLog.logDebug("error:" + e.getLocalizedMessage());
			}
		}else if(requestTime ==2){
			AppLog.logDebug("绑定成功");
		}
	}
}
