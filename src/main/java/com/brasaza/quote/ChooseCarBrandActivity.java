/*
 * Requests the series names for a manufacturer and lists them; tapping one opens
 * ChooseCarTypeActivity with the manufacturer and chosen series. init reads the "mainType" and
 * "carType1" extras into carType and maker and posts them. onSuccess builds the list from the
 * reply's "data" array. No list is shown until a reply with at least one series arrives.
 */
package com.brasaza.quote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class ChooseCarBrandActivity extends Activity implements RequestListener {
	ListView carBrandlist;
	CarBrandAdapter adapter;
	String carType;
	String maker;
	
	/**
	 * Set in onCreate before super, so it holds the most recently created instance.
	 */
	public static ChooseCarBrandActivity instance;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		instance=this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_car_brand);
		init();
	}

	/**
	 * 初始化
	 */
	private void init() {
		TextView title = (TextView) findViewById(R.id.myTitleText);
		title.setText("选择车系");
		// The "mainType" extra is stored as carType and the "carType1" extra as maker, and both go
		// out under those parameter names.
		carType = getIntent().getStringExtra("mainType");
		maker = getIntent().getStringExtra("carType1");
		RequestParams params = new RequestParams();
		params.add("carType", carType);
		params.add("maker", maker);
		RequestTask requestTask = new RequestTask(this);
		requestTask.setRequestParams(params);
		requestTask.setRequestListener(this);
		Log.i("T2--请求的值:", carType+"--"+maker);
		requestTask.execute("http://apps.quote-service.example:8068/m/getSeriesNames.jsp");
	}

	
	@Override
	public void onSuccess(JSONObject jsonObject, int requestTime) {
		Log.i("Choose--2--Success：", jsonObject.toString());

		ArrayList<String> nameList = new ArrayList<String>();
		try {
			// Each element must be an object with "seriesName". A JSONException stops the loop but
			// keeps the names read so far, so a partial list can still be shown.
			JSONArray array = jsonObject.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				nameList.add(((JSONObject) array.opt(i))
						.getString("seriesName"));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		// With no names, only a toast appears and the list is left as it was.
		if (nameList.size() < 1) {
			Toast.makeText(this, "未查到该车型", Toast.LENGTH_LONG).show();
			
		} else {
			carBrandlist = (ListView) findViewById(R.id.carTypeList);

			if (null != carBrandlist) {
				AnimationSet set = new AnimationSet(true);

				// The same animation as the manufacturer list: a 50 ms fade, a 100 ms slide from
				// one row-height above, and each row starting half an animation later than the one
				// before.
				Animation animation = new AlphaAnimation(0.0f, 1.0f);
				animation.setDuration(50);
				set.addAnimation(animation);

				animation = new TranslateAnimation(
						Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
						0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
						Animation.RELATIVE_TO_SELF, 0.0f);
				animation.setDuration(100);
				set.addAnimation(animation);

				LayoutAnimationController controller = new LayoutAnimationController(
						set, 0.5f);
				carBrandlist.setLayoutAnimation(controller);
			}
			// Every successful reply builds a new adapter, which replaces the previous one.
			adapter = new CarBrandAdapter(this, nameList);
			carBrandlist.setAdapter(adapter);
			carBrandlist.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					String carBrand = adapter.getItem(position);
					Intent intent = new Intent();

					intent.setClass(ChooseCarBrandActivity.this,
							ChooseCarTypeActivity.class);
					// Only maker and the chosen series are passed on; carType is not sent forward.
					intent.putExtra("maker", maker);
					intent.putExtra("carBrand", carBrand);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onFailed(String errormsg, int requestTime) {
		// Shows the failure message as a short toast.
		Toast.makeText(this, errormsg, Toast.LENGTH_SHORT).show();

	}

	class CarBrandAdapter extends ArrayAdapter<String> {

		private LayoutInflater mInflater;

		public CarBrandAdapter(Context context, List<String> listData) {
			super(context, R.layout.car_row_2, listData);
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates car_row_2 only when no row can be reused, and caches the name view in the
			// tag.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.car_row_2, null);

				holder = new ViewHolder();
				holder.carName = (TextView) convertView
						.findViewById(R.id.choosecarselectname);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String carName = getItem(position);

			holder.carName.setText(carName);

			return convertView;
		}
	}

	class ViewHolder {
		TextView carName;
	}
}
