/*
 * Collects client search criteria (name, mobile number and status) and hands them as one text
 * string to FindClientResultActivity, which sends the request. judge builds an ordered criteria
 * map from the form, and findClient turns it into comma-joined key:value pairs. A name, when
 * given, takes precedence, and the other two criteria are then not sent.
 */
package com.brasaza.quote.client;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brasaza.quote.R;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 查找客户
 * 
 */

public class FindClientActivity extends Activity {
    
    private TextView titleTv;
    private Button leftBtn;
    private Button rightBtn;
    
    private EditText clientNameEt;
    private Spinner clientStateSp;
    private EditText phoneNumEt;
    
    private String strClientName;
    private String strPhoneNum;
    private int clientStates;
    
    /**
     * Whitespace pattern, compiled again on every judge call.
     */
    private Pattern pattern;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.findclient);
        
        titleTv = (TextView) findViewById(R.id.myTitleText);
        leftBtn = (Button) findViewById(R.id.myTitleLeftButton);
        // The search trigger is a button in the form layout, not the title bar's right button.
        rightBtn = (Button) findViewById(R.id.button_customer_search);
        clientNameEt = (EditText) findViewById(R.id.findClientNameEt);
        clientStateSp = (Spinner) findViewById(R.id.findClientStateSp);
        phoneNumEt = (EditText) findViewById(R.id.findClientMobileEt);
        
        init();
    }
    
    private void init() {
        titleTv.setText(R.string.app_customer_search_title);
        
        leftBtn.setText(R.string.app_dialog_messge_back);
        leftBtn.setVisibility(View.VISIBLE);
        leftBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                FindClientActivity.this.finish();
            }
        });
        rightBtn.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                findClient();
            }
        });
        
        // Entries come from R.array.client_type2; judge subtracts one from the selected position,
        // so the first entry applies no status filter.
        ArrayAdapter<?> adapter = ArrayAdapter.createFromResource(this,
                R.array.client_type2, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        clientStateSp.setAdapter(adapter);
        clientStateSp.setPrompt(getResources().getString(
                R.string.app_customer_add_spinner_prompt));
    }
    
    /**
     * 发送查找客户请求
     */
    protected void findClient() {
        // judge always returns a map holding all three keys, so both checks pass and a search
        // starts on every tap, even when the form is empty.
        Map<String, String> mClient = judge();
        if (mClient != null) {
            if (mClient.size() != 0) {
                // Builds username:<name>,mobile:<mobile>,status:<status>, renaming the map key
                // userName to username; with only the name "Li" entered, this gives
                // username:Li,mobile:null,status:null.
                StringBuffer sbMClient = new StringBuffer();
                sbMClient.append("username").append(":").append(
                        mClient.get("userName")).append(",").append("mobile")
                        .append(":").append(mClient.get("mobile")).append(",")
                        .append("status").append(":").append(
                                mClient.get("status"));
                Intent intent = new Intent();
                intent.putExtra("params", sbMClient.toString());
                intent.setClass(this, FindClientResultActivity.class);
                startActivity(intent);
            }
        }
    }
    
    private Map<String, String> judge() {
        // LinkedHashMap keeps the keys in insertion order; each key starts as the literal text
        // "null", and that text is what reaches the request for any criterion left unused.
        Map<String, String> clientMap = new LinkedHashMap<String, String>();
        clientMap.put("userName", "null");
        clientMap.put("mobile", "null");
        clientMap.put("status", "null");
        pattern = Pattern.compile("\\s*|\t|\r|\n"); // 正则约束
        
        strClientName = pattern.matcher(clientNameEt.getText().toString())
                .replaceAll("");
        strPhoneNum = pattern.matcher(phoneNumEt.getText().toString())
                .replaceAll("");
        // Position minus one: the first entry gives -1, which adds no status, and position 3 gives
        // status 2.
        clientStates = clientStateSp.getSelectedItemPosition() - 1;
        
        // A non-empty name wins, so mobile and status keep "null" even if they were filled in.
        if (!strClientName.equals("")) {
            clientMap.put("userName", strClientName);
        } else {
            if (!strPhoneNum.equals("")) {
                clientMap.put("mobile", strPhoneNum);
            }
            if (clientStates != -1) {
                clientMap.put("status", clientStates + "");
            }
        }
        
        return clientMap;
    }
}
