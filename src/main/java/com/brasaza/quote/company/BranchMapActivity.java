/*
 * Shows a company's branches as markers on a map. onCreate works out the province, city and
 * company id, using fallbacks where needed, and starts one RequestTask. onSuccess parses the
 * returned "data" array into CompanyBranch objects, and marker() turns each branch into a CMarker
 * on the MapView. Tapping a marker opens an info window with that branch's name, address and
 * phone, found through markerList by the index given to its listener. The fields list, markerList
 * and mLocationOverlay are only set once a successful response arrives, so marker(), the click
 * callbacks and the pause/resume handling depend on onSuccess having run.
 */
package com.brasaza.quote.company;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.go2map.mapapi.Bounds;
import com.go2map.mapapi.InfoWindow;
import com.go2map.mapapi.InfoWindowOptions;
import com.go2map.mapapi.Label;
import com.go2map.mapapi.LabelOptions;
import com.go2map.mapapi.MapView;
import com.go2map.mapapi.Marker;
import com.go2map.mapapi.MarkerOptions;
import com.go2map.mapapi.MyLocationOverlay;
import com.go2map.mapapi.Point;
import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.domain.CompanyBranch;
import com.brasaza.quote.util.Config;
import com.brasaza.quote.util.AppLog;
import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public  class BranchMapActivity extends Activity implements RequestListener{
	
	private MapView mapView;
	private MyLocationOverlay mLocationOverlay;
	
	private List<CompanyBranch> list;
	private List<CMarker> markerList;
	private String companyId ;
	private String province;
	private String city;
	/**
	 * Set by makeBound only when more than one branch is shown; it stays null for zero or one
	 * branch.
	 */
	Bounds bounds = null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.company_map);
		mapView  = (MapView) findViewById(R.id.mapView);
        
        // The auto-detected value comes first. An empty value falls back to the stored config and
        // then to a fixed default, so province and city are never empty in the request.
        province = QuoteApplication.getAutoProvince();
		city = QuoteApplication.getAutoCity();
		
		if(TextUtils.isEmpty(province)){
			province = Config.instance().getConfig("province");
			province= TextUtils.isEmpty(province)?"湖北":province;
		}
		if(TextUtils.isEmpty(city)){
			city = Config.instance().getConfig("city");
			city= TextUtils.isEmpty(city)?"武汉":city;
		}
		
		companyId = Config.instance().getConfig("companyId");
		companyId = TextUtils.isEmpty(companyId)?"100073":companyId; //默认公司id
		// This activity is registered as the listener, so the result arrives in onSuccess or
		// onFailed below.
		RequestTask task = new RequestTask(this);
		RequestParams params = new RequestParams();
		params.add("companyId", companyId);
		params.add("province", province);
		params.add("city", city);
		task.setRequestParams(params);
		task.setRequestListener(this);
		task.execute(new String[]{"http://branches.example:8068/branchs.jsp"});
	}
	
	/**
	 * Builds one CMarker per branch and appends each to the map overlays and to markerList in the
	 * same order, so a marker's listener index equals its slot in markerList. One branch centres
	 * the map on it at level 13. Several branches centre it on the middle of the box around all
	 * parsed coordinates at level 11. No branches add no marker. The location overlay is set up in
	 * every case.
	 */
	private void marker(){
		
		if(list.size()>0){
			if(list.size()==1){
				
				CompanyBranch c= list.get(0);
				
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.labelOptions  = new LabelOptions();
			    markerOptions.labelOptions.visible =  true;
			    markerOptions.labelOptions.align =  Label.AlignType.BOTTOM;
				
				// Only the first two comma-separated fields are read, so "113.152203,42.414921"
				// gives x=113.152203 and y=42.414921. An empty position leaves the marker's
				// position unset. A malformed one throws, and the catch in onSuccess handles it.
				String poString = c.getPosition();  //113.152203,42.414921
				double x =0d;
				double y =0d;
				if(!TextUtils.isEmpty(poString)){
					String[] coor = poString.split(",");
					 x = Double.parseDouble(coor[0]);
					 y = Double.parseDouble(coor[1]);
					 markerOptions.setPosition(new Point(x,y));
				}
				markerOptions.styleId ="S1980";
				 markerOptions.title =  c.getBranchName();
				CMarker marker = new CMarker(markerOptions);
				// The point is kept on the marker so setCenter and popInfoWindow can read it
				// later.
				marker.setPoint( markerOptions.getPosition());
				marker.setBranch(c);
				// Index 0 is correct here because this is the only marker added to markerList.
				marker.addMyMarkerListener(new MyMarkerListener(){
					@Override
					public void onClick(Point point, int index) {
						popInfoWindow(markerList.get(index));
					}
					
				}, 0);
				mapView.getOverlays().add(marker);
				markerList.add(marker);
				mapView.getController().setCenter(marker.getPoint(), 13);
			}else{
			// Only branches that have a position add to xs and ys, so these lists can be shorter
			// than list. Both the bounds and the centre are computed from them.
			List<Double> xs = new ArrayList<Double>();
			List<Double> ys = new ArrayList<Double>();
			for(int a=0;a<list.size();a++){
				CompanyBranch c= list.get(a);
				MarkerOptions markerOptions = new MarkerOptions();
				markerOptions.labelOptions  = new LabelOptions();
			    markerOptions.labelOptions.visible =  true;
			    markerOptions.labelOptions.align =  Label.AlignType.BOTTOM;
				
				String poString = c.getPosition();  //113.152203,42.414921
				double x =0d;
				double y =0d;
				if(!TextUtils.isEmpty(poString)){
					String[] coor = poString.split(",");
					 x = Double.parseDouble(coor[0]);
					 y = Double.parseDouble(coor[1]);
					xs.add(x);
					ys.add(y);
					 markerOptions.setPosition(new Point(x,y));
				}
				
				markerOptions.styleId ="S1980";
				markerOptions.title =  c.getBranchName();
			    CMarker marker = new CMarker(markerOptions);
				marker.setPoint( markerOptions.getPosition());
				marker.setBranch(c);
				// The loop counter a links this listener to markerList.get(a). That holds because
				// markers are appended in loop order.
				marker.addMyMarkerListener(new MyMarkerListener(){
					@Override
					public void onClick(Point point, int index) {
						popInfoWindow(markerList.get(index));
					}
					
				},a);
				AppLog.logDebug("坐标:"+marker.getPoint());
				mapView.getOverlays().add(marker);
				markerList.add(marker);
				
			}
			AppLog.logDebug("Bounds显示");
			bounds = makeBound(xs, ys);
			// For example, x values 114.0 and 114.4 with y values 30.5 and 30.7 give a centre of
			// (114.2, 30.6).
			Point p = getCenterPoint(xs, ys);
			
			mapView.getController().setCenter(p, 11);
			}//else over 
		}//end top if
		
		// 定位图标
		mLocationOverlay = new MyLocationOverlay(getApplicationContext(),
				mapView);
		mLocationOverlay.enableMyLocation();
		// The overlay joins the map only after the first location fix arrives.
		mLocationOverlay.runOnFirstFix(new Runnable() {
			@Override
			public void run() {
				mapView.getOverlays().add(mLocationOverlay);
			}
		});
	}
	
	/**
	 * Turns the map library's one-argument click into a two-argument click that also carries the
	 * index stamped by CMarker.addMyMarkerListener. The index is 0 if it was never set.
	 */
	abstract class MyMarkerListener extends Marker.MarkerListener{
		private int index;
		
		public void setIndex(int index) {
			this.index = index;
		}

		@Override
		public void onClick(Point point) {
			super.onClick(point);
			onClick(point,index);
		}
		
		public abstract void onClick(Point point,int index);
		
	}
	/**
	 * 计算包含所有点的Bounds
	 * @param xs  x坐标集合
	 * @param ys  y坐标集合
	 */
	private Bounds makeBound(List<Double> xs,List<Double> ys){
		// Min and max are seeded from the first element, so both lists must hold at least one
		// value. The loops then widen the range: xs of 114.4, 114.0, 114.2 gives minX 114.0 and
		// maxX 114.4.
		double minX = xs.get(0);
		double minY = ys.get(0);
		
		double maxX = xs.get(0);
		double maxY = ys.get(0);
		
		for(double value :xs){
			if(value<minX){
				minX = value;
			}
			if(value > maxX){
				maxX = value;
			}
		}
		for(double value :ys){
			if(value<minY){
				minY = value;
			}
			if(value > maxY){
				maxY = value;
			}
		}
		return new Bounds(minX,minY,maxX,maxY);
	}
	
	/**
	 * Repeats the min/max scan from makeBound and returns the midpoint of each axis, so it has the
	 * same non-empty precondition.
	 */
	private Point getCenterPoint(List<Double> xs,List<Double> ys){
		double minX = xs.get(0);
		double minY = ys.get(0);
		
		double maxX = xs.get(0);
		double maxY = ys.get(0);
		
		for(double value :xs){
			if(value<minX){
				minX = value;
			}
			if(value > maxX){
				maxX = value;
			}
		}
		for(double value :ys){
			if(value<minY){
				minY = value;
			}
			if(value > maxY){
				maxY = value;
			}
		}
		double x =(minX+maxX)/2;
		double y =(minY+maxY)/2;
		return new Point(x,y);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AppLog.logDebug("onPause Map");
		// mLocationOverlay is still null until marker() has run after a successful response, hence
		// the null check. Location updates stop while paused and restart in onResume.
		if (mLocationOverlay != null && mLocationOverlay.isMyLocationEnabled()) {
			mLocationOverlay.disableMyLocation();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		AppLog.logDebug("onResume Map");
		if (mLocationOverlay != null && !mLocationOverlay.isMyLocationEnabled()) {
			mLocationOverlay.enableMyLocation();
		}
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppLog.logDebug("onStart Map");
	}

	@Override
	public void onFailed(String errormsg, int requestTime) {
		Toast.makeText(this, errormsg, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onSuccess(JSONObject jsonObject, int requestTime) {
		try {
			// markerList is rebuilt together with list because click indices point into it.
			list = new ArrayList<CompanyBranch>();
			markerList = new ArrayList<CMarker>();
			// A missing key or a non-object entry throws, and so does a bad position inside
			// marker(). The catch below turns either into one toast. If the failure happens in
			// this loop, marker() is never called, so nothing is drawn.
			JSONArray ja = jsonObject.getJSONArray("data");
			for(int i=0;i<ja.length();i++){
				JSONObject obj = ja.getJSONObject(i);
				CompanyBranch cb = new CompanyBranch();
				cb.setBranchName(obj.getString("branchName"));
				cb.setAddress(obj.getString("address"));
				cb.setContactNumber(obj.getString("contactNumber"));
				cb.setPosition(obj.getString("position"));
				list.add(cb);
			}
			AppLog.logDebug("list size="+list.size());
			marker();
		} catch (Exception e) {
			e.printStackTrace();
			Toast.makeText(this,getResources().getString(R.string.app_common_error_data_parse), Toast.LENGTH_SHORT).show();
		}
		

		
	}
	
	private void popInfoWindow(CMarker cMarker) {
		
		InfoWindowOptions options = new InfoWindowOptions();
		// The window is capped at three quarters of the map's current width, so a width of 1080
		// gives 810.
		options.maxWidth = mapView.getWidth()*3/4;
		AppLog.logDebug("popInfoWindow map width = "+mapView.getWidth()*3/4);
		InfoWindow infowin = new InfoWindow(options);
		CompanyBranch c = cMarker.getBranch();
		// Every field passes through htmlText before being inserted into the markup, so characters
		// such as < and & in branch data display as text.
		String des = 
		"<br><span style=\"color:red;padding:6px;white-space:nowrap;\"> 名称："+htmlText(c.getBranchName())+
		"</span><br/><br/><span style=\"color:red;padding:6px;\"> 地址："+htmlText(c.getAddress())+
		"</span><br/><br/><span style=\"color:red;padding:6px;font-size:30px;white-space:nowrap;\"> 电话："+htmlText(c.getContactNumber())+"</span><br><br>";
		infowin.setContent(des);
		infowin.setPosition(cMarker.getPoint());
		infowin.open(mapView, cMarker);
	}
	
	private static String htmlText(String s) {
		// String.valueOf turns a null field into the text "null" instead of failing.
		return TextUtils.htmlEncode(String.valueOf(s));
	}

	
}
