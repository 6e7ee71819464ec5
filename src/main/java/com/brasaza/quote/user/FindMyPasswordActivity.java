/*
 * Collects a user name, mobile number and email, validates them, and asks a server to send a new
 * password. init fills the fields from the intent and Config and wires the title-bar buttons, and
 * the confirm handler checks the inputs, shows a progress dialog and fetches a URL on a worker
 * thread. The thread stores the response in result and posts message 0 to handler, which runs on
 * the main thread, dismisses the dialog, shows a success or failure toast and finishes the
 * activity in both cases.
 */
package com.brasaza.quote.user;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.R;
import com.brasaza.quote.util.AppUtil;
import com.brasaza.quote.util.ClientUtil;
import com.brasaza.quote.util.Config;

public class FindMyPasswordActivity extends Activity {
	private EditText findUserName;
	private EditText findMobile;
	private EditText findEmailAddr;
	private ProgressDialog pd = null;
	/**
	 * Written by the worker thread and read by handler only after the message that thread sends,
	 * so the read follows the write.
	 */
	String result;
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only message 0 is ever sent, and pd was created just before the thread started, so
			// it is set here.
			if (msg.what == 0) {
				pd.dismiss();
				// Success needs the trimmed response to equal "success" exactly, and null, which
				// is left when the fetch throws, counts as failure.
				if (result != null && result.trim().equals("success")) {
					Toast.makeText(FindMyPasswordActivity.this, "正在为您获取新密码,"+"我们将会将您的"+ "新密码" +"发送至您的手机和邮箱", Toast.LENGTH_LONG).show();
					FindMyPasswordActivity.this.finish();
				}else {
					Toast.makeText(FindMyPasswordActivity.this, "您的数据可能有误 ！我们无法为您发送信息!", Toast.LENGTH_LONG).show();
					FindMyPasswordActivity.this.finish();
				}
			
			
		}
		
		
	};

	};
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.findmypassword);
        init();
    }
    private void init(){
    	((TextView)findViewById(R.id.myTitleText)).setText("找回密码");
    	Button back_but = (Button)findViewById(R.id.myTitleLeftButton);
    	Button confirm_but = (Button)findViewById(R.id.myTitleRightButton);
    	back_but.setVisibility(View.VISIBLE);
    	confirm_but.setVisibility(View.VISIBLE);
    	confirm_but.setText("确定");
    	back_but.setText("返回");
    	findUserName = (EditText)findViewById(R.id.findUserName);
    	findMobile = (EditText)findViewById(R.id.findMobile);
    	findEmailAddr = (EditText)findViewById(R.id.findEmailAddress);
    	/* 传递过来的参数 */
    	findUserName.setText(getIntent().getStringExtra("userName"));
    	/* 本地读取出来的参数,有可能是空 */
    	findMobile.setText(Config.instance().getConfig("userMobile"));
    	findEmailAddr.setText(Config.instance().getConfig("loginEmail"));
    	// Chooses which hint toast to show depending on whether a stored mobile number exists.
    	if (!Config.instance().getConfig("userMobile").equals("")) {
			Toast.makeText(FindMyPasswordActivity.this, "请认真核对以下信息，确保正确！", Toast.LENGTH_LONG)
			.show();
             } else {
       		Toast.makeText(FindMyPasswordActivity.this,
       				                           "请正确填写以下信息，以便我们能将新密码发送给您！", Toast.LENGTH_LONG)
       				                           .show();
           }
    	
    	back_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				FindMyPasswordActivity.this.finish();				
			}
		});
    	confirm_but.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String uName = findUserName.getText().toString();
				final String uMob = findMobile.getText().toString();
				final String uMail = findEmailAddr.getText().toString();
				
				// Checks run in order: mobile empty, mobile format, email empty, email format. The
				// first failure shows a toast, focuses that field and stops, and a bad format also
				// clears the field.
				if (findMobile.getText().toString().equals("")) {
					Toast.makeText(FindMyPasswordActivity.this, "手机不能为空！", Toast.LENGTH_LONG).show();
					findMobile.requestFocus();
				} else if (!AppUtil.checkMobile(findMobile.getText()
						.toString())) {
					Toast.makeText(FindMyPasswordActivity.this, "您所输入的手机号码不正确，请重新输入！",
							Toast.LENGTH_LONG).show();
					findMobile.setText("");
					findMobile.requestFocus();
				} else if (findEmailAddr.getText().toString().equals("")) {
					Toast.makeText(FindMyPasswordActivity.this, "邮箱地址不能为空！",
							Toast.LENGTH_LONG).show();
					findEmailAddr.requestFocus();
				} else if (!AppUtil.checkEmail(findEmailAddr.getText()
						.toString())) {
					Toast.makeText(FindMyPasswordActivity.this, "您所输入的邮箱地址不正确，请重新输入！",
							Toast.LENGTH_LONG).show();
					findEmailAddr.setText("");
					findEmailAddr.requestFocus();
				} else {
					pd = ProgressDialog.show(FindMyPasswordActivity.this, null, "正在验证，请稍候。。。",
							    true, true);
					// The three inputs are substituted into the find_user_url string resource as
					// format arguments, in the order name, mobile, email.
					final String url = getResources().getString(R.string.find_user_url,uName,uMob,uMail);
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								result = ClientUtil.getStringFromUrl(url,FindMyPasswordActivity.this);
								
							} catch (Exception e) {
								e.printStackTrace();
							}
							// This message is sent after the try block even when the fetch throws,
							// so the dialog is dismissed in either case.
							handler.sendEmptyMessage(0);
						}
					}).start();
					
				}
				
			}
		});
    }
}
