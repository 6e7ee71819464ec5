/*
 * Fetches one vehicle's details for the vehicleId extra and shows them as a single row. Tapping
 * the row hands the car to whichever quote screen is open and closes the picker screens. onCreate
 * stores the activity in the static instance and starts the request in Init. The response arrives
 * in onSuccess, which builds a ChooseCarTypeActivity.CarPrice, wraps it in a one-item list, and
 * only then wires up the ListView and its click handler. A failed request only shows a toast, so
 * the list gets no adapter.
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
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ChooseCarInfoActivity extends Activity implements RequestListener{
	List<ChooseCarTypeActivity.CarPrice> carList;
	CarTypeAdapter adapter;
	ListView carTypeList ;
	
	String vehicleId;
	
	/**
	 * Set in onCreate and read by the item click to finish this screen; nothing here clears it.
	 */
	public static ChooseCarInfoActivity instance;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance= this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_car_info);
		vehicleId = this.getIntent().getStringExtra("vehicleId");
		Init();
	}
	
	private void Init() {
		RequestParams requestParams = new RequestParams();
		requestParams.add("vehicleId", vehicleId);
		RequestTask task = new RequestTask(this);
		task.setRequestParams(requestParams);
		task.setRequestListener(this);
		// Tag 2 matches the detail request that ChooseCarTypeActivity sends to the same page;
		// onSuccess here does not look at the tag.
		task.setRequestTime(2);
		Log.i("requestCarInfo", vehicleId);
		task.execute(
				new String[] { "http://apps.quote.example:8068/m/getVehicleInfo.jsp" });
	}
	
	/**
	 * Holds a row's views and is stored as the row's tag, so recycled rows skip findViewById.
	 */
	class ViewHolder{
		TextView carName;
		TextView carPrice;
	}
	
	class CarTypeAdapter extends ArrayAdapter<ChooseCarTypeActivity.CarPrice>{
		private LayoutInflater mInflater;
		
		public CarTypeAdapter(Context context,
				List<ChooseCarTypeActivity.CarPrice> items) {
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
			
			ChooseCarTypeActivity.CarPrice carPrice=getItem(position);
			viewHolder.carName.setText(carPrice.carName);
			String priceListText = null;
			// Joins the price map in insertion order: the first entry becomes key:value and each
			// later one goes on a new line as key : value. A map holding one entry with value
			// 120000 gives key:120000. An empty map leaves the text null.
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

	@Override
	public void onSuccess(JSONObject result, int requestTime) {
		Log.i("carInfo", result.toString());
		// The quote screens take the car as ChooseCarTypeActivity hands it to them.
		carList = new ArrayList<ChooseCarTypeActivity.CarPrice>();
		ChooseCarTypeActivity.CarPrice car = new ChooseCarTypeActivity.CarPrice();
		// A missing key throws at that field, so it and all later fields stay null; the car is
		// still added to the list below.
		try{
		car.carName = result.getString("vehicleName");
		car.tons = result.getString("vehicleTonnage");
		car.carPailiang = result.getString("vehicleExhaust");
		car.seats = result.getString("vehicleSeat");
		car.date = result.getString("vehicleYear");
		car.vehicleClassName = result.getString("vehicleClassName");
		Log.i("vehicle======",result.getString("vehicleClassName"));
		String purchasePrice = result.getString("purchasePrice");
		car.priceList.put("人保", purchasePrice);
		
		}catch(JSONException e){
			e.printStackTrace();
		}
		carList.add(car);
		
		
		// The ListView and its listener are set up only here, after data arrives, so before a
		// successful response the screen shows no rows.
		carTypeList = (ListView)findViewById(R.id.carTypeList);
		adapter = new CarTypeAdapter(this, carList);
		carTypeList.setAdapter(adapter);
		carTypeList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				ChooseCarTypeActivity.CarPrice car = adapter.getItem(position);
				ExactQuoteActivity exactQuote = ExactQuoteActivity.instance;
				TianPingActivity tianPing = TianPingActivity.instance;
				// Each quote screen is null-checked on its own, so both receive the choice when
				// both static instances are set.
				if(exactQuote!=null){
					exactQuote.setChooseResult(car);
				}if(tianPing!=null){
					tianPing.setChooseResult(car);
				}
				// Finishes each screen of the picker chain, ending with this one. The manufacturer
				// screen is called without a null check; the others are finished only when their
				// instance is set.
				ChooseCarManufacturerActivity.instance.finish();
				if(ChooseCar1HalfActivity.instance!=null){
					ChooseCar1HalfActivity.instance.finish();
				}
				if(ChooseCarBrandActivity.instance!=null){
					ChooseCarBrandActivity.instance.finish();
				}
				if(ChooseCarTypeActivity.instance!=null){
					ChooseCarTypeActivity.instance.finish();
				}
				if(ChooseCarInfoActivity.instance!=null){
					ChooseCarInfoActivity.instance.finish();
				}
			}}); 		
	}

	@Override
	public void onFailed(String errormsg, int requestTime) {
		// Only shows the message; no rows are built in this case.
		Toast.makeText(this, errormsg, Toast.LENGTH_SHORT).show();
	}
	public class CarPrice{
		public String carName;
		public String tons;
		
		public String carPailiang;
		public String seats;
		public String date;
		public String vehicleClassName;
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
