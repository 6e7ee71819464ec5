/*
 * Shows the car application list and the consultation list as two child activities on one screen,
 * switched by a radio group. onCreate starts both children through the local activity manager and
 * adds their decor views to the flipper in CAR then CONSULT order, so each constant equals its
 * child position, then selects the first tab. The left title button closes the screen; the right
 * one reloads both lists through each child's static instance.
 */
package com.brasaza.quote.ipolicy.insureApply;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brasaza.quote.R;

public class InsureApplicationActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener,View.OnClickListener {

	private ViewFlipper flipper;
	private RadioGroup radioGroup;

	/**
	 * Used as flipper child positions, so they must match the order the views are added in
	 * onCreate.
	 */
	private static int CAR = 0;
	private static int CONSULT = 1;
	private int index = CAR;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_insureapplication_tabbar);
		findView();

		// IDs under which the local activity manager registers the two children, indexed by CAR
		// and CONSULT.
		String[] id = new String[] { "toubao", "zixun" };

		View view0=getLocalActivityManager().startActivity(id[CAR], new Intent(this, CarInsureActivity.class)).getDecorView();
		flipper.addView(view0);

		View view1=getLocalActivityManager().startActivity(id[CONSULT], new Intent(this, InsureConsultActivity.class)).getDecorView();
		flipper.addView(view1);

		// Registered before check below so that selection fires onCheckedChanged and shows the CAR
		// child.
		radioGroup.setOnCheckedChangeListener(this);
		
		showView(index);
		
		radioGroup.check(R.id.company_map);
	}
	
	public void showView(int index){
		flipper.setDisplayedChild(index);
	}
	
	

	/**
	 * Assigns flipper and radioGroup, so it must run before onCreate uses them.
	 */
	public void findView() {

		TextView title = (TextView) findViewById(R.id.myTitleText);
		title.setText(R.string.app_insureapplication_title);

		Button left = (Button) findViewById(R.id.myTitleLeftButton);
		left.setText(R.string.app_common_back);
		left.setVisibility(View.VISIBLE);

		Button right = (Button) findViewById(R.id.myTitleRightButton);
		right.setText(R.string.app_common_refresh);
		right.setVisibility(View.VISIBLE);

		left.setOnClickListener(this);
		right.setOnClickListener(this);

		radioGroup = (RadioGroup) findViewById(R.id.company_main_ui);
		flipper = (ViewFlipper) findViewById(R.id.company_main_view);
	}
	
	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		switch (checkedId) {
		case R.id.company_map:
			index=CAR;
			break;
		case R.id.company_list:
			index=CONSULT;
			break;
		// An unknown id leaves index unchanged, so the current child is shown again.
		default:
			break;
		}
		showView(index);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myTitleLeftButton:
			finish();
			break;
		case R.id.myTitleRightButton:
			// Both instances were set when onCreate started the children, so each press sends two
			// fresh requests.
			CarInsureActivity.instance.init();
			InsureConsultActivity.instance.init();
			break;
		default:
			break;
		}
	}

}
