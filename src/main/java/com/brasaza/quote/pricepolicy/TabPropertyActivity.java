/*
 * Requests the pricing policies of the "property" category and lists them, with each row opening
 * its detail screen. init builds the request from Config values and runs RequestTask with this
 * activity as the callback target. onFailed shows the returned message, while onSuccess turns each
 * element of "data" into a PricepolicyBase, wraps the list in PricepolicyAdapter and installs the
 * item click listener. The list view is found in init before the request starts, so it is ready
 * when the response is handled.
 */
package com.brasaza.quote.pricepolicy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.brasaza.quote.R;
import com.brasaza.quote.adapter.PricepolicyAdapter;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.domain.PricepolicyBase;
import com.brasaza.quote.util.Config;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TabPropertyActivity extends Activity implements RequestListener {
	public static TabPropertyActivity instance;
	private ListView lv;
	private List<PricepolicyBase> list;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_item_pricepolicy);
		instance = this;
		init();
	}

	public void init(){
		lv = (ListView)findViewById(R.id.pricepolicy_list);
		
		RequestTask rt = new RequestTask(this);
		RequestParams rps = new RequestParams();
		rps.add("companyId", Config.instance().getConfig("companyId"));
		// This value is the only request parameter that differs from the life tab's request.
		rps.add("category", "property");
		rps.add("accessRole", Config.instance().getConfig("accessRole"));
		rt.setRequestParams(rps);
		rt.setRequestListener(this);
		rt.execute("http://apps.quote.example:8068/pricepolicy.jsp");
		
	}
	
	@Override
	public void onFailed(String errormsg, int requestTime) {
		Toast.makeText(this, errormsg,Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(JSONObject jsonObject, int requestTime) {
		// A new list is made each time, so repeated responses replace the shown rows.
		list = new ArrayList<PricepolicyBase>();
		try {
			JSONArray el=jsonObject.getJSONArray("data");
			for (int i = 0, len = el.length(); i < len; i++) {
				JSONObject o = el.getJSONObject(i);
				PricepolicyBase model = new PricepolicyBase();
				model.setPriceId(o.getLong("priceId"));
				model.setSubject(o.getString("subject"));
				String cDate = o.getString("createdDate");
				// For a non-empty value such as a full timestamp, substring(0,10) keeps characters
				// 0 through 9, and an empty value falls back to a fixed string.
				cDate = TextUtils.isEmpty(cDate)?"1990-01-01":cDate.substring(0,10);
				model.setCreatedDate(cDate);
				model.setDescription(o.getString("description"));
				list.add(model);
			}
			PricepolicyAdapter pa = new PricepolicyAdapter(this, list);
			lv.setAdapter(pa);
			lv.setOnItemClickListener(listener);
		} catch (JSONException e) {
			// Any missing key or mistyped value ends up here, and the adapter and click listener
			// are then left unset.
			Toast.makeText(this, getResources().getString(R.string.app_common_error_data_parse), Toast.LENGTH_SHORT).show();
		}
		
	}
	
	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view,
				int position, long id) {
			Intent i = new Intent(TabPropertyActivity.this,PricepolicyDetailActivity.class);
			i.putExtra("id",((PricepolicyBase) adapterView.getItemAtPosition(position)).getPriceId());
			startActivity(i);
		}
	};
	
}
