/*
 * Lets a signed-in user change their password. The title bar's right button runs save_OnClick,
 * which checks the three fields on the device and, if they pass, posts the old and new values
 * through a RequestTask. The reply comes back to this activity's onFailed or onSuccess. On success
 * the new password is stored in Config under loginPassword and the screen closes.
 */
package com.brasaza.quote.more.account;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.R;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.util.Config;
import org.json.JSONObject;

public class PwdModifyActivity extends Activity implements RequestListener{

	/**
	 * Old, new and confirmation fields. They are bound in init and read by the save click; newPwd
	 * is read again when the server replies.
	 */
	private EditText oldPwd;
	private EditText newPwd;
	private EditText confirmPwd;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.pwd_modify);
		init();
	}

	public void init(){
		oldPwd = (EditText)findViewById(R.id.oldPwd);
		newPwd = (EditText)findViewById(R.id.newPwd);
		confirmPwd = (EditText)findViewById(R.id.confirmPwd);
		
		TextView mytitletext = (TextView) this.findViewById(R.id.myTitleText);
		mytitletext.setText(R.string.app_user_pwd_modify_title);
		Button mytitlelefttext = (Button) this.findViewById(R.id.myTitleLeftButton);
		mytitlelefttext.setVisibility(View.VISIBLE);
		mytitlelefttext.setText(R.string.app_dialog_messge_back);
		mytitlelefttext.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		Button mytitlerighttext = (Button) this.findViewById(R.id.myTitleRightButton);
		mytitlerighttext.setVisibility(View.VISIBLE);
		mytitlerighttext.setText(R.string.app_main_backpreessed_save);
		mytitlerighttext.setOnClickListener(save_OnClick);
	}
	/**
	 * The checks run in order: confirmation mismatch first, then new equal to old. They compare
	 * trimmed text, so "abc " and "abc" count as equal, while the request re-reads the untrimmed
	 * field values.
	 */
	View.OnClickListener save_OnClick = new View.OnClickListener(){
		public void onClick(View v) {
			String oldPwd1 = oldPwd.getText().toString();
			String newPwd1 = newPwd.getText().toString();
			String cfmPwd1 = confirmPwd.getText().toString();
			if (!(newPwd1.trim().equals(cfmPwd1.trim()))) {
				Toast.makeText(PwdModifyActivity.this, "两次新密码输入不一致，请重新输入!", Toast.LENGTH_SHORT).show();
				newPwd.setFocusable(true);
				// Only the confirmation is cleared, so the user retypes it against the kept new
				// password.
				confirmPwd.setText("");
			}else if (oldPwd1.trim().equals(newPwd1.trim())) {
				Toast.makeText(PwdModifyActivity.this, "新旧密码一致,请重新输入新密码!", Toast.LENGTH_LONG).show();
				// Both new fields are cleared because the new value itself was rejected.
				newPwd.setText("");
				confirmPwd.setText("");
				newPwd.setFocusable(true);
			}else {
				// The activity is its own listener, so the reply lands in onFailed or onSuccess
				// below.
				RequestTask task = new RequestTask(PwdModifyActivity.this);
				task.setRequestListener(PwdModifyActivity.this);
				RequestParams params = new RequestParams();
				params.add("oldPwd", oldPwd.getText().toString());
				params.add("newPwd", newPwd.getText().toString());
				task.setRequestParams(params);
				task.execute("http://apps.quote.example:8068/user/pwdModify.jsp");
			}
		}
	};
	
	@Override
	protected void onResume() {
		super.onResume();
		// Replaces the default transition with the zoom animations each time the screen comes to
		// the front.
		this.overridePendingTransition(R.anim.zoom_exit, R.anim.zoom_enter);
	}

	@Override
	public void onFailed(String errormsg, int requestTime) {
		Toast.makeText(this, errormsg, Toast.LENGTH_LONG).show();
		
	}

	@Override
	public void onSuccess(JSONObject jsonObject, int requestTime) {
		Toast.makeText(this, "密码修改成功", Toast.LENGTH_LONG).show();
		// The field is read when the reply arrives, so the stored value is whatever newPwd holds
		// at that moment.
		Config.instance().saveConfig("loginPassword", newPwd.getText().toString());
		finish();
	}

}
