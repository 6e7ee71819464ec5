/*
 * Hosts the map and list screens as two child activities inside one ViewFlipper, and a radio group
 * switches which one is shown.
 */
package com.brasaza.quote.company;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.brasaza.quote.R;

public class CompanyActivity extends ActivityGroup implements RadioGroup.OnCheckedChangeListener{
	
	private RadioGroup radioGroup;
	private ViewFlipper flipper;
	private static int MAP = 0;
	private static int LIST = 1;
	private int  index=0;
	//确定tab
	private String[] activityId = new String[] { "map", "list" };

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_tabbar);
		
		// Children are added map first, then list, so flipper child 0 is the map and child 1 is
		// the list, matching MAP and LIST.
		findView();
		// map
		View view = getLocalActivityManager().startActivity(activityId[0],
				new Intent(this, BranchMapActivity.class)).getDecorView();
		flipper.addView(view);

		// list
		View listView = getLocalActivityManager().startActivity(activityId[1],
				new Intent(this, CompanyListActivity.class)).getDecorView();
		flipper.addView(listView);
		
		// The listener is set before check is called, so the initial selection also goes through
		// onCheckedChanged and shows the map.
		radioGroup.setOnCheckedChangeListener(this);
		showView(index);
		radioGroup.check(R.id.company_map);
		
	}
	


	public void showView(int index) {
		flipper.setDisplayedChild(index);
	}

	public void findView() {
	    ((TextView) findViewById(R.id.myTitleText)).setText(R.string.app_company_double_title);
		radioGroup = (RadioGroup) findViewById(R.id.company_main_ui);
		flipper = (ViewFlipper) findViewById(R.id.company_main_view);

	}

	@Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
		  switch (checkedId)
	        {
	            case R.id.company_map:
	            index=MAP;
	            break;
	            case R.id.company_list:
	            index=LIST;
	            break;
	        // An unknown id leaves index unchanged, so the current view stays shown.
	        default:  
	           
	            break;
	        }
	        showView(index);

	}

}
