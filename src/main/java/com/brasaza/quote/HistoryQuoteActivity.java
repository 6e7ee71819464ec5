/*
 * Lists the saved quotes of the user named by the loginName config and lets the user open or
 * delete them. loadData reads the records from ChargeHistoryManager and popBasicHistory installs a
 * fresh adapter and item-click listener. This runs at start, again in onRestart, and after every
 * successful delete. The list field is shared by the adapter, the click listener and the delete
 * handler, so menu positions always index the most recently loaded list.
 */
package com.brasaza.quote;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.adapter.HistoryQuoteAdapter;
import com.brasaza.quote.domain.HistoryQuote;
import com.brasaza.quote.util.AppUtil;
import com.brasaza.quote.util.Config;
import com.brasaza.quote.util.db.ChargeHistoryManager;
import com.brasaza.quote.util.AppLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 基础报价历史记录
 */
public class HistoryQuoteActivity extends Activity {
    private ListView lv;
    String result;
    String result3;
    List<HistoryQuote> list = new ArrayList<HistoryQuote>();
    ProgressDialog pd = null;
    ProgressDialog pd2 = null;
    /**
     * ITEM3 has no case in onContextItemSelected, so choosing it only closes the menu.
     */
    private static final int ITEM2 = 2;
    private static final int ITEM3 = 3;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.history_list);
        init();
    }

    void init(){
        //设置主页头部分信息
        ((TextView)findViewById(R.id.myTitleText)).setText(R.string.app_history_title);
        Button cancle = (Button) findViewById(R.id.myTitleLeftButton);
        cancle.setVisibility(View.VISIBLE);
        cancle.setText(R.string.app_dialog_messge_back);
        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        lv = (ListView) findViewById(R.id.historylist);
        // The list view is registered for a long-press context menu before data is loaded.
        registerForContextMenu(lv);
        loadData();
    }

    void loadData(){
        String uid = Config.instance().getConfig("loginName");
        ChargeHistoryManager chm = ChargeHistoryManager.getInstance(this);
        // Records are selected by the login name stored in Config.
        List<HistoryQuote> historyList = chm.getHistoryList(uid);
        popBasicHistory(historyList);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        loadData();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        menu.add(0, ITEM2, 0, R.string.app_history_delete_menu);
        menu.add(0, ITEM3, 0, R.string.app_dialog_messge_back);
        super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {

        switch (item.getItemId()) {
            case ITEM2:
                AdapterView.AdapterContextMenuInfo menuInfo = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
                // The position is captured when the menu item is chosen, but list is read only
                // when the user confirms deletion.
                final int position= menuInfo.position;
                new AlertDialog.Builder(this)
                        .setMessage(R.string.app_customer_delete_confirm)
                        .setPositiveButton(R.string.app_dialog_messge_ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        deleteHistory(list.get(position).getId());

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

        // The superclass result is returned for both menu items.
        return  super.onContextItemSelected(item);
    }

    //删除历史
    private void deleteHistory(long hid){
        ChargeHistoryManager chm = ChargeHistoryManager.getInstance(this);
        boolean isDel = chm.delHistory(hid);
        if(isDel){
            Toast.makeText(this,R.string.app_common_delete_success,Toast.LENGTH_SHORT).show();
            // Reloads the list so the deleted record disappears; a failed delete changes nothing
            // and shows no message.
            loadData();
        }
    }

    public void popBasicHistory(List<HistoryQuote> list1) {
        // Empties the old list object, then points the field at the new one that the adapter and
        // listener use.
        list.clear();
        list = list1;

        // Logging calls toString on the argument, so a null list throws here.
        AppLog.logDebug("历史列表数据：" + list1.toString());
        HistoryQuoteAdapter hqa = new HistoryQuoteAdapter(this, list);
        lv.setVisibility(View.VISIBLE);
        lv.setAdapter(hqa);
        AppUtil.setListViewHeight(lv);
        //设置item
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(HistoryQuoteActivity.this, HistoryDetailActivity.class);
                intent.putExtra("hid", list.get(position).getId());
                intent.putExtra("regDate", list.get(position).getRegDate());
                intent.putExtra("insDate", list.get(position).getInsDate());
                intent.putExtra("carLicense", list.get(position).getLicensenum());
                intent.putExtra("carPrice", list.get(position).getPrice());
                intent.putExtra("carType", list.get(position).getCarType());
                intent.putExtra("carProperty", list.get(position).getProperty());
                startActivity(intent);
            }
        });
    }


}
