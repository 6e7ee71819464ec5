/*
 * Lists accident-category price policies as one page of the PricepolicyTabActivity flipper. init
 * sends the company, category and role to the policy list endpoint, and onSuccess turns the
 * returned data array into PricepolicyBase rows for a PricepolicyAdapter. Tapping a row opens
 * PricepolicyDetailActivity with that row's priceId.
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

/**
 * 意外伤害类型列表查询
 * 
 */
public class TabAccidentActivity extends Activity implements RequestListener {

	private ListView lv;
	private List<PricepolicyBase> list;

	/**
	 * Set in onCreate so the tab host's refresh button can call init() on this screen.
	 */
	public static TabAccidentActivity instance;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.app_item_pricepolicy);
		instance = this;
		init();
	}

	AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> adapterView, View view, int position,
				long id) {
			Intent i = new Intent(TabAccidentActivity.this,
					PricepolicyDetailActivity.class);
			// Reads the row from the adapter, so the id matches the list currently bound;
			// PricepolicyDetailActivity reads it back with getLongExtra under the same key.
			i.putExtra("id", ((PricepolicyBase) adapterView.getItemAtPosition(position)).getPriceId());
			startActivity(i);

		}
	};

	/**
	 * Public so the tab host can rerun it; each call issues a fresh request whose result replaces
	 * the list.
	 */
	public void init() {
		lv = (ListView) findViewById(R.id.pricepolicy_list);
		RequestTask task = new RequestTask(this);
		RequestParams params = new RequestParams();
		params.add("companyId", Config.instance().getConfig("companyId"));
		params.add("category", "accident");
		params.add("accessRole", Config.instance().getConfig("accessRole"));
		task.setRequestParams(params);
		task.setRequestListener(this);
		task.execute("http://apps.quote.example:8068/pricepolicy.jsp");
	}

	@Override
	public void onFailed(String errormsg, int requestTime) {
		Toast.makeText(this, errormsg, Toast.LENGTH_SHORT).show();

	}

	@Override
	public void onSuccess(JSONObject jsonObject, int requestTime) {
		// A new list is built for every response; if parsing fails, the adapter is not replaced
		// and the previous rows stay on screen.
		list = new ArrayList<PricepolicyBase>();
		try {
			JSONArray array = jsonObject.getJSONArray("data");
			for (int i = 0; i < array.length(); i++) {
				JSONObject obj = array.getJSONObject(i);
				PricepolicyBase base = new PricepolicyBase();
				base.setPriceId(obj.getLong("priceId"));
				base.setSubject(obj.getString("subject"));
				String cDate = obj.getString("createdDate");
				// An empty date gets a fixed placeholder; otherwise only the first ten characters,
				// the date part of a timestamp such as "yyyy-MM-dd HH:mm:ss", are kept.
				cDate = TextUtils.isEmpty(cDate) ? "1990-01-01" : cDate
						.substring(0, 10);
				base.setCreatedDate(cDate);
				base.setDescription(obj.getString("description"));
				list.add(base);
			}
			PricepolicyAdapter pa = new PricepolicyAdapter(this, list);
			lv.setAdapter(pa);
			// The listener is attached only after a successful parse, so rows cannot be tapped
			// before the first result.
			lv.setOnItemClickListener(listener);
		} catch (JSONException e) {
			Toast.makeText(
					this,
					getResources().getString(
							R.string.app_common_error_data_parse),
					Toast.LENGTH_SHORT).show();
		}

	}

}
