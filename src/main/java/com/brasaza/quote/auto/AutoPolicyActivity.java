/*
 * Shows the auto-category price policies. On creation it sends one request carrying the companyId
 * and accessRole from Config plus category "auto", with the list kept hidden. RequestTask reports
 * back through onSuccess or onFailed. onSuccess parses the "data" array into PricepolicyBase
 * items, stores them in list and only then shows and fills the ListView. Tapping a row opens
 * PricepolicyDetailActivity for that row's priceId.
 */
package com.brasaza.quote.auto;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.R;
import com.brasaza.quote.adapter.PricepolicyAdapter;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.domain.PricepolicyBase;
import com.brasaza.quote.pricepolicy.PricepolicyDetailActivity;
import com.brasaza.quote.util.Config;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 车险产品政策
 */

public class AutoPolicyActivity extends Activity implements RequestListener {
    private ListView lv;
    /**
     * Rebuilt on every successful response. The click listener reads it by position, which lines
     * up with the adapter built from this same list.
     */
    private List<PricepolicyBase> list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_item_pricepolicy_auto);
        init();
    }

    private void init() {
        ((TextView) findViewById(R.id.myTitleText))
                .setText(R.string.app_auto_pricepolicy_auto_title);
        Button btn = (Button) findViewById(R.id.myTitleLeftButton);
        btn.setVisibility(View.VISIBLE);
        btn.setText(R.string.app_dialog_messge_back);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv = (ListView) findViewById(R.id.pricepolicy_list);
        // Stays invisible until at least one item parses, so an empty or unparsable response never
        // shows a blank or partial list.
        lv.setVisibility(View.INVISIBLE);//隐藏列表
        RequestTask task = new RequestTask(this);
        RequestParams params = new RequestParams();
        params.add("companyId", Config.instance().getConfig("companyId"));
        params.add("category", "auto");
        params.add("accessRole", Config.instance().getConfig("accessRole"));
        task.setRequestParams(params);
        task.setRequestListener(this);
        task.execute("http://apps.insure-quote.example:8068/pricepolicy.jsp");
    }


    @Override
    public void onFailed(String errormsg, int requestTime) {
        // The error text from RequestTask is shown as-is, and the list stays hidden.
        Toast.makeText(this, errormsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestTime) {
        PricepolicyBase pb;
        JSONArray array;
        list = new ArrayList<PricepolicyBase>();
        try {
            array = jsonObject.getJSONArray("data");
            JSONObject obj;
            // Every element needs priceId, subject, createdDate and description. A missing key
            // throws JSONException and jumps to the catch before the list is shown.
            for (int i = 0; i < array.length(); i++) {
                obj = array.getJSONObject(i);
                pb = new PricepolicyBase();
                pb.setPriceId(obj.getLong("priceId"));
                pb.setSubject(obj.getString("subject"));
                pb.setCreatedDate(obj.getString("createdDate"));
                pb.setDescription(obj.getString("description"));
                list.add(pb);
            }
            // With zero items no adapter or click listener is set and the list stays hidden.
            if (list.size() > 0) {
                lv.setVisibility(View.VISIBLE);//显示列表
                PricepolicyAdapter pa = new PricepolicyAdapter(this, list);
                lv.setAdapter(pa);
                lv.setOnItemClickListener(listener);
            }

        } catch (JSONException e) {
            Toast.makeText(this, getResources().getString(R.string.app_common_error_data_parse), Toast.LENGTH_SHORT).show();
        }

    }

    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {
            Intent i = new Intent(AutoPolicyActivity.this, PricepolicyDetailActivity.class);
            // The position indexes list directly, and the "id" extra carries the long priceId.
            i.putExtra("id", list.get(position).getPriceId());
            startActivity(i);

        }

    };
}
