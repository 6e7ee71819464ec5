/*
 * Lets a new user request a verification code for a mobile number and then submit the code for the
 * username passed in through the intent. Each request runs ClientUtil.getStringFromUrl on a plain
 * background thread. The thread stores the response in a field and posts message 0 to a Handler
 * created with the activity, which dismisses the matching progress dialog. Only the submit path
 * reads its response: a trimmed "success" opens SigninActivity and closes this screen, and
 * anything else shows a failure toast.
 */
package com.brasaza.quote.user;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.R;
import com.brasaza.quote.SigninActivity;
import com.brasaza.quote.util.ClientUtil;

import java.util.regex.Pattern;

public class VerificationActivity extends Activity {

	Button getButton, saveVer;
	TextView vUserName;
	EditText userVerifi;
	/**
	 * Written by the worker threads and read by the handlers; result2 starts as the string "null"
	 * and handler2 never reads it.
	 */
	String result, result2;
	String userName;
	private ProgressDialog pd = null;
	private ProgressDialog pd2 = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.verification);
		result2 = "null";
		init();

	}

	private void init() {
		TextView title = (TextView) findViewById(R.id.myTitleText);
		title.setText("欢迎加入快报价");
		Button b = (Button) findViewById(R.id.myTitleLeftButton);
		b.setVisibility(View.VISIBLE);
		b.setText("返回");
		b.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
		saveVer = (Button) findViewById(R.id.saveVer);// ///////////保存///////////////
		vUserName = (TextView) findViewById(R.id.vUserName);
		userVerifi = (EditText) findViewById(R.id.userverifi);
		Intent intent = this.getIntent();
		// Read from the extra keyed "用户名"; the same value fills the greeting and the submit URL.
		userName = intent.getStringExtra("用户名");
		getButton = (Button) findViewById(R.id.getButton);
		getButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				LayoutInflater inflater = LayoutInflater
						.from(VerificationActivity.this);
				View view = inflater.inflate(R.layout.usermobile, null);

				final EditText userMobileEt = (EditText) view
						.findViewById(R.id.userMobileEt);

				AlertDialog.Builder builder = new AlertDialog.Builder(
						VerificationActivity.this);
				builder.setTitle("     请输入验证手机号                   ");
				builder.setView(view);
				builder.setPositiveButton("  确定  ", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {

						// The number is checked with isMobile before any request is made; an
						// invalid number only shows a toast.
						if (!isMobile(userMobileEt.getText().toString())) {
							Toast.makeText(VerificationActivity.this, "请输入正确的手机号",
									Toast.LENGTH_LONG).show();
						} else {
							// Builds the request URL from the verfication_url resource, using the
							// typed number as its format argument.
							final String url = getResources().getString(
									R.string.verfication_url, userMobileEt
											.getText().toString());
							pd2 = ProgressDialog.show(VerificationActivity.this,
									null, "正在为您验证，请稍候。。。", true, true);
							new Thread(new Runnable() {
								public void run() {
									try {
										result2 = ClientUtil.getStringFromUrl(
												url, VerificationActivity.this);
									} catch (Exception e) {
										e.printStackTrace();
										handler2.sendEmptyMessage(0);
									}
									handler2.sendEmptyMessage(0);
								}
							}).start();
							Toast.makeText(VerificationActivity.this, "正在为您获取验证码！",
									Toast.LENGTH_LONG).show();
							dialog.dismiss();
						}
					}
				});
				builder.show();

			}
		});

		vUserName.setText("        "
				+ intent.getStringExtra("用户名")
				+ "先生（女士），您好！欢迎您加入我们，请您将您获得的验证码填入下面输入框中！");
		saveVer.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				final String code = userVerifi.getText().toString();
				// Uses the verification_url resource, not verfication_url, and fills it with
				// userName and then the typed code.
				final String url = getResources().getString(
						R.string.verification_url, userName, code);
				pd = ProgressDialog.show(VerificationActivity.this, null,
						"正在为您验证，请稍候。。。", true, true);

				new Thread(new Runnable() {

					public void run() {
						try {
							result = ClientUtil.getStringFromUrl(url,
									VerificationActivity.this);
						} catch (Exception e) {
							e.printStackTrace();
							handler.sendEmptyMessage(0);
						}
						handler.sendEmptyMessage(0);
					}
				}).start();

			}

		});
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			// The response counts as success only when it is non-null and equals "success" after
			// trimming: "success\n" passes, while "Success" does not.
			if (msg.what == 0) {
				pd.dismiss();
				if (result != null && result.trim().equals("success")) {
					Toast.makeText(VerificationActivity.this, "验证成功！",
							Toast.LENGTH_LONG).show();
					Intent intent = new Intent();
					// Passes the username to SigninActivity under the key "用户名:".
					intent.putExtra("用户名:", userName);
					intent.setClass(VerificationActivity.this,
							SigninActivity.class);
					VerificationActivity.this.startActivity(intent); // 启动
					VerificationActivity.this.finish();
				} else {
					Toast.makeText(VerificationActivity.this,
							"验证失败，请确认您的验证码有效，并重新进行验证！", Toast.LENGTH_LONG)
							.show();
				}
			}
		}
	};

	private Handler handler2 = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);
			if (msg.what == 0) {
				pd2.dismiss();
			}
		}
	};

	/**
	 * Accepts exactly 11 digits that start with 13, 14, 15 or 18: "13912345678" matches, but
	 * "17012345678" and "1391234567" do not.
	 */
	private boolean isMobile(String strMobile) {
		String strPattern = "^((13[0-9])|(14[0-9])|(15[0-9])|(18[0-9]))\\d{8}$";
		return Pattern.matches(strPattern, strMobile);
	}
}
