/*
 * Fetches one price policy by id and fills a read-only detail screen with its fields. onCreate
 * binds the views in findView before loadData starts the request, because the RequestTask
 * callbacks onSuccess and onFailed write straight into those TextView fields. Numeric and boolean
 * fields become display text, and the price mode code becomes one of two labels.
 */
package com.brasaza.quote.pricepolicy;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.R;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 价格策略详情查询
 *
 */
public class PricepolicyDetailActivity extends Activity implements RequestListener {

    private TextView tv_subject;
    private TextView tv_description;
    private TextView tv_supplier;
    private TextView tv_products;
    private TextView tv_mode;
    private TextView tv_baseExpenseratio;
    private TextView tv_minAmount;
    private TextView tv_minPremium;
    private TextView tv_effectiveDate;
    private TextView tv_expirationDate;
    private TextView tv_branchs;
    private TextView tv_useFlag;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_item_pricepolicy_detail);
        findView();
        loadData();
    }

    private void loadData() {
        // The list screens put the selected priceId under "id"; if the extra is absent, the
        // request asks for id 7.
        long id = getIntent().getLongExtra("id", 7);
        // The activity is both the task's context and its listener; the result arrives in
        // onSuccess or onFailed.
        RequestTask task = new RequestTask(this);
        RequestParams params = new RequestParams();
        params.add("priceId", id);
        task.setRequestParams(params);
        task.setRequestListener(this);
        task.execute("http://apps.quote.example:8068/pricepolicyDetail.jsp");
    }

    /**
     * Also wires the back button. It must run before any result arrives, because onSuccess
     * dereferences every tv_ field.
     */
    public void findView() {
        TextView titletx = (TextView) findViewById(R.id.myTitleText);
        titletx.setText(R.string.app_auto_pricepolicy_detail_title);

        Button btn = (Button) findViewById(R.id.myTitleLeftButton);
        btn.setVisibility(View.VISIBLE);
        btn.setText(R.string.app_dialog_messge_back);
        btn.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                finish();
            }
        });
        tv_subject = (TextView) findViewById(R.id.price_name);
        tv_description = (TextView) findViewById(R.id.price_description);
        tv_supplier = (TextView) findViewById(R.id.price_supplier);
        tv_products = (TextView) findViewById(R.id.price_products);

        tv_mode = (TextView) findViewById(R.id.price_mode);

        tv_baseExpenseratio = (TextView) findViewById(R.id.price_baseExpenseratio);

        tv_minAmount = (TextView) findViewById(R.id.price_minAmount);

        tv_minPremium = (TextView) findViewById(R.id.price_minPremium);

        tv_effectiveDate = (TextView) findViewById(R.id.price_effectiveDate);

        tv_expirationDate = (TextView) findViewById(R.id.price_expirationDate);

        tv_branchs = (TextView) findViewById(R.id.price_branchs);

        tv_useFlag = (TextView) findViewById(R.id.price_useFlag);
    }

    @Override
    public void onFailed(String errormsg, int requestTime) {
        // Only the message is shown; the detail fields keep their layout defaults.
        Toast.makeText(this, errormsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(JSONObject jo, int requestTime) {
        try {

            tv_subject.setText(jo.getString("subject"));
            tv_description.setText(jo.getString("description"));
            tv_supplier.setText(jo.getString("supplierName"));
            tv_products.setText(jo.getString("productName"));

            // Only the exact code "01" gets the premium-ratio label; any other value, including
            // null text or a different format, shows the fixed-amount label.
            tv_mode.setText(jo.getString("priceMode").equals("01") ? "保费比率计算"
                    : "固定金额计算");
            // Doubles use Java's default formatting, so 0.15 shows as "0.15" and 5 shows as "5.0".
            tv_baseExpenseratio.setText(jo.getDouble("baseExpenseratio") + "");

            // getInt truncates a fractional value, so 1000.9 shows as 1000.
            tv_minAmount.setText(jo.getInt("minAmount") + "");

            tv_minPremium.setText(jo.getDouble("minPremium") + "");

            tv_effectiveDate.setText(jo.getString("effectiveDate"));

            tv_expirationDate.setText(jo.getString("expirationDate"));
            tv_branchs.setText(jo.getString("branchs"));
            // Displays the flag as yes or no.
            tv_useFlag.setText(jo.getBoolean("useFlag") ? "是" : "否");

        } catch (JSONException e) {

            // A missing or mistyped key stops filling at that field. Fields above it stay set, the
            // rest keep their defaults, and only a stack trace is printed.
            e.printStackTrace();
        }
    }
}
