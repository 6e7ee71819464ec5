/*
 * Builds the personal-info screen: a menu button and four text lines with the signed-in user's
 * name, company, login name and membership level. The text is not filled when the object is built.
 * Every getView call re-reads the login state and Config first, so the screen shows whoever is
 * signed in at that moment. The menu button only calls the OnOpenListener set by the caller.
 */
package com.brasaza.quote.menu;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.util.Config;
import com.brasaza.quote.view.FlipperLayout.OnOpenListener;

/**
 * 个人信息：显示当前登录用户的资料
 */
public class User {

	private View mUser;

	private Button mMenu;

	private TextView mName;

	private TextView mCompany;

	private TextView mLoginName;

	private TextView mGrade;

	private OnOpenListener mOnOpenListener;

	public User(Context context, Activity activity, QuoteApplication application) {
		mUser = LayoutInflater.from(context).inflate(R.layout.user_info, null);
		findViewById();
		setListener();
	}

	private void findViewById() {
		mMenu = (Button) mUser.findViewById(R.id.user_info_menu);
		mName = (TextView) mUser.findViewById(R.id.user_info_head_name);
		mCompany = (TextView) mUser.findViewById(R.id.user_info_head_company);
		mLoginName = (TextView) mUser.findViewById(R.id.user_info_login);
		mGrade = (TextView) mUser.findViewById(R.id.user_info_grade);
	}

	private void setListener() {
		mMenu.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}
		});
	}

	/**
	 * 每次显示时读取当前登录用户
	 */
	private void init() {
		if (QuoteApplication.getLogInState()) {
			Config config = Config.instance();
			String loginName = config.getConfig("loginName");
			String name = config.getConfig("name");
			// Same fallback as the side menu: an empty display name shows the login name instead.
			mName.setText(name.length() > 0 ? name : loginName);
			mCompany.setText(config.getConfig("companyName"));
			mLoginName.setText("登录名：" + loginName);
			mGrade.setText("会员等级：" + ("2".equals(config.getConfig("status")) ? "VIP会员" : "普通会员"));
		} else {
			mName.setText("未登录");
			mCompany.setText("登录后显示个人信息");
			// The two lower lines are cleared, because the same view is reused and would otherwise
			// keep an earlier user's details after sign-out.
			mLoginName.setText("");
			mGrade.setText("");
		}
	}

	public View getView() {
		init();
		return mUser;
	}

	public void setOnOpenListener(OnOpenListener onOpenListener) {
		mOnOpenListener = onOpenListener;
	}
}
