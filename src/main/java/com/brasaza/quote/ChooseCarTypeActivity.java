/*
 * A later step of the car picker. It fetches vehicle names either by carBrand and maker or, when
 * the searchString extra is present, by search text, and lists them. Tapping a name fetches that
 * vehicle's details and hands them to the quote screens. Both responses arrive in onSuccess: the
 * brand query is tagged 1, the detail query is tagged 2, and the method branches on that tag. The
 * detail branch builds a CarPrice, passes it to ExactQuoteActivity and TianPingActivity when they
 * exist, and finishes the picker chain. CarPrice is the value type that ChooseCarInfoActivity also
 * fills and passes on.
 */
package com.brasaza.quote;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.auto.ExactQuoteActivity;
import com.brasaza.quote.auto.TianPingActivity;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChooseCarTypeActivity extends Activity implements RequestListener{
	List<CarPrice> carList;
	CarTypeAdapter cartypeadapter;
	CarBrandAdapter adapter;
	ListView carBrandlist;
	ListView carTypeList ;
	String maker;
	String carBrand ;
	ArrayList<String> codeList;
	String searchStr;
	/**
	 * Set in onCreate; the detail branch of onSuccess finishes this screen through it.
	 */
	public static ChooseCarTypeActivity instance;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance= this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_car_type);
		init();
	}
	
	private void init() {
		// 设置标题
		TextView  tv= (TextView) findViewById(R.id.myTitleText);
		tv.setText("选择车型");
		carBrand = this.getIntent().getStringExtra("carBrand");
		maker = this.getIntent().getStringExtra("maker");
		searchStr= this.getIntent().getStringExtra("searchString");
		RequestParams requestParams = new RequestParams();
		RequestTask task = new RequestTask(this);
		task.setRequestListener(this);
		// A search string from ChooseCarManufacturerActivity's quick search takes precedence over
		// carBrand and maker.
		if(searchStr!=null){
			requestParams.add("search",searchStr);
			task.setRequestParams(requestParams);
		task.execute(
				new String[] { "http://apps.quote.example:8068/m/getSearchVehicleNames.jsp" });
		}
		else{
		requestParams.add("carBrand", carBrand);
		requestParams.add("maker", maker);
		task.setRequestParams(requestParams);
		task.setRequestTime(1);
		Log.i("T3--请求的值:", maker+"--"+carBrand);
		task.execute(
				new String[] { "http://apps.quote.example:8068/m/getVehicleNames.jsp" });
		}
	}
	
	class ViewHolder{
		TextView carName;
		TextView carPrice;
	}
	
	class CarTypeAdapter extends ArrayAdapter<CarPrice>{
		private LayoutInflater mInflater;
		
		public CarTypeAdapter(Context context,
				List<CarPrice> items) {
			super(context, R.layout.car_row_3, items);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				convertView = mInflater.inflate(R.layout.car_row_3, null);
				viewHolder = new ViewHolder();
				viewHolder.carName = (TextView) convertView.findViewById(R.id.choosecarselectname);
				viewHolder.carPrice = (TextView) convertView.findViewById(R.id.priceListText);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			CarPrice carPrice=getItem(position);
			viewHolder.carName.setText(carPrice.carName);
			String priceListText = null;
			for(Map.Entry<String, String>entry:carPrice.priceList.entrySet()){
				if(priceListText==null){
					priceListText = entry.getKey()+":"+entry.getValue();
				}else{
					priceListText+= "\n"+entry.getKey()+" : "+entry.getValue();
				}
			}
			viewHolder.carPrice.setText(priceListText);
			return convertView;
		}
		
	}
	
	/**
	 * Shows only the vehicle name: it looks up only carName in car_row_2, so the holder's carPrice
	 * stays null.
	 */
	class CarBrandAdapter extends ArrayAdapter<String>{
		private LayoutInflater mInflater;
		
		public CarBrandAdapter(Context context,
				List<String> items) {
			super(context, R.layout.car_row_2, items);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				convertView = mInflater.inflate(R.layout.car_row_2, null);
				viewHolder = new ViewHolder();
				viewHolder.carName = (TextView) convertView.findViewById(R.id.choosecarselectname);
				
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			String carBrand =  getItem(position);
			viewHolder.carName.setText(carBrand);
			
			return convertView;
		}
		
	}

	@Override
	public void onSuccess(JSONObject result, int requestTime) {
		if(requestTime==1){
		Log.i("Choose--3--Success", result.toString());
		ArrayList<String> namelist = new ArrayList<String>();
		// codeList is filled alongside namelist, so row i maps to the vehicleId at index i; the
		// click handler relies on that.
		codeList = new ArrayList<String>();//参数code
		
		try{
			JSONObject jb;
						// If an element lacks a key, the exception ends the loop, and the rows
						// read before it are still shown.
						JSONArray jar = result.getJSONArray("data");
			for (int i = 0; i < jar.length(); i++) {
				jb = (JSONObject) jar.opt(i);
				namelist.add(jb.getString("vehicleName"));
				codeList.add(jb.getString("vehicleId"));
			}
			}catch(JSONException e){
				e.printStackTrace();
			}
		
		// The list is bound only after the response arrives, replacing any earlier adapter on that
		// ListView.
		carBrandlist = (ListView)findViewById(R.id.carTypeList);
		adapter = new CarBrandAdapter(this, namelist);
		carBrandlist.setAdapter(adapter);
		carBrandlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			
			
				public void onItemClick(AdapterView<?> parent, View view, int position,
						long id) {
					// Sends the same vehicleId detail request as ChooseCarInfoActivity, tagged 2
					// so that the second branch of onSuccess handles it.
					String type = codeList.get(position);

					RequestParams requestParams = new RequestParams();
					requestParams.add("vehicleId", type);
					RequestTask task = new RequestTask(ChooseCarTypeActivity.this);
					task.setRequestParams(requestParams);
					task.setRequestListener(ChooseCarTypeActivity.this);
					task.setRequestTime(2);
					Log.i("requestCarInfo", type);
					task.execute(
							new String[] { "http://apps.quote.example:8068/m/getVehicleInfo.jsp" });  
				}}); 	
	}
		if(requestTime==2){
			Log.i("carInfo", result.toString());
			carList = new ArrayList<ChooseCarTypeActivity.CarPrice>();
			CarPrice car = new CarPrice();
			try{
			// Fields are read in order; a missing key leaves that field and all later ones null,
			// yet the car is still passed on below.
			car.carName = result.getString("vehicleName");
			car.tons = result.getString("vehicleTonnage");
			car.carPailiang = result.getString("vehicleExhaust");
			car.seats = result.getString("vehicleSeat");
			car.date = result.getString("vehicleYear");
			car.vehicleClassName = result.getString("vehicleClassName");
			Log.i("vehicle======",result.getString("vehicleClassName"));
			String purchasePrice = result.getString("purchasePrice");
			// The purchase price is the only priceList entry, so a row built from this car shows a
			// single price line.
			car.priceList.put("人保", purchasePrice);
			}catch(JSONException e){
				e.printStackTrace();
			}
			carList.add(car);
		
			// Both quote screens receive the same CarPrice object when both instances are set.
			if(ExactQuoteActivity.instance!=null){
				ExactQuoteActivity.instance.setChooseResult(car);
			}if(TianPingActivity.instance!=null){
				TianPingActivity.instance.setChooseResult(car);
			}
			// The manufacturer screen is finished without a null check; the 1Half, brand and this
			// screen are finished only when their instance is set.
			ChooseCarManufacturerActivity.instance.finish();
			
			if(ChooseCar1HalfActivity.instance!=null){
				ChooseCar1HalfActivity.instance.finish();
			}
			if(ChooseCarBrandActivity.instance!=null){
				ChooseCarBrandActivity.instance.finish();
			}
			if(instance!=null){
				instance.finish();
			}
				
		}
	}

	@Override
	public void onFailed(String errormsg, int requestTime) {
		Toast.makeText(this, errormsg, Toast.LENGTH_SHORT).show();
	}
	/**
	 * Holds one vehicle's details. It is static so other activities can create it, and the
	 * package-private constructor limits creation to classes in com.brasaza.quote.
	 */
	public static class CarPrice{
		public String carName;
		public String tons;
		
		public String carPailiang;
		public String seats;
		public String date;
		public String vehicleClassName;
		/**
		 * LinkedHashMap keeps insertion order, which decides the order of price lines in the row
		 * text.
		 */
		public Map<String,String> priceList = new LinkedHashMap<String, String>();

		CarPrice() {}

		@Override
		public String toString() {
			return "CarPrice [carName=" + carName + ", carPailiang="
					+ carPailiang + ", seats=" + seats + ", tons=" + tons
					+ ", date=" + date + ", vehicleClassName=" + vehicleClassName+ ", priceList="
					+ priceList + "]";
		}
		
	}
}
