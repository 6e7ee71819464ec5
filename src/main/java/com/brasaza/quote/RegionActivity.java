/*
 * Shows a region picker with two lists: one copied from the application's region array, and one
 * holding either the automatically detected region or a "locating..." placeholder. Choosing a row
 * in either list stores the region in QuoteApplication and in Config under "province", then closes
 * the screen. Other code can reach the live screen through the static instance and push a newly
 * detected region into the second list with setRegion, which needs init to have run first.
 */
package com.brasaza.quote;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.brasaza.quote.util.Config;

import java.util.ArrayList;
import java.util.List;

public class RegionActivity extends Activity implements OnItemClickListener {
	
	ListView regionList;
	ListView autoRegionList;
	/**
	 * Assigned in onCreate before init runs, so it always refers to the most recently created
	 * screen.
	 */
	public static RegionActivity instance;
	ArrayAdapter<String> autoRegionAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		instance = this;
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.region);
		init();
	}
	
	public void init(){
		TextView title=(TextView) findViewById(R.id.myTitleText);
		title.setText("选择地域");
		
		// This guard stops the lists and adapters from being rebuilt if init is called again on
		// the same screen.
		if(regionList == null){
			regionList = (ListView)findViewById(R.id.regionList);
			regionList.setOnItemClickListener(this);
			regionList.setAdapter(new ArrayAdapter<String>(this,R.layout.region_row,R.id.region, getData()));

			// autoRegionList must be assigned before getAutoData runs, because that method
			// attaches its click listener to this list.
			autoRegionList = (ListView)findViewById(R.id.autoRegionList);
			autoRegionAdapter = new ArrayAdapter<String>(this,R.layout.region_row,R.id.region, getAutoData());
			autoRegionList.setAdapter(autoRegionAdapter);
			
		}
	}
	
	/**
	 * Replaces the single row of the detected-region list. autoRegionAdapter is null until init
	 * has run.
	 */
	public void setRegion(String region){
		autoRegionAdapter.clear();
		autoRegionAdapter.add(region);
		autoRegionAdapter.notifyDataSetChanged();
	}
	private List<String> getAutoData(){
		List<String> data = new ArrayList<String>();
		String autoRegion = QuoteApplication.getAutoRegion();
		if(autoRegion != null){
			data.add(autoRegion);
			// The listener is attached only when a region is already known, so the placeholder row
			// does nothing when tapped. On a tap it reads getAutoRegion again instead of using the
			// text shown in the row.
			autoRegionList.setOnItemClickListener(new OnItemClickListener(){
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String region = QuoteApplication.getAutoRegion();
					QuoteApplication.setRegion(region);
					Config.instance().saveConfig("province", region);
					finish();
				}
			});
		}else{
			data.add("正在定位...");
		}
		return data;
	}
	private List<String> getData(){
		List<String> data = new ArrayList<String>();
		QuoteApplication app = (QuoteApplication)getApplication();
		for(String r: app.regions){
			data.add(r);
		}
		return data;
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the regions array directly. This works because getData copies that
		// array in the same order.
		String region = ((QuoteApplication)getApplication()).regions[position];
		QuoteApplication.setRegion(region);
		Config.instance().saveConfig("province", region);
		finish();
	}
	
	@Override
	protected void onResume() {
		
		// 自定义动画
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
		
		super.onResume();
	}
}
