/*
 * Hosts four policy-list activities as pages of a ViewFlipper and switches between them with a
 * RadioGroup. The children are started through the LocalActivityManager and their decor views are
 * added in order, so flipper pages 0 to 3 show the accident, property, life and health lists.
 * tabId maps each radio button to the page with the same index, and the refresh button reloads all
 * four lists.
 */
package com.brasaza.quote.pricepolicy;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brasaza.quote.R;

/**
 * 
 * 价格策略查询
 *
 */

@SuppressWarnings("deprecation")
public class PricepolicyTabActivity extends ActivityGroup implements
		RadioGroup.OnCheckedChangeListener {

	public static PricepolicyTabActivity instance;
	public static RadioGroup radioGroup;
	public static ViewFlipper flipper;
	public static int BASE = 0;
	public static int RISK = 1;
	public static int RESULT = 2;
	public static int INSURE = 3;
	private int index = 0;

	public static int[] tabId = { R.id.app_auto_base, R.id.app_auto_risk,
			R.id.app_auto_result, R.id.app_auto_insure };

	private String[] activityId = { "base", "risk", "result", "insure" };

	public void onCreate(Bundle savedInstanceState) {
		instance = this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_all_pricepolicy);
		// findView assigns flipper and radioGroup, so it must run before the child views are
		// added.
		findView();
		// Starting a child runs its onCreate; TabAccidentActivity and TabHealthActivity set their
		// static instance there, which the refresh button relies on.
		View v1 = getLocalActivityManager().startActivity(activityId[0],
				new Intent(this, TabAccidentActivity.class)).getDecorView();
		flipper.addView(v1);
		View v2 = getLocalActivityManager().startActivity(activityId[1],
				new Intent(this, TabPropertyActivity.class)).getDecorView();
		flipper.addView(v2);
		View v3 = getLocalActivityManager().startActivity(activityId[2],
				new Intent(this, TabLifeActivity.class)).getDecorView();
		flipper.addView(v3);
		View v4 = getLocalActivityManager().startActivity(activityId[3],
				new Intent(this, TabHealthActivity.class)).getDecorView();
		flipper.addView(v4);
		// Registered after findView's initial check, so that check fires no callback;
		// showView(index) shows page 0 instead.
		radioGroup.setOnCheckedChangeListener(this);
		showView(index);
	}

	public void showView(int index) {

		flipper.setDisplayedChild(index);

	}

	/**
	 * 初始化控件
	 */
	public void findView() {
		TextView titletx = (TextView) findViewById(R.id.myTitleText);
		titletx.setText(R.string.app_auto_pricepolicy_title);

		Button leftBtn = (Button) findViewById(R.id.myTitleLeftButton);
		leftBtn.setText(R.string.app_common_back);
		leftBtn.setVisibility(View.VISIBLE);

		leftBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				finish();

			}
		});
		Button rightBtn = (Button) findViewById(R.id.myTitleRightButton);
		rightBtn.setText(R.string.app_common_refresh);
		rightBtn.setVisibility(View.VISIBLE);

		rightBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Re-requests every list; each instance must already exist, which holds once
				// onCreate has started all four children.
				TabAccidentActivity.instance.init();
				TabHealthActivity.instance.init();
				TabLifeActivity.instance.init();
				TabPropertyActivity.instance.init();

			}
		});

		radioGroup = (RadioGroup) findViewById(R.id.app_auto_main_ui);
		flipper = (ViewFlipper) findViewById(R.id.app_auto_main_view);
		radioGroup.check(tabId[0]);

	}

	/**
	 * 选项卡切换
	 */
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		// An unknown id leaves index unchanged, so the current page is simply shown again.
		switch (checkedId) {
		case R.id.app_auto_base:
			index = BASE;
			break;
		case R.id.app_auto_risk:
			index = RISK;
			break;
		case R.id.app_auto_result:
			index = RESULT;
			break;
		case R.id.app_auto_insure:
			index = INSURE;
			break;
		default:
			break;
		}
		showView(index);

	}
}
