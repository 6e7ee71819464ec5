/*
 * Edits one client record: fills a form with the client's current values, checks the edits and
 * sends them to the server. The values come from intent extras when a "name" extra is present, and
 * otherwise from a detail request by id. Either way they are copied into the old* fields before
 * the views are set, and saving compares the form against that copy to detect an unchanged record.
 * Both requests report back through the RequestListener callbacks, where the request time 1 marks
 * the detail reply and any other tag marks a finished update, which closes the screen.
 */
package com.brasaza.quote.client;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.R;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.util.AppUtil;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.Calendar;
import java.util.regex.Pattern;

/**
 * 编辑客户信息
 */
public class EditClientActivity extends Activity implements RequestListener {
    
    /**
     * Dialog id that the birthday field passes to showDialog and that onCreateDialog matches;
     * showDialog builds the dialog through onCreateDialog once and then reuses it.
     */
    private static final int DATA_PICKER_ID = 1;
    /**
     * Client id sent with both the detail request and the modify request; it comes from the "id"
     * extra and is 0 when that extra is absent.
     */
    long id;
    
    private RadioGroup rg = null;
    private RadioButton woman;
    private RadioButton man;
    private Spinner sp = null;
    private EditText nameText;
    private EditText birthday;
    private EditText tel1;
    private EditText tel2;
    private EditText tel3;
    private EditText QQNumber;
    private EditText emailAddress;
    private EditText remark;
    private EditText address;
    
    /**
     * Copy of the values as loaded, compared with the form on save to detect that nothing changed;
     * the fields start empty so the comparison works before any data arrives.
     */
    private String oldName = "";
    private String oldBirthday = "";
    private String oldTel1 = "";
    private String oldTel2 = "";
    private String oldTel3 = "";
    private String oldRemark = "";
    private String oldQQNumber = "";
    private String oldEmailAddress = "";
    private String oldAddress = "";
    
