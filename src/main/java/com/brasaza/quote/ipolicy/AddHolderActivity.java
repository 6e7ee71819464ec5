/*
 * Lets the user pick an existing client as a policy holder and hands the choice back to the
 * activity that started it. On creation it fetches a client list over HTTP through a RequestTask.
 * onSuccess fills the shared data list and binds it to the ListView. Tapping a row puts the
 * client's name, mobile and id into the launching intent and finishes with RESULT_OK. The add
 * button opens a dialog that starts one of two add-client screens; when the user returns, onResume
 * reloads the list. Pressing Back finishes with RESULT_CANCELED.
 */
package com.brasaza.quote.ipolicy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.R;
import com.brasaza.quote.adapter.ClientBriefAdapter;
import com.brasaza.quote.client.AddClientActivity;
import com.brasaza.quote.client.ChooseContactsActivity;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.domain.ClientBrief;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class AddHolderActivity extends Activity implements RequestListener{

    private ListView listView;

    /**
     * Backs the adapter and is indexed by row position in the item listener; init clears it before
     * each fetch so a reload replaces rows instead of appending.
     */
    private List<ClientBrief> data = new ArrayList<ClientBrief>();
    
    private Button simAddButton;
    
    String name;
    String client_mobile;
    long cid;
    
    int integer1; //判断Activity之间的跳转
    int integer2; //判断增加客户的跳转
    
    private static final int BACK_NONE = 5;
    
    /**
     * Starts as BACK_NONE; it is set to 1 when a client is picked or to 0 on Back, just before it
     * goes into the result intent.
     */
    private int back_integer = BACK_NONE;
  
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sim_client_list);
        init();
    }

    /**
     * 初始化
     * **/
    private void init() {
        ((TextView) findViewById(R.id.myTitleText))
                .setText(R.string.app_ipolicy_add_choose_customer);
        simAddButton = (Button) findViewById(R.id.simAddClient);
        listView = (ListView) findViewById(R.id.simClientList);
        simAddButton.setOnClickListener(addListener);
        // Must run before the request, because onSuccess only appends to data; without it, each
        // reload after adding a client would duplicate every row.
        data.clear();
        RequestTask task = new RequestTask(AddHolderActivity.this);
        task.setRequestListener(AddHolderActivity.this);
        RequestParams params = new RequestParams();
        task.setRequestParams(params);
        // Sends an empty parameter set; the result comes back through onSuccess or onFailed, which
        // this activity implements as the task's listener.
        task.execute("http://apps.quote-host.example:8068/m/getChosenClientList.jsp");
    }

    
    /**
     * 增加客户的监听器
     * **/
    View.OnClickListener addListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            showDialog();
            // Once set, this flag is never reset, so every later onResume reloads the client list.
            integer2 = 1;
        }
    };

    /**
     * 实现ListView的点击监听器
     * **/
    AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position,
                long id) {
            // Reuses the launching intent as the result intent, so extras the caller passed in are
            // returned alongside holder, mobile, cid and back_integer.
            Intent intent = getIntent();
            back_integer = 1;
            intent.putExtra("back_integer", back_integer);
            intent.putExtra("holder", data.get(position).getName());
            intent.putExtra("mobile", data.get(position).getMobile());
            intent.putExtra("cid", data.get(position).getId());
            setResult(RESULT_OK, intent);
            finish();
        }

    };
    
    /**
     * 显示选择增加客户的方式
     * **/
    private void showDialog() {
        View DialogView = LayoutInflater.from(this).inflate(
                R.layout.client_dialog, null);
        ListView lv = (ListView) DialogView
                .findViewById(R.id.client_list_dialog);

        // Builder显示dialog
        final Dialog dialog = new AlertDialog.Builder(this).setView(DialogView)
                .create();

        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {

                Intent intent = new Intent();
                // Both targets receive the extra "integer" = 1. Dialog row 0 opens
                // ChooseContactsActivity, row 1 opens AddClientActivity, and any other row only
                // dismisses the dialog.
                intent.putExtra("integer", 1);
                switch (position) {
                case 0:
                    intent.setClass(AddHolderActivity.this,
                            ChooseContactsActivity.class);
                    // Started with startActivity rather than for a result, so any new client is
                    // seen here only through the list reload in onResume.
                    startActivity(intent);
                    break;
                case 1:
                    intent.setClass(AddHolderActivity.this,
                            AddClientActivity.class);
                    startActivity(intent);
                    break;
                }
                dialog.dismiss();
            }
        });
        dialog.show();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads only after the add dialog has been used; on the first resume after onCreate the
        // flag is still 0, so the list is not requested twice.
        if (integer2 == 1) {
            this.init();
        }
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean onKeyDown = false;
        // Back is consumed here and answered with back_integer 0 and RESULT_CANCELED; every other
        // key goes to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = getIntent();
            back_integer = 0;
            intent.putExtra("back_integer", back_integer);
            setResult(RESULT_CANCELED, intent);
            finish();
        } else
            onKeyDown = super.onKeyDown(keyCode, event);
        return onKeyDown;
    }

    @Override
    public void onFailed(String errormsg, int requestTime) {
        Toast.makeText(this, errormsg, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestTime) {
        try {
            JSONArray ja = jsonObject.getJSONArray("data");
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.optJSONObject(i);
                // Each element must carry id, name and mobile; if any is missing, getLong or
                // getString throws, and the catch below shows a toast instead of binding the
                // adapter.
                long id = jo.getLong("id");
                String name = jo.getString("name");
                String mobile = jo.getString("mobile");

                ClientBrief cb = new ClientBrief(id, name, mobile);
                data.add(cb);
            }
            ClientBriefAdapter pa = new ClientBriefAdapter(this, data);
            listView.setAdapter(pa);
            // The row listener is attached only after a successful parse, so taps cannot index
            // into a list that is still empty.
            listView.setOnItemClickListener(listener);

        } catch (JSONException e) {
            Toast.makeText(this, "数据解析失败:" + e.getLocalizedMessage(),
                Toast.LENGTH_SHORT).show();
        }
    }
}
