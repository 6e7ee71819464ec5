/*
 * Shows the account settings screen: a title bar with a back button, an auto-login slide switch,
 * and a three-row list read from a string array. Tapping a row checks QuoteApplication's login
 * state. When logged out it opens the sign-in screen; otherwise it opens the account info,
 * password change or log screen for that row. Flipping the switch stores the string "true" or
 * "false" under the AutoLogIn config key and shows a short toast.
 */
package com.brasaza.quote.more;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.SigninActivity;
import com.brasaza.quote.more.account.AccountInfoActivity;
import com.brasaza.quote.more.account.LogActivity;
import com.brasaza.quote.more.account.PwdModifyActivity;
import com.brasaza.quote.util.Config;
import com.brasaza.quote.view.SlidButton;

public class AccountSettingActivity extends Activity implements
		AdapterView.OnItemClickListener, SlidButton.OnChangedListener {
	/**
	 * List whose rows come from the account_list array; positions 0 to 2 decide what onItemClick
	 * opens.
	 */
	ListView lv;
	Dialog versionDialog;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_manage);

		init();
	}

	public void init() {
		TextView tv = (TextView) findViewById(R.id.myTitleText);
		tv.setText(getResources().getString(
				R.string.app_user_page_caption));
		Button cancel = (Button) findViewById(R.id.myTitleLeftButton);
		cancel.setText(getResources()
				.getString(R.string.app_title_bar_text_back));
		cancel.setVisibility(View.VISIBLE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountSettingActivity.this.finish();

			}
		});
		// Registering this activity routes every toggle to OnChanged; invalidate asks the switch
		// to redraw.
		SlidButton myBtn = (SlidButton) findViewById(R.id.slipBtn);
		myBtn.SetOnChangedListener(this);
		myBtn.invalidate();
		lv = (ListView) this.findViewById(R.id.accountlist);
		ArrayAdapter<String> aa = new ArrayAdapter<String>(this,
				R.layout.more_row, R.id.row_text, getResources()
						.getStringArray(R.array.account_list));
		lv.setAdapter(aa);
		lv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent intent = new Intent();
		// Positions follow the order of the account_list array, so reordering that array changes
		// which screen each row opens; any position past 2 does nothing.
		switch (position) {
		case 0:
			// Every row is gated the same way: a logged-out user is sent to sign in instead of to
			// the row's screen.
			if (!QuoteApplication.getLogInState()) {
				intent.setClass(this, SigninActivity.class);
			} else {
				intent.setClass(this, AccountInfoActivity.class);
			}
			startActivity(intent);
			break;
		case 1: {
			Intent intent1 = new Intent();
			if (!QuoteApplication.getLogInState()) {
				intent1.setClass(AccountSettingActivity.this,
						SigninActivity.class);
				startActivity(intent1);
			}
			else {
			intent1.setClass(AccountSettingActivity.this,
					PwdModifyActivity.class);
			startActivity(intent1);

			}
			break;
		}
		case 2:
			Intent intent1 = new Intent();
			if (!QuoteApplication.getLogInState()) {
				intent1.setClass(this, SigninActivity.class);
			} else {
				intent1.setClass(this, LogActivity.class);
			}
			startActivity(intent1);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every return to the front, so the push-left animation also plays when coming
		// back from the screens opened here.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void OnChanged(boolean checkState) {
		// The flag is saved as text, not as a boolean, so readers of the AutoLogIn key must
		// compare against the string "true".
		if (checkState) {
			Config.instance().saveConfig("AutoLogIn", "true");

			Toast.makeText(
					this,
					getResources().getString(
							R.string.app_user_page_login_auto),
					Toast.LENGTH_SHORT).show();
		} else {
			Config.instance().saveConfig("AutoLogIn", "false");

			Toast.makeText(
					this,
					getResources().getString(
							R.string.app_user_page_login_auto_cancel),
					Toast.LENGTH_SHORT).show();
		}
	}
}