    /**
     * Gender as loaded from the extras or the server, compared with theGender on save.
     */
    private String gender = "男";
    /**
     * Spinner position taken from the "status" extra; oldStatus holds the loaded position that the
     * unchanged check compares with.
     */
    int status;
    int oldStatus;
    long cid;
    /**
     * Gender currently chosen in the radio group, kept up to date by genderListener and sent in
     * the modify request; it starts as the value tied to R.id.male.
     */
    private String theGender = "男";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.editclient);
        
        // init wires the views and then starts loading the record, so it has to run after
        // setContentView.
        init();
    }
    
    private void init() {
        ((TextView) findViewById(R.id.myTitleText))
                .setText(R.string.app_customer_edit_title);
        Button cancel = (Button) findViewById(R.id.myTitleLeftButton);
        Button save = (Button) findViewById(R.id.myTitleRightButton);
        cancel.setText(R.string.app_dialog_messge_back);
        save.setText(R.string.app_main_backpreessed_save);
        
        save.setVisibility(View.VISIBLE);
        cancel.setVisibility(View.VISIBLE);
        
        nameText = (EditText) findViewById(R.id.editname);
        remark = (EditText) findViewById(R.id.editremark);
        tel1 = (EditText) findViewById(R.id.edittel1);
        tel2 = (EditText) findViewById(R.id.edittel2);
        tel3 = (EditText) findViewById(R.id.edittel3);
        rg = (RadioGroup) findViewById(R.id.editgender);
        QQNumber = (EditText) findViewById(R.id.editqq);
        emailAddress = (EditText) findViewById(R.id.CliEditemail);
        birthday = (EditText) findViewById(R.id.editbirth);
        address = (EditText) findViewById(R.id.editaddr);
        
        man = (RadioButton) findViewById(R.id.male);
        woman = (RadioButton) findViewById(R.id.female);
        sp = (Spinner) this.findViewById(R.id.editzhuang);
        
        // Spinner entries come from R.array.client_type, and the selected position itself is what
        // gets stored and sent as status.
        ArrayAdapter<?> adapter = ArrayAdapter.createFromResource(this,
                R.array.client_type, android.R.layout.simple_spinner_item);
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        sp.setAdapter(adapter);
        sp.setPrompt(getResources().getString(
                R.string.app_customer_add_spinner_prompt));
        // Registered before any data is loaded, so when setEtText or onSuccess later checks the
        // female button, the listener fires and theGender follows.
        rg.setOnCheckedChangeListener(genderListener);
        
        // 返回取消修改
        cancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                
                finish();
            }
        });
        
        // 用户生日控件
        birthday.setOnClickListener(new View.OnClickListener() {
            
            public void onClick(View v) {
                showDialog(DATA_PICKER_ID);
            }
        });
        save.setOnClickListener(saveListener);
        
        Intent intent = getIntent();
        id = intent.getLongExtra("id", 0);
        
        // 根据id获取联系人
        if (intent.getStringExtra("name") == null) {
            getClient(id);
        } else {
            setEtText(intent);
        }
    }
    
    /**
     * 根据ID获取联系人
     * 
     * @param id
     */
    private void getClient(long id) {
        // Tagged with request time 1 so that onSuccess treats the reply as the client detail; the
        // reply arrives later through the RequestListener callbacks.
        RequestTask task = new RequestTask(this);
        task.setRequestListener(this);
        task.setRequestTime(1);
        RequestParams params = new RequestParams();
        params.add("id", id);
        task.setRequestParams(params);
        task.execute(new String[] { "http://apps.quote-service.example:8068/m/getMyClientDetail.jsp" });
    }
    
    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog = null;
        switch (id) {
        case DATA_PICKER_ID:
            // The picker opens on today's date, not on the date already shown in the birthday
            // field.
            Calendar c = Calendar.getInstance();
            dialog = new DatePickerDialog(this, onDateSetListener, c
                    .get(Calendar.YEAR), c.get(Calendar.MONTH), c
                    .get(Calendar.DAY_OF_MONTH));
            break;
        }
        return dialog;
    }
    
    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker dp, int year, int month, int dayOfMonth) {
            // DatePicker months are zero based, hence month + 1; picking year 1990, month 0, day 5
            // writes 1990-01-05.
            birthday.setText(String.format("%04d-%02d-%02d", year, month + 1, dayOfMonth));
        }
    };
    
    private void setEtText(Intent intent) {
        // Each extra is stored as the old value before its field is set, so a form the user has
        // not touched compares equal on save.
        oldName = intent.getStringExtra("name");
        oldBirthday = intent.getStringExtra("birth");
        oldAddress = intent.getStringExtra("address");
        oldTel1 = intent.getStringExtra("mobile");
        oldTel2 = intent.getStringExtra("homMobile");
        oldTel3 = intent.getStringExtra("workMobile");
        oldQQNumber = intent.getStringExtra("qq");
        oldEmailAddress = intent.getStringExtra("email");
        oldStatus = intent.getIntExtra("status", 0);
        oldRemark = intent.getStringExtra("remark");
        
        nameText.setText(oldName);
        birthday.setText(oldBirthday);
        address.setText(oldAddress);
        tel1.setText(oldTel1);
        tel2.setText(oldTel2);
        tel3.setText(oldTel3);
        QQNumber.setText(oldQQNumber);
        emailAddress.setText(oldEmailAddress);
        status = intent.getIntExtra("status", 0);
        // The status extra is used directly as the spinner position.
        sp.setSelection(status);
        remark.setText(oldRemark);
        gender = intent.getStringExtra("gender");
        // Only the value matched to the female button changes the radio buttons; any other value
        // leaves the layout's default check in place.
        if (gender.equals("女")) {
            man.setChecked(false);
            woman.setChecked(true);
        }
    }
    
    // 选择性别事件
    RadioGroup.OnCheckedChangeListener genderListener = new RadioGroup.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            
            // Maps the checked button id to the gender value sent on save; any other id leaves
            // theGender unchanged.
            switch (checkedId) {
            case R.id.male:
                theGender = "男";
                break;
            
            case R.id.female:
                theGender = "女";
                break;
            
            default:
                break;
            }
        }
    };
    
    // 保存事件
    View.OnClickListener saveListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            
            // The pattern matches any run of whitespace, so replaceAll strips every space, tab and
            // line break: " 138 0000 1111 " becomes "13800001111". Name, address and remark are
            // only trimmed, so they keep their inner spaces.
            Pattern p = Pattern.compile("\\s*|\t|\r|\n");
            String theName = nameText.getText().toString().trim();
            String theBirthday = p.matcher(birthday.getText().toString())
                    .replaceAll("");
            String theTel1 = p.matcher(tel1.getText().toString()).replaceAll("");
            String theTel2 = p.matcher(tel2.getText().toString()).replaceAll("");
            String theTel3 = p.matcher(tel3.getText().toString()).replaceAll("");
            String theAddress = address.getText().toString().trim();
            String theEmail = p.matcher(emailAddress.getText().toString())
                    .replaceAll("");
            String theRemark = remark.getText().toString().trim();
            String QQ = p.matcher(QQNumber.getText().toString()).replaceAll("");
            
            // 所有信息无变化
            if (oldName.equals(nameText.getText().toString())
                    && oldBirthday.equals(birthday.getText().toString())
                    && oldAddress.equals(address.getText().toString())
                    && oldTel1.equals(tel1.getText().toString())
                    && oldTel2.equals(tel2.getText().toString())
                    && oldTel3.equals(tel3.getText().toString())
                    && oldQQNumber.equals(QQNumber.getText().toString())
                    && oldEmailAddress.equals(emailAddress.getText().toString())
                    && sp.getSelectedItemPosition() == oldStatus
                    && oldRemark.equals(remark.getText().toString())
                    && gender.equals(theGender)) {
                Toast.makeText(EditClientActivity.this,
                        R.string.app_customer_edit_nochange, Toast.LENGTH_LONG)
                        .show();
                
            } else if (TextUtils.isEmpty(theName)) { // 输入姓名为空
                Toast.makeText(EditClientActivity.this,
                        R.string.app_customer_add_error_nameempty,
                        Toast.LENGTH_LONG).show();
                nameText.requestFocus();
                
            } else if (TextUtils.isEmpty(theTel1)) { // 输入自定义电话为空
                Toast.makeText(EditClientActivity.this,
                        R.string.app_customer_add_error_telempty,
                        Toast.LENGTH_LONG).show();
                tel1.requestFocus();
                
            } else if (TextUtils.isEmpty(theEmail)) { // 输入邮箱为空
                Toast.makeText(EditClientActivity.this,
                        R.string.app_customer_add_error_emailempty,
                        Toast.LENGTH_LONG).show();
                emailAddress.requestFocus();
                
            } else if (!AppUtil.checkMobile(theTel1)) { // 手机号不合法
                Toast.makeText(EditClientActivity.this,
                        R.string.app_customer_add_error_mobileformat,
                        Toast.LENGTH_LONG).show();
                tel1.setText("");
                tel1.requestFocus();
                
            } else if (!AppUtil.checkEmail(theEmail)) {
                Toast.makeText(EditClientActivity.this,
                        R.string.app_customer_add_error_emailformat,
                        Toast.LENGTH_LONG).show();
                emailAddress.setText("");
                emailAddress.requestFocus();
                
            } else {
                RequestTask task = new RequestTask(EditClientActivity.this);
                task.setRequestListener(EditClientActivity.this);
                // Request time 2 marks a save; onSuccess handles every tag other than 1 as a
                // finished update.
                task.setRequestTime(2);
                RequestParams params = new RequestParams();
                params.add("id", id);
                params.add("username", theName);
                params.add("gender", theGender);
                params.add("birth", theBirthday);
                params.add("address", theAddress);
                params.add("mobile", theTel1);
                params.add("homeTel", theTel2);
                params.add("workTel", theTel3);
                params.add("qq", QQ);
                params.add("email", theEmail);
                // Status is sent as the spinner position, matching how it was loaded.
                params.add("status", sp.getSelectedItemPosition());
                params.add("remark", theRemark);
                task.setRequestParams(params);
                task.execute(new String[] { "http://apps.quote-service.example:8068/m/modifyMyClient.jsp" });
            }
        }
    };
    
    // 数据的处理
    @Override
    public void onFailed(String errormsg, int requestTime) {
        // A failed load and a failed save both only show the message, and the form stays open.
        Toast.makeText(this, errormsg, Toast.LENGTH_LONG).show();
    }
    
    @Override
    public void onSuccess(JSONObject jsonObject, int requestTime) {
        // The request time separates the detail reply (1) from the modify reply.
        switch (requestTime) {
        case 1:
            try {
                // The reply fills the old copy first and then the fields, as setEtText does; here
                // the keys are homeTel and workTel, where the extras use homMobile and workMobile.
                oldName = jsonObject.getString("name");
                gender = jsonObject.getString("gender");
                oldBirthday = jsonObject.getString("birth");
                int status = jsonObject.getInt("status");
                oldStatus = status;
                oldAddress = jsonObject.getString("address");
                oldTel1 = jsonObject.getString("mobile");
                oldTel2 = jsonObject.getString("homeTel");
                oldTel3 = jsonObject.getString("workTel");
                oldRemark = jsonObject.getString("remark");
                oldQQNumber = jsonObject.getString("qq");
                oldEmailAddress = jsonObject.getString("email");
                
                nameText.setText(oldName);
                if (gender.equals("女")) {
                    man.setChecked(false);
                    woman.setChecked(true);
                }
                birthday.setText(oldBirthday);
                tel1.setText(oldTel1);
                sp.setSelection(status);
                address.setText(oldAddress);
                tel2.setText(oldTel2);
                tel3.setText(oldTel3);
                remark.setText(oldRemark);
                QQNumber.setText(oldQQNumber);
                emailAddress.setText(oldEmailAddress);
                
            } catch (JSONException e) {
                // getString and getInt throw on a missing or mistyped key, which stops the fill at
                // that point, so the form may stay partly or wholly empty and only the message is
                // shown.
                Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT)
                        .show();
            }
            break;
        
        default:
            // Any other tag is the modify reply, so the update is confirmed and the screen closes.
            Toast.makeText(this, R.string.app_customer_update_success,
                    Toast.LENGTH_LONG).show();
            finish();
            break;
        }
    }
    
}
