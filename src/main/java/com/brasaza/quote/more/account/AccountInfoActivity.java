/*
 * Shows the signed-in account's profile in two steps. The login name and membership level are
 * filled at once from Config. The remaining ten fields wait for a server request sent by
 * getResult, whose RequestTask reports back through onSuccess or onFailed on this activity. The
 * edit button leaves this screen for AccountInfoModifyActivity, and back simply closes it.
 */
package com.brasaza.quote.more.account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.R;
import com.brasaza.quote.common.Constant;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.util.Config;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 基本资料: shows the signed-in account's profile from user/getUserInfo.jsp
 */
public class AccountInfoActivity extends Activity implements RequestListener {

	/**
	 * The ten fields after isVIP are filled only by onSuccess; username and isVIP come from
	 * Config.
	 */
	private TextView username, isVIP, realname, idnum, phone, tel, qq,
			address, certificate, businesstime, itype, remark;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_info);
		init();
	}

	public void init() {
		TextView tv = (TextView) findViewById(R.id.myTitleText);
		tv.setText("基本资料");

		Button back = (Button) findViewById(R.id.myTitleLeftButton);
		Button edit = (Button) findViewById(R.id.myTitleRightButton);
		back.setText("返回");
		edit.setText("编辑");
		back.setVisibility(View.VISIBLE);
		edit.setVisibility(View.VISIBLE);

		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// the edit screen opens this screen again when it goes back
				startActivity(new Intent(AccountInfoActivity.this,
						AccountInfoModifyActivity.class));
				finish();
			}
		});

		username = (TextView) findViewById(R.id.ui_username);
		isVIP = (TextView) findViewById(R.id.ui_isVIP);
		realname = (TextView) findViewById(R.id.ui_realname);
		idnum = (TextView) findViewById(R.id.ui_idnum);
		phone = (TextView) findViewById(R.id.ui_phone);
		tel = (TextView) findViewById(R.id.ui_tel);
		qq = (TextView) findViewById(R.id.ui_qq);
		address = (TextView) findViewById(R.id.ui_address);
		certificate = (TextView) findViewById(R.id.ui_certificate);
		businesstime = (TextView) findViewById(R.id.ui_businesstime);
		itype = (TextView) findViewById(R.id.ui_itype);
		remark = (TextView) findViewById(R.id.ui_remark);

		username.setText(Config.instance().getConfig(Constant.USERNAME));
		isVIP.setText("2".equals(Config.instance().getConfig("status")) ? "VIP会员"
				: "普通会员");

		getResult();
	}

	private void getResult() {
		RequestTask task = new RequestTask(this);
		RequestParams params = new RequestParams();
		// The request is tagged with time 1 and sent with an empty RequestParams; both callbacks
		// receive the tag, but neither reads it.
		task.setRequestTime(1);
		task.setRequestParams(params);
		task.setRequestListener(this);
		// Sent only after every TextView above is bound, because onSuccess writes to them.
		task.execute(new String[] { Constant.URL_USER_BASEINFO });
	}

	@Override
	public void onFailed(String errormsg, int requestTime) {
		// The server's message is shown as is; the profile fields keep what the layout gave them.
		Toast.makeText(this, errormsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(JSONObject jo, int requestTime) {
		try {
			realname.setText(jo.getString("realname"));
			idnum.setText(jo.getString("idNum"));
			phone.setText(jo.getString("mobTel"));
			tel.setText(jo.getString("tel"));
			qq.setText(jo.getString("qq"));
			address.setText(jo.getString("address"));
			certificate.setText(jo.getString("certificateId"));
			// businessTime is read as an integer, so a value that is not a number raises
			// JSONException just as a missing key would.
			businesstime.setText(String.valueOf(jo.getInt("businessTime")));
			itype.setText(jo.getString("i_Type"));
			remark.setText(jo.getString("remark"));
		} catch (JSONException e) {
			Toast.makeText(this, "数据解析出错:" + e.getLocalizedMessage(),
					Toast.LENGTH_SHORT).show();
		}
	}
}
