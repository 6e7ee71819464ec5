/*
 * Shows one saved quote, loaded from ChargeHistoryManager by the "hid" extra, as a row of package
 * buttons above a table of priced items. onCreate calls init to read the car extras and set up the
 * title bar, then getResult, which loads the map and passes it to displayResult. displayResult
 * builds one button per map key, selects the first key and calls changeCompany to fill the table
 * and totals. The shared fields resultData, selectedCompany and totalPrice tie the display to the
 * SMS text and to the insure hand-off, so getSMSString and insure always reflect the most recent
 * changeCompany call.
 */
package com.brasaza.quote;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.auto.AutoInsureActivity;
import com.brasaza.quote.domain.InsureResult;
import com.brasaza.quote.util.ClientUtil;
import com.brasaza.quote.util.Config;
import com.brasaza.quote.util.db.ChargeHistoryManager;
import com.brasaza.quote.util.AppLog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 报价结果
 */
public class HistoryDetailActivity extends Activity implements View.OnClickListener{
    /**
     * Item list of the selected key; changeCompany reassigns it on every switch.
     */
    private List<InsureResult> dataList;
    /**
     * Menu id of the single delete entry, matched again in onOptionsItemSelected.
     */
    private static final int ITEM = Menu.FIRST;
    long id=0; //历史报价结果的id
    private String carProperty;
    private String carType;
    private Map<String, String> price;
    private String regDate;
    private String insDate;
    private String carLicense;
    private String carPrice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.detail_quote);
        init();
        getResult();
    }

    private void init(){
        //回发调用该Activity的intent
        Intent intent = getIntent();
        // Defaults to 0 when the extra is absent; the same id is used both to load and to delete
        // the record.
        id = intent.getLongExtra("hid", 0);
        regDate=intent.getStringExtra("regDate");
        insDate = intent.getStringExtra("insDate");
        carLicense = intent.getStringExtra("carLicense");
        carProperty = intent.getStringExtra("carProperty");
        carType = intent.getStringExtra("carType");
        carPrice = intent.getStringExtra("carPrice");
        // TextUtils.isEmpty is true for both null and "", so in either case price stays null and
        // insure sends a price of 0.
        if(!TextUtils.isEmpty(carPrice)){
            price = new HashMap<String, String>();
            price.put("人保", carPrice);
            price.put("太平洋", carPrice);
            price.put("阳光", carPrice);
            price.put("平安", carPrice);
        }
        //设置主页头部分信息
        TextView tv = (TextView) findViewById(R.id.myTitleText);
        tv.setText(R.string.app_history_detail_title);
        tv.setPadding(30, 0, 0, 0);
        Button cancle = (Button) findViewById(R.id.myTitleLeftButton);
        cancle.setVisibility(View.VISIBLE);
        cancle.setText(R.string.app_dialog_messge_back);
        cancle.setOnClickListener(this);
        //公司编号不是100077时才显示“投保”按钮
        if (!Config.instance().getConfig("companyId").equals("100077")){
            Button insure = (Button) findViewById(R.id.myTitleRightButton);
            insure.setVisibility(View.VISIBLE);
            insure.setText(R.string.app_auto_quote_tab_foot_insure);
            insure.setOnClickListener(this);
        }
    }

    private void getResult(){
        // Runs from onCreate and again from onRestart, so coming back to this screen rebuilds the
        // buttons and table from storage.
        ChargeHistoryManager chm = ChargeHistoryManager.getInstance(this);
        Map<String, List<InsureResult>> historyDetail = chm.getHistoryDetail(id);
        displayResult(historyDetail);
    }

    //删除历史
    private void deleteHistory(long hid){
        ChargeHistoryManager chm = ChargeHistoryManager.getInstance(this);
        boolean isDel = chm.delHistory(hid);
        // When the delete fails, no message is shown and the screen stays open.
        if(isDel){
            Toast.makeText(this,R.string.app_common_delete_success,Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    //投保动作
    private void insure() {
        Intent intent = new Intent(this, AutoInsureActivity.class);
        intent.putExtra("company", selectedCompany);
        intent.putExtra("regDate", regDate);
        intent.putExtra("insDate", insDate);
        intent.putExtra("carLicense", carLicense);
        intent.putExtra("carType",carType);
        intent.putExtra("carProperty",carProperty);
        // carPrice goes out as a double, for example "120000" becomes 120000.0, and "0" is used
        // when no price map exists. A name that is not a key, such as a package name, takes the
        // passed price that every key holds.
        double carpricetemp=Double.parseDouble(price !=null?(price.containsKey(selectedCompany)?price.get(selectedCompany):carPrice):"0");
        intent.putExtra("carPrice", carpricetemp);
        // Hands over the item list of the chosen key, the same list that changeCompany last
        // displayed.
        intent.putExtra("list", (Serializable) resultData.get(selectedCompany));
        startActivity(intent);
    }

    /**
     * Buttons in map-key order, so a button's index here equals the tag displayResult gave it.
     */
    List<Button> buttonList = new ArrayList<Button>();
    Set<String> checkedIns = new HashSet<String>(); //被选中的险种
    /**
     * displayResult replaces this with the manager's map, so the button order follows that map's
     * iteration order.
     */
    private Map<String, List<InsureResult>> resultData = new LinkedHashMap<String, List<InsureResult>>();
    /**
     * Holds the text of the chosen button, which is also its key in resultData.
     */
    String selectedCompany = null; //当前选择的保险公司组合名称，如人保套餐

    TextView totalPriceBus = null; //“商车险”
    /**
     * Sum of the commercial items only, excluding the two fixed items 车船税 and 交强险.
     */
    double commerialResult = 0;
    double cheChuanShui=360;
    /**
     * Sum of getValue over every item of the selected key, including 车船税 and 交强险.
     */
    double totalPrice = 0;

    //当选項切换
    private void changeCompany(){
        // Both totals are reset so that switching between packages does not accumulate amounts
        // from the previous one.
        commerialResult = 0;
        totalPrice = 0;
        dataList = resultData.get(selectedCompany);
        TableLayout tl = (TableLayout) findViewById(R.id.mytableLayoutMiddle);
        // Old rows are removed first; without this, each switch would append another set of rows.
        tl.removeAllViews();
        // This empty row is appended after the loop, so it always ends up as the last row of the
        // table.
        TableRow totalTr = new TableRow(this); //输出的结果列表1
        totalTr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
        for(InsureResult ir:dataList){
            totalPrice = totalPrice + ir.getValue();
            // The two fixed items go to their own views and get no table row. Names are trimmed
            // here, while getSMSString compares them untrimmed.
            if(ir.getShowName().trim().equals("车船税")){
                //车船税
                ((TextView)findViewById(R.id.mycheChuanShui)).setText(ClientUtil.getShowMoney(ir.getShowValue()));
            }else if(ir.getShowName().trim().equals("交强险")){
                //交强险
                ((TextView)findViewById(R.id.myjiaoQiang)).setText(ClientUtil.getShowMoney(ir.getShowValue()));
            }else{
                // Example: 交强险 950, 车船税 360, A commercial 1500, B non-commercial 500 gives
                // totalPrice 3310 and commerialResult 1500. Both A and B get table rows.
                if(ir.isCommerial()){
                    commerialResult = commerialResult + ir.getValue();
                }
            TableRow tr = new TableRow(this); //输出的结果列表2
            tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.FILL_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
            TextView nameText = (TextView)getLayoutInflater().inflate(R.layout.quote_detail_template_name, null);
            TextView valueText = (TextView)getLayoutInflater().inflate(R.layout.quote_detail_template_value, null);

            nameText.setText(ir.getShowName());
            valueText.setText(ClientUtil.getShowMoney(ir.getShowValue()));
            tr.addView(nameText);
            tr.addView(valueText);
            tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
            }
        }
        totalPriceBus = (TextView)findViewById(R.id.mytotalPriceBus);
        totalPriceBus.setText(ClientUtil.getShowMoney(commerialResult));
        tl.addView(totalTr, new TableLayout.LayoutParams(TableLayout.LayoutParams.FILL_PARENT, TableLayout.LayoutParams.WRAP_CONTENT)); //先加一个
        ((TextView)findViewById(R.id.mytotalPrice)).setText(ClientUtil.getShowMoney(totalPrice));
    }

    //按钮组点击事件，就是切换险种
    public void onCheckedChanged(Button button) {
        // The tag is the index set in displayResult, so i points to the same button in buttonList.
        int i = (Integer) button.getTag();
        //切换组合及输出信息
        for (int j=0; j < buttonList.size(); j++) {
            Button view = buttonList.get(j);
            if (j == 0) {
                if (i == j) {
                    view.setBackgroundResource(R.drawable.bt_bg_lan);
                } else {
                    view.setBackgroundResource(R.drawable.bt_bg_hui);
                }
            } else if (j == buttonList.size()-1) {
                if (i == j) {
                    view.setBackgroundResource(R.drawable.bt_bg_lan);
                } else {
                    view.setBackgroundResource(R.drawable.bt_bg_hui);
                }
            } else {
                if (i == j) {
                    view.setBackgroundResource(R.drawable.bt_bg_lan);
                } else {
                    view.setBackgroundResource(R.drawable.bt_bg_hui);
                }
            }
            //切换险种组合
            if(i == j){
                // The button text is the map key, so changeCompany can look up that package's
                // items.
                selectedCompany = view.getText().toString();
                changeCompany();
            }
        }
    }

    //发送短信
    public void sendSMS(View view) {
        // smsto: carries no number, so the user picks the recipient in the SMS app.
        Uri smsToUri = Uri.parse("smsto:");
        Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
        intent.putExtra("sms_body", getSMSString());
        startActivity(intent);
    }

    private String getSMSString() {
        StringBuffer content = new StringBuffer();

        double rate = 0;
        // This local list shadows the field and is read fresh from resultData.
        List<InsureResult> dataList = resultData.get(selectedCompany);
        double jqx = 0;
        double ccs = 0;
        // If several items match a case, the last one wins; rate therefore comes from the last
        // item that is neither fixed item.
        for(int i = 0; i < dataList.size(); i++){
            InsureResult ir = dataList.get(i);
            AppLog.logDebug("showName() = " + ir.getShowName() + " -> rate = " + ir.getRate());
            if(ir.getShowName().equals("交强险")){
                jqx = ir.getValue();
                AppLog.logDebug("交强险：" + jqx);
            }else if(ir.getShowName().equals("车船税")){
                ccs = ir.getValue();
                AppLog.logDebug("车船税：" + ccs);
            }else{
                rate = ir.getRate();
                AppLog.logDebug("折扣：" + rate);
            }
        }
        // rate*10 shows the rate as 折, for example 0.8 shows as 8.0. The saving is the undiscounted
        // premium minus the discounted one. Example: total 3310, jqx 950, ccs 360, rate 0.8 gives
        // 2000 / 0.8 * 0.2 = 500. A rate of 0, as when no item is commercial, shows a saving of 0.
        content.append("你好：" + selectedCompany).append(10 * rate)
                .append("折后保费为：").append(ClientUtil.getShowMoney(totalPrice))
                .append("为您节约了").append(ClientUtil.getShowMoney(rate == 0 ? 0 : (totalPrice-jqx-ccs) / rate * (1 - rate)))
                .append("，详情请咨询[示例报价http://www.quote.example]");

        return content.toString();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Applies the slide-in animation on every resume, including when returning from another
        // screen.
        overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        getResult();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu){
        menu.add(Menu.NONE, ITEM, 0, R.string.app_common_delete);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item){
        // Returns the superclass result even after showing the dialog; the actual delete happens
        // later, only on confirmation.
        switch(item.getItemId()){
            case ITEM:
                new AlertDialog.Builder(this)
                        .setMessage(R.string.app_customer_delete_confirm)
                        .setPositiveButton(R.string.app_dialog_messge_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // On success, deleteHistory finishes this activity.
                                        deleteHistory(id);
                                    }
                                })
                        .setNegativeButton(R.string.app_dialog_messge_cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                }).show();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    //解析结果数据
    public void displayResult(Map<String, List<InsureResult>> historyDetail){
        LinearLayout buttonContainer = (LinearLayout) findViewById(R.id.myexactQuoteResultLinearLayout); //包含各个套餐
        try{
            buttonList.clear();
            // Empties the previously held map before the field is pointed at the new one.
            resultData.clear();
            resultData = historyDetail;

            // Key order here decides the button order and which package is selected first.
            Object[] names = historyDetail.keySet().toArray();
            buttonContainer.removeAllViews();
            for(int i = 0; i < names.length; i++){
                //动态创建button
                Button bt = new Button(this);
                bt.setTag(i); //设置索引值，对应list中的公司顺序
                bt.setText(names[i].toString());
                // Only the first button starts highlighted, matching the default selection set
                // below.
                if (i == 0) {
                    bt.setBackgroundResource(R.drawable.bt_bg_lan);
                } else if (i == names.length-1) {
                    bt.setBackgroundResource(R.drawable.bt_bg_hui);
                } else {
                    bt.setBackgroundResource(R.drawable.bt_bg_hui);
                }
                //添加事件
                bt.setOnClickListener(new View.OnClickListener(){
                    public void onClick(View v) {
                        onCheckedChanged((Button) v);
                    }
                });
                buttonList.add(bt);
                buttonContainer.addView(bt);
            }
            // An empty map makes names[0] throw, and a null map throws earlier. Both cases land in
            // the catch and show the parse-error toast instead of a table.
            selectedCompany = names[0].toString(); //默认选择第一个公司的组合报价信息
            //切换到该主险种套餐
            changeCompany();
        }catch(Exception e){
            Toast.makeText(
                    this,
                    new StringBuilder(
                            getResources().getString(
                                    R.string.app_common_error_data_parse))
                            .append(e.getLocalizedMessage()),
                    Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Back closes the screen; the right button exists only when init showed and wired it.
        switch (v.getId()){
            case R.id.myTitleLeftButton://返回
                finish();
                break;
            case R.id.myTitleRightButton://投保
                insure();
                break;
        }
    }
}
