/*
 * Collects a new client's details and posts them to the server. init wires the views, fills the
 * type spinner from client_type, and prefills the name and up to three phone numbers from the
 * "name" and "number" extras. Save strips whitespace from most fields, validates name, mobile and
 * email in a fixed order, then sends one request through RequestTask with this activity as
 * listener. On success, the "integer" extra read in onCreate decides whether to finish at once or
 * ask what to do next. On failure the server message is toasted and the form stays as typed.
 */
package com.brasaza.quote.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.util.AppUtil;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.Calendar;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AddClientActivity extends Activity implements RequestListener {
    /**
     * Id passed to showDialog and matched in onCreateDialog to build the birthday date picker.
     */
    private static final int DATA_PICKER_ID = 1;
    private EditText nameText;//姓名
    private EditText remark;//备注
    /**
     * The pattern "00" pads month and day to two digits; a four-digit year passes through
     * unchanged.
     */
    private DecimalFormat df;    //控制格式
    private EditText tel1; //手机
    private EditText tel2; //家庭电话
    private EditText tel3; //单位电话
    private EditText address; //地址
    private EditText emailAddress; //邮箱
    private EditText QQNumber; //QQ号
    private RadioGroup rg = null;//性别控件
    private Spinner sp = null;    //类型控件
    private EditText birthday;
    /**
     * Sent as the gender when the radio group is never changed, because bgListener fires only on a
     * change.
     */
    private String theGender = "男";
    /**
     * These are fields because saveListener fills them; the other cleaned values stay local to the
     * click.
     */
    String theName, theTel1;
    /**
     * A value of 1 means finish straight after a successful save. Any other value, including the
     * default 0 when the extra is missing, shows the next-step dialog.
     */
    int isRedirect;

    @Override
    public void onFailed(String errormsg, int requestTime) {
        Toast.makeText(this, errormsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onSuccess(JSONObject jsonObject, int requestTime) {
        Toast.makeText(this, R.string.app_customer_add_success, Toast.LENGTH_LONG).show();
        if (isRedirect == 1) {
            finish();
        } else {
            createDialog();
        }
    }

    private RadioGroup.OnCheckedChangeListener bgListener = new RadioGroup.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            // Ids other than men and women leave theGender as it was.
            switch (checkedId) {
                case R.id.men:
                    theGender = "男";
                    break;
                case R.id.women:
                    theGender = "女";
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addclient);
        df = new DecimalFormat("00");
        Intent intent = getIntent();
        isRedirect = intent.getIntExtra("integer",0);
        init();
    }

    private void init() {
        TextView titleText = (TextView) findViewById(R.id.myTitleText);
        titleText.setText(R.string.app_customer_title);

        Button btnCancel = (Button) findViewById(R.id.myTitleLeftButton);//取消按钮
        Button btnSave = (Button) findViewById(R.id.myTitleRightButton);
        btnCancel.setText(R.string.app_main_backpreessed_cancel);
        btnSave.setText(R.string.app_main_backpreessed_save);

        btnSave.setVisibility(View.VISIBLE);
        btnCancel.setVisibility(View.VISIBLE);
        nameText = (EditText) findViewById(R.id.nameText);
        remark = (EditText) findViewById(R.id.remark);
        tel1 = (EditText) findViewById(R.id.telText1);
        tel2 = (EditText) findViewById(R.id.telText2);
        tel3 = (EditText) findViewById(R.id.telText3);
        rg = (RadioGroup) findViewById(R.id.chooseGender);
        QQNumber = (EditText) findViewById(R.id.QQNumber);
        emailAddress = (EditText) findViewById(R.id.emailAddress);
        rg.setOnCheckedChangeListener(bgListener);  //选中事件
        birthday = (EditText) findViewById(R.id.birthdayText);
        address = (EditText) findViewById(R.id.addressText);
        sp = (Spinner) findViewById(R.id.zhuangTaiSpinner);

        ArrayAdapter<?> adapter = ArrayAdapter.createFromResource(
                this, R.array.client_type, android.R.layout.simple_spinner_item);
        // 将adapter 添加到spinner中
        adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
        sp.setAdapter(adapter);
        sp.setPrompt(getResources().getString(R.string.app_customer_add_spinner_prompt));
        // 是否从名片册跳转过来
        Intent intent = getIntent();
        if (intent.getStringExtra("name") != null) {
            nameText.setText(intent.getStringExtra("name"));
        }
        if (intent.getStringExtra("number") != null) {
            // Clears all three fields first so a shorter number list leaves no stale text.
            tel1.setText("");
            tel2.setText("");
            tel3.setText("");
            // "number" is a comma-separated list. One entry fills tel1, two fill tel1 and tel2,
            // and three or more fill all three fields, ignoring the rest. For example,
            // "13800138000,010-1234" sets tel1 and tel2 and leaves tel3 empty.
            String[] ms = intent.getStringExtra("number").split(",");
            if (ms.length == 1) {
                tel1.setText(ms[0]);
            } else {
                if (ms.length == 2) {
                    tel1.setText(ms[0]);
                    tel2.setText(ms[1]);
                } else {
                    tel1.setText(ms[0]);
                    tel2.setText(ms[1]);
                    tel3.setText(ms[2]);
                }
            }
        }

        birthday.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Managed dialog call: onCreateDialog builds the picker on the first tap, and the
                // activity reuses it on later taps.
                showDialog(DATA_PICKER_ID);
            }
        });

        btnSave.setOnClickListener(saveListener);  //保存按钮
        btnCancel.setOnClickListener(new View.OnClickListener() { // 取消
            @Override
            public void onClick(View v) {
                AddClientActivity.this.finish();

            }
        });
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        // The picker opens on today's date, not on a date already in the field.
        Calendar c = Calendar.getInstance();
        Dialog dialog;
        switch (id) {
            case DATA_PICKER_ID:
                dialog = new DatePickerDialog(this, onDateSetListener, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
                break;
            default:
                // Unknown ids return null, so no dialog appears.
                dialog = null;
        }
        return dialog;
    }

    DatePickerDialog.OnDateSetListener onDateSetListener = new DatePickerDialog.OnDateSetListener() {
        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            // DatePicker months are zero-based, hence the +1. For 7 May 1990 the picker passes
            // 1990, 4 and 7, and the field reads "1990-05-07".
            birthday.setText(new StringBuilder().append(df.format(year)).append("-").append(df.format(monthOfYear + 1)).append("-").append(df.format(dayOfMonth)).toString());
        }
    };


    DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the tapped row of client_next_do. Row 0 opens ClientListActivity and closes
            // this screen, row 1 only closes it, and any other row does nothing.
            switch (which) {
                case 0:
                    Intent intent = new Intent(AddClientActivity.this, ClientListActivity.class);
                    startActivity(intent);
                    finish();
                    break;
                case 1:
                    finish();
                    break;
            }

        }

    };

    /**
     * Called only from onSuccess when isRedirect is not 1. The dialog has no buttons; a tap on a
     * row goes to listener.
     */
    protected void createDialog() {
        String[] sr = getResources().getStringArray(R.array.client_next_do);
        AlertDialog.Builder builder = new AlertDialog.Builder(new ContextThemeWrapper(this, R.style.AlertDialogCustom));
        builder.setTitle(R.string.app_customer_add_nextdo_title);
        builder.setItems(sr, listener).show();
    }

    View.OnClickListener saveListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            String theAddress;//地址
            String theTel2;//家庭电话
            String theTel3;//工作电话
            String theEmail;//邮箱地址
            String theBirthday;//生日
            String theRemark;//备注
            String QQ;//QQ号
            // \s* matches any run of whitespace, so replaceAll removes every whitespace character,
            // not just the ends. For example, " 138 0013 8000 " becomes "13800138000". Name,
            // address and remark use trim instead and keep their inner spaces.
            String regEx = "\\s*|\t|\r|\n";
            Pattern p = Pattern.compile(regEx);
            Matcher m;
            theName = nameText.getText().toString().trim();
            m = p.matcher(birthday.getText().toString());
            theBirthday = m.replaceAll("");
            m = p.matcher(tel1.getText().toString());
            theTel1 = m.replaceAll("");
            m = p.matcher(tel2.getText().toString());
            theTel2 = m.replaceAll("");
            m = p.matcher(tel3.getText().toString());
            theTel3 = m.replaceAll("");
            theAddress = address.getText().toString().trim();
            m = p.matcher(emailAddress.getText().toString());
            theEmail = m.replaceAll("");
            theRemark = remark.getText().toString().trim();
            m = p.matcher(QQNumber.getText().toString());
            QQ = m.replaceAll("");
            // Checks stop at the first failure: empty name, empty mobile, empty email, bad mobile
            // format, then bad email format. A format failure also clears that field so the user
            // retypes it.
            if (TextUtils.isEmpty(theName)) { //判断用户名
                Toast.makeText(AddClientActivity.this, R.string.app_customer_add_error_nameempty, Toast.LENGTH_LONG).show();
                nameText.requestFocus();
            } else if (TextUtils.isEmpty(theTel1)) {
                Toast.makeText(AddClientActivity.this, R.string.app_customer_add_error_telempty, Toast.LENGTH_LONG).show();
                tel1.requestFocus();
            } else if (TextUtils.isEmpty(theEmail)) {
                Toast.makeText(AddClientActivity.this, R.string.app_customer_add_error_emailempty, Toast.LENGTH_LONG).show();
                emailAddress.requestFocus();
            } else if (!AppUtil.checkMobile(theTel1)) {
                Toast.makeText(AddClientActivity.this, R.string.app_customer_add_error_mobileformat, Toast.LENGTH_LONG).show();
                tel1.setText("");
                tel1.requestFocus();
            } else if (!AppUtil.checkEmail(theEmail)) {
                Toast.makeText(AddClientActivity.this, R.string.app_customer_add_error_emailformat, Toast.LENGTH_LONG).show();
                emailAddress.setText("");
                emailAddress.requestFocus();
            } else {
                // Reached only after every check passes. The response arrives in onSuccess or
                // onFailed on this activity.
                RequestTask task = new RequestTask(AddClientActivity.this);
                task.setRequestListener(AddClientActivity.this);
                RequestParams params = new RequestParams();
                params.add("username", theName);
                params.add("gender", theGender);
                params.add("birth", theBirthday);
                params.add("address", theAddress);
                params.add("mobile", theTel1);
                params.add("homeTel", theTel2);
                params.add("workTel", theTel3);
                params.add("qq", QQ);
                params.add("email", theEmail);
                // Sends the spinner's zero-based index into client_type, not the item's text.
                params.add("status", sp.getSelectedItemPosition());
                params.add("remark", theRemark);
                params.add("region", QuoteApplication.getRegion());
                task.setRequestParams(params);
                task.execute("http://apps.insure-quote.example:8068/m/addMyClient.jsp");
            }
        }

    };
}
