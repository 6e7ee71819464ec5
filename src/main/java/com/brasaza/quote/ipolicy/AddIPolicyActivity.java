/*
 * Shows a form for entering an insurance policy, checks it and posts it to a server endpoint; on
 * success it offers to open the policy list or just close. When launched with a serialized
 * coverage list, totals and dates from the intent pre-fill the form, and the company and type
 * spinners are locked. Two child screens return data through onActivityResult: a customer picker
 * (code 1) fills holder, mobile and cid, and a coverage screen (code 2) returns coverage values,
 * the detail string and a new fee. Focus listeners keep the fee, commission and margin fields
 * formatted and recomputed, sharing the cached double and string fields.
 */
package com.brasaza.quote.ipolicy;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.domain.InsureResult;
import com.brasaza.quote.util.AppUtil;
import com.brasaza.quote.util.Config;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

public class AddIPolicyActivity extends Activity implements RequestListener{
	
	private EditText pno ;
	private EditText fee ;
	private EditText holder ;
	private EditText insurer ;
	private EditText mobile ;
	private EditText date ;
	private EditText start ;
	private EditText end ;
	/**
	 * Stays null until chooseDate assigns it, so updateDisplay1 only has a target once the date or
	 * end field has been tapped.
	 */
	private EditText dateField ;  //投保日期或截止日期：mDateSetListener1写入的框
	private CheckBox check ;
	private Button cover;
	private EditText shouXuFei;
	private EditText yongJin;
	private EditText shouXuFeiLv;
	private EditText yongJinLv;
	private EditText maoLi;
	private Spinner pcompany,ptype,settlement,status;
	private Button select_customer_holder;  //选择客户
	/**
	 * Request code for the customer picker; onActivityResult reads holder, mobile and cid for it.
	 */
	private final static int REQUST_CODE1 = 1;
	/**
	 * Request code for the coverage screen; its result replaces the coverage fields, stringSb2,
	 * integer4 and possibly the fee.
	 */
	private final static int REQUST_CODE2 = 2;
	private Button save;
	private Button cancel;
	
	/**
	 * The date the next picker opens on. It is seeded with today in init, and both date listeners
	 * overwrite it, so each dialog starts from the last picked date.
	 */
	private int mYear;
	private int mMonth;
	private int mDay;
	
	/**
	 * Last values computed by calcShouXuFei, calcYongJin and calc; calc rereads them from the text
	 * fields each time.
	 */
	private double dyongjin,dshouxu,dmaoli;
	private String strFee,strYongJin,strShouXuFei,strShouXuFeiLv,strYongJinLv;
	/**
	 * Customer id from the picker result, 0 when none was picked; sent as "cid" on save.
	 */
	private long cid;  //客户id
	
	DecimalFormat df2;  //保费的格式
	/**
	 * Despite its comment it pads numbers to two digits, used for month and day, e.g. 3 becomes
	 * "03".
	 */
	DecimalFormat df;   //日期的格式
	
	/**
	 * Coverage items from the "list" extra, or null when the form opens without them; most
	 * branches in this class test it for null.
	 */
	private List<InsureResult> list;
	
	/**
	 * Holds "name:value," pairs. save drops the trailing comma when list is present, so it must
	 * end with one.
	 */
	private StringBuffer sb;  //保险的险种显示
	/**
	 * The string "null" marks a coverage not chosen. Only values different from it are forwarded
	 * to the coverage screen.
	 */
	private String jiaoqiangst = "null";
	private String chechuanst = "null";
	private String chesunst = "null";
	private String chesun_bjst = "null";
	private String zhidingst = "null";
	private String sanzhest = "null";
	private String sanzhe_bjst = "null";
	private String sijizuost = "null";
	private String sijizuo_bjst = "null";
	private String chenkezuost = "null";
	private String chenkezuo_bjst = "null";
	private String bolist = "null";
	private String theEndHeJi = "null";
	private String daoqiangst = "null";
	private String daoqiang_bjst = "null";
	private String ziranst = "null";
	private String bolispst = "null";
	private String zhidingspst = "null";
	/**
	 * The coverage detail actually sent as "detail" on save, chosen there from sb, stringSb2 or
	 * the literal "null".
	 */
	private String stringSb;
	private String stringSb2;

	/**
	 * Counts coverage-button clicks and is reset by coverNoClicked. Previous choices are forwarded
	 * only from the second click on.
	 */
	private int integer = 0;
	/**
	 * Copied from the coverage screen result; 1 means coverage was chosen there, so save uses
	 * stringSb2 and the fee focus listener stops reformatting.
	 */
	private int integer4;  //判断是点的没保险系列产品
	
    /**
     * Becomes 1 once the coverage screen is opened while a coverage list exists, and is passed
     * along to that screen.
     */
    private int cover_integer = 0; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.addipolicy);
		
		// Unchecked cast. The result is null when the extra is absent, and everything below must
		// allow for that.
		list = (List<InsureResult>)this.getIntent().getSerializableExtra("list");
		sb = new StringBuffer();
		init();
	}
	
	
	
	private void init() {
		
		// Binds the views, fills the spinners, registers every listener, fills the form from the
		// intent, then builds sb and seeds the picker date.
		final TextView tv = (TextView)this.findViewById(R.id.myTitleText);
		save = (Button)this.findViewById(R.id.myTitleRightButton);
		cancel = (Button)this.findViewById(R.id.myTitleLeftButton);
		tv.setText(R.string.app_ipolicy_add_title);
		save.setVisibility(Button.VISIBLE);
		cancel.setVisibility(Button.VISIBLE);
		save.setText(R.string.app_main_backpreessed_save);
		cancel.setText(R.string.app_main_backpreessed_cancel);
		// Locale.US forces a dot as decimal separator so the output parses back with
		// Double.parseDouble, e.g. 1234.5 becomes "1234.50".
		df2 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));   //保费的格式
		df = new DecimalFormat("00"); 
		
		
		
		save.setOnClickListener(save_onClickListener);
		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
				 
			}
			
		});
		
		
		pno=(EditText) this.findViewById(R.id.pno);
		fee=(EditText) this.findViewById(R.id.fee);
		holder=(EditText) this.findViewById(R.id.holder);
		insurer=(EditText) this.findViewById(R.id.insurer);
		mobile=(EditText) this.findViewById(R.id.mobile);
		date=(EditText) this.findViewById(R.id.date);
		start=(EditText) this.findViewById(R.id.start);		
		end=(EditText) this.findViewById(R.id.end);
		cover=(Button) this.findViewById(R.id.coverage);
		check=(CheckBox) this.findViewById(R.id.insurer_cb);
		shouXuFei=(EditText)this.findViewById(R.id.shouXuFei);
		shouXuFeiLv=(EditText)this.findViewById(R.id.feiLv);
		yongJin=(EditText)this.findViewById(R.id.yongJin);
		yongJinLv=(EditText)this.findViewById(R.id.yongJinLv);
		maoLi=(EditText)this.findViewById(R.id.maoLi);
		
		pcompany=(Spinner) this.findViewById(R.id.status);
		ptype=(Spinner) this.findViewById(R.id.type);
		settlement=(Spinner) this.findViewById(R.id.settlement);
		status=(Spinner) this.findViewById(R.id.insurance);
		
        select_customer_holder=(Button)this.findViewById(R.id.select_customer_holder);
		
		ArrayAdapter<?> pcompanyAdapter = ArrayAdapter.createFromResource(this,R.array.insurance_company,android.R.layout.simple_spinner_item);
		pcompanyAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		pcompany.setAdapter(pcompanyAdapter);
		pcompany.setPrompt("保险公司");

		
		ArrayAdapter<?> typeAdapter = ArrayAdapter.createFromResource(this,R.array.type,android.R.layout.simple_spinner_item);
		typeAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		ptype.setAdapter(typeAdapter);
		ptype.setPrompt("险种");

		ArrayAdapter<?> statusAdapter = ArrayAdapter.createFromResource(this,R.array.pllicy_status,android.R.layout.simple_spinner_item);
		statusAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		status.setAdapter(statusAdapter);
		status.setPrompt("保单状态");
		
		ArrayAdapter<?> settlementAdapter = ArrayAdapter.createFromResource(this,R.array.client_status,android.R.layout.simple_spinner_item);
		settlementAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		settlement.setAdapter(settlementAdapter);
		settlement.setPrompt("结算状态");

		// Must run after the adapters are set, because setSelection picks positions inside each
		// adapter.
		setSpinnerSelection();
		
		select_customer_holder.setOnClickListener(select_customer_holder_OnClickListener);
		
		// Tapping the holder field opens the customer picker, the same as the select button.
		holder.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent inte = new Intent();
				inte.setClass(AddIPolicyActivity.this, AddHolderActivity.class);
				AddIPolicyActivity.this.startActivityForResult(inte,REQUST_CODE1);
				 
			}
		});	
		
		
		// coverNoClicked fills the coverage fields from list; getSbFromList below then rebuilds
		// sb, so the detail string sent on save comes from the later call.
		coverNoClicked();
		
		fee.setOnFocusChangeListener(fee_onFocusChangeListener);
		
        cover.setOnClickListener(cover_onClickListener);

        check.setOnCheckedChangeListener(check_onCheckedChangeListener);
        
        shouXuFeiLv.setOnFocusChangeListener(shouXuFeiLv_onFocusChangeListener);
        
        yongJinLv.setOnFocusChangeListener(yongJinLv_onFocusChangeListener);
        
        shouXuFei.setOnFocusChangeListener(shouXuFei_onFocusChangeListener);
        
        yongJin.setOnFocusChangeListener(yongJin_onFocusChangeListener);
        
        maoLi.setOnFocusChangeListener(maoLi_onFocusChangeListener);

        getSbFromList(); 

        
		//获取日期
        final Calendar c = Calendar.getInstance();
		mYear = c.get(Calendar.YEAR);
	    mMonth = c.get(Calendar.MONTH);//获取Calendar对象中的月
	    mDay = c.get(Calendar.DAY_OF_MONTH);//获取这个月的第几天
       
	}
	
	/**
	 * 如果有险种的信息返回，显示给险种
	 */
	private void coverNoClicked(){
		
		// Routes each item by the first 3 characters of its name, and "不计免" items by the first 9,
		// storing the value in the matching field and appending "name:value," to sb, e.g. an item
		// named 车损险 with value 5000 sets chesunst to "5000". Names with no known prefix land in
		// chechuanst.
		if(list != null){
		    integer = 0;
		    sb = new StringBuffer();
			for(InsureResult ir : list){
			
				String st = ir.getShowName();
				if(st.substring(0,3).equals("不计免")){
					if(st.substring(0,9).equals("不计免赔(车损险)")){
						chesun_bjst = ir.getShowValue();
						sb.append(ir.getShowName()).append(":").append(chesun_bjst).append(",");
					}else if(st.substring(0,9).equals("不计免赔(三者险)")){
						sanzhe_bjst = ir.getShowValue();
						sb.append(ir.getShowName()).append(":").append(sanzhe_bjst).append(",");
					}else if(st.substring(0,9).equals("不计免赔(盗抢险)")){
						daoqiang_bjst = ir.getShowValue();
						sb.append(ir.getShowName()).append(":").append(daoqiang_bjst).append(",");
					}else if(st.substring(0,9).equals("不计免赔(司机座位")){
						sijizuo_bjst = ir.getShowValue();
						sb.append(ir.getShowName()).append(":").append(sijizuo_bjst).append(",");
					}else if(st.substring(0,9).equals("不计免赔(乘客座位")){
						chenkezuo_bjst = ir.getShowValue();
						sb.append(ir.getShowName()).append(":").append(chenkezuo_bjst).append(",");
				}} else if(st.substring(0,3).equals("交强险")){
					jiaoqiangst = ir.getShowValue();
					sb.append(ir.getShowName()).append(":").append(jiaoqiangst).append(",");
				}else if(st.substring(0,3).equals("车损险")){
					chesunst = ir.getShowValue();
					sb.append(ir.getShowName()).append(":").append(chesunst).append(",");
				}else if(st.substring(0,3).equals("指定专")){
					zhidingst = ir.getShowValue();
					if(st.substring(0,8).equals("指定专修(国产)")){
						zhidingspst = "指定专修(国产)";
						sb.append(ir.getShowName()).append(":").append(zhidingspst).append(",");
					}else{
					    zhidingspst = "指定专修(进口)";
					    sb.append(ir.getShowName()).append(":").append(zhidingspst).append(",");
					}
				}else if(st.substring(0,3).equals("三者险")){
					sanzhest = ir.getShowValue();
					sb.append(ir.getShowName()).append(":").append(sanzhest).append(",");
				}else if(st.substring(0,3).equals("司机座")){
					sijizuost = ir.getShowValue();
					sb.append(ir.getShowName()).append(":").append(sijizuost).append(",");
				}else if(st.substring(0,3).equals("乘客座")){
					chenkezuost = ir.getShowValue();
					sb.append(ir.getShowName()).append(":").append(chenkezuost).append(",");
				}else if(st.substring(0,3).equals("盗抢险")){
					daoqiangst = ir.getShowValue();
					sb.append(ir.getShowName()).append(":").append(daoqiangst).append(",");
				}else if(st.substring(0,3).equals("玻璃险")){
					bolist = ir.getShowValue();
					if(st.substring(0,7).equals("玻璃险(国产)")){
						bolispst = "玻璃险(国产)";
						sb.append(ir.getShowName()).append(":").append(bolist).append(",");
					}else{
					    bolispst = "玻璃险(进口)";
					    sb.append(ir.getShowName()).append(":").append(bolist).append(",");
					}
				}else if(st.substring(0,3).equals("自燃险")){
					ziranst = ir.getShowValue();
					sb.append(ir.getShowName()).append(":").append(ziranst).append(",");
				}else {
					chechuanst = ir.getShowValue();
					sb.append(ir.getShowName()).append(":").append(chechuanst).append(",");
				}			
			}
		}
	}
	
	/**
	 * Runs only when a coverage list exists: fee comes from "totalPrice", registration and start
	 * dates from extras, and the end date is computed one year after start.
	 */
	private void setSpinnerSelection(){  //设置险种信息的显示
		
		if(list != null){			
			String myFee = this.getIntent().getStringExtra("totalPrice");
			// The first character of the total price is dropped and the rest is shown as the fee.
			String strrFee = myFee.substring(1);  //去掉首字符
			fee.setText(strrFee);
			
			date.setText(this.getIntent().getStringExtra("regDate"));
			
			start.setText(this.getIntent().getStringExtra("insDate"));
			
			String str = start.getText().toString();     //获取选定的保单生效日期
			SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
			try {
				Date date = sp.parse(str);
				// Date.getYear counts from 1900, so adding 1 gives the same month and day a year
				// later.
				Date date2 = new Date(date.getYear()+1,date.getMonth(),date.getDate());
				String strr = sp.format(date2);
				end.setText(strr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}
		
		if(list != null){
		    int pos = 0;
		    // Maps three company names to positions 0, 1 and 2 of the company array and locks the
		    // spinner. Other names leave it editable at its default.
		    if(this.getIntent().getStringExtra("CompanyName").equals("太平洋")){
			    pos = 0;
			    pcompany.setSelection(pos);
			    pcompany.setEnabled(false);
		    }
		    if(this.getIntent().getStringExtra("CompanyName").equals("人保")){
			    pos = 1;
			    pcompany.setSelection(pos);
			    pcompany.setEnabled(false);
		    }
		    if(this.getIntent().getStringExtra("CompanyName").equals("阳光")){
			    pos = 2;
			    pcompany.setSelection(pos);
			    pcompany.setEnabled(false);
		    }
		}
		
		if(list != null){   //因为点击汽车系列产品，那么它的保险系列是车险
			int pos = 0;
			// A car-insurance origin fixes the type at position 0, the only type for which the
			// coverage button opens the coverage screen.
			if(this.getIntent().getStringExtra("InsurenceType").equals("CarInsurence")){
				pos = 0;
				ptype.setSelection(pos);
				ptype.setEnabled(false);
			}
		
		}
	}
	
	/**
	 * 保单保存
	 */
	
	View.OnClickListener save_onClickListener = new View.OnClickListener() {

		// The alternatives together remove every whitespace character, e.g. " AB 12\n" becomes
		// "AB12". The empty match of \s* replaces nothing.
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");   //去除空格，换行等
		
		@Override
		public void onClick(View v) {
			
			String pnos = p.matcher(pno.getText().toString()).replaceAll("");
			String fees = p.matcher(fee.getText().toString()).replaceAll("");
			String holders = p.matcher(holder.getText().toString()).replaceAll("");
			String insurers = p.matcher(insurer.getText().toString()).replaceAll("");
			String mobiles =  p.matcher(mobile.getText().toString()).replaceAll("");
			String dates = p.matcher(date.getText().toString()).replaceAll("");
			String starts = p.matcher(start.getText().toString()).replaceAll("");
			String ends = p.matcher(end.getText().toString()).replaceAll("");
			String incomes = p.matcher(shouXuFei.getText().toString()).replaceAll("");
			String outcomes = p.matcher(yongJin.getText().toString()).replaceAll("");
			String netincomes = p.matcher(maoLi.getText().toString()).replaceAll("");
			

        	// Picks the detail string: sb without its trailing comma when list exists, otherwise
        	// stringSb2 if coverage was chosen on the coverage screen, else the literal "null".
        	if(list != null){
        			stringSb = sb.toString().substring(0, sb.toString().length()-1);
        	}
        	if(list == null && (integer4 == 0)){
        			stringSb = "null";
        	}
        	if(list == null && (integer4 == 1)){
        			stringSb = stringSb2;
        	}

			// Checks run in order and the first failure shows a toast, moves focus and stops; the
			// request is sent only when every check passes.
			if (TextUtils.isEmpty(pnos)){
				
				Toast.makeText(AddIPolicyActivity.this, 
	    				"保单号不能为空！", Toast.LENGTH_LONG).show();
				pno.requestFocus();
			}
			else if(!isPolicyNo(pnos)){
	    		Toast.makeText(AddIPolicyActivity.this, 
	    				"保险单号只能是数字和字母 ,请确认",Toast.LENGTH_LONG).show();
	    	    pno.setText("");
	    		pno.requestFocus();    
	    	}
	    	 
			else if (TextUtils.isEmpty(fees)){
				
				Toast.makeText(AddIPolicyActivity.this, 
	    				"保费不能为空！", Toast.LENGTH_LONG).show();
				fee.requestFocus();
			}
			else if (TextUtils.isEmpty(holders)){
				
				Toast.makeText(AddIPolicyActivity.this, 
	    				"投保人不能为空！", Toast.LENGTH_LONG).show();
				holder.requestFocus();
			}
			else if (TextUtils.isEmpty(insurers)){
				
				Toast.makeText(AddIPolicyActivity.this, 
	    				"被保人不能为空！", Toast.LENGTH_LONG).show();
				insurer.requestFocus();
			}
			else if (insurers.length()>10){
				
				Toast.makeText(AddIPolicyActivity.this, 
	    				"姓名长度太长", Toast.LENGTH_LONG).show();
				insurer.setText("");
				insurer.requestFocus();
			}
			else if (!isInsurerName(insurers)){
				
				Toast.makeText(AddIPolicyActivity.this, 
	    				"被保人姓名必须由汉字或英文字母构成！",Toast.LENGTH_LONG).show();
				insurer.requestFocus();
				insurer.setText("");
			}
			else if (TextUtils.isEmpty(mobiles)){
				
				Toast.makeText(AddIPolicyActivity.this, 
	    				"联系方式不能为空！",Toast.LENGTH_LONG).show();
				mobile.requestFocus();
			}
    		else if (TextUtils.isEmpty(dates)){
    			
    			Toast.makeText(AddIPolicyActivity.this, 
        				"投保日期不能为空！",Toast.LENGTH_LONG).show();
    			date.requestFocus();
    		}
    		else if (TextUtils.isEmpty(starts)){
    			
    			Toast.makeText(AddIPolicyActivity.this, 
        				"保单生效日期不能为空！",Toast.LENGTH_LONG).show();
    			start.requestFocus();
    		}
    		else if (TextUtils.isEmpty(ends)){
    			
    			Toast.makeText(AddIPolicyActivity.this, 
        				"保单截止日期不能为空！",Toast.LENGTH_LONG).show();
    			end.requestFocus();
    		}
    		else if (TextUtils.isEmpty(incomes)){
    			
    			Toast.makeText(AddIPolicyActivity.this, 
        				"佣金不能为空！",Toast.LENGTH_LONG).show();
    			shouXuFei.requestFocus();
    		}
    		else if(!AppUtil.isNumeric(fees)){
				
				Toast.makeText(AddIPolicyActivity.this, 
						"保费信息不合法，请重新输入!",Toast.LENGTH_LONG).show();
				fee.setText("");
				
			}
    	    else if (calc() > Double.parseDouble(fees)){
    	    	
    	    	Toast.makeText(AddIPolicyActivity.this, 
        				"毛利不能大于保费，请确认!",Toast.LENGTH_LONG).show();
    	    	fee.setText("");

    	    }
    	    else if (!df2.format(calc()).equals(netincomes)){
				
				Toast.makeText(AddIPolicyActivity.this, 
						"毛利信息不合法，请确认",Toast.LENGTH_LONG).show();
			}else {
        		
    		
    		// The activity is the listener, so the server reply arrives in onSuccess or onFailed.
    		RequestTask task = new RequestTask(AddIPolicyActivity.this);
			task.setRequestListener(AddIPolicyActivity.this);
			RequestParams params = new RequestParams();
			params.add("pnos", pnos);
			params.add("pcompany", pcompany.getSelectedItem().toString());
			params.add("ptype", ptype.getSelectedItem().toString());
			params.add("pfee", fees);
			params.add("pholder", holders);
			params.add("insurer", insurers);
			params.add("mobile", mobiles);
			params.add("pdate", dates);
			params.add("pstart", starts);
			params.add("pend", ends);
			// Status and settlement are sent as spinner positions, while company and type are sent
			// as their labels.
			params.add("pstatus", status.getSelectedItemPosition());
			params.add("settlement", settlement.getSelectedItemPosition());
			params.add("cid", cid);
			params.add("region",QuoteApplication.getRegion());
			params.add("detail", stringSb);
			params.add("income", incomes);
			params.add("outcome", outcomes);
			params.add("netincome", netincomes);
			params.add("memberId", Config.instance().getConfig("memberId"));
			params.add("companyId", Config.instance().getConfig("companyId"));
			 
			task.setRequestParams(params);
			task.execute("http://apps.quote.example:8068/m/addMyIPolicy.jsp");
		
		}
        
	       
		}
		
	};
	/*
	 * 投保人获得焦点时选择客户
	 */
   View.OnFocusChangeListener holder_onFocusChangeListener = new View.OnFocusChangeListener() {

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		if(hasFocus == true){
		  Intent inte = new Intent();
		  inte.setClass(AddIPolicyActivity.this, AddHolderActivity.class);
          AddIPolicyActivity.this.startActivityForResult(inte,REQUST_CODE1);
		}
	}
 };
   
   /*
	 * 选择客户
	 */
	 View.OnClickListener select_customer_holder_OnClickListener = new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent inte = new Intent();
					inte.setClass(AddIPolicyActivity.this,AddHolderActivity.class);
					AddIPolicyActivity.this.startActivityForResult(inte,REQUST_CODE1);
					
				}
			};

/**
 * 险种选择
 */
View.OnClickListener cover_onClickListener = new View.OnClickListener() {
	
	@Override
	public void onClick(View v) {
		
		// Only the type at position 0 opens the coverage screen; any other type just shows a
		// toast.
		if(ptype.getSelectedItemPosition() == 0){
		
			if(list != null){
				cover_integer = 1;
			}
			
		    // Counted on every opening, so the forwarding block below runs only from the second
		    // opening on.
		    integer++;
			Intent intent2 = new Intent();
			
			if(!fee.getText().toString().equals("")){
			    intent2.putExtra("fee", strFee);
			}		
			
			String myFee = fee.getText().toString();  //保费（总保费）
			intent2.putExtra("fee", myFee);
		    intent2.putExtra("list",(Serializable)list);
		    intent2.putExtra("integer", integer);
		    intent2.putExtra("integer4",integer4);
		    intent2.putExtra("cover_integer", cover_integer);
		    intent2.putExtra("stringsb2", stringSb2);
			
			// Forwards earlier choices only after a coverage screen result set integer4 to 1, and
			// skips each field still holding the "null" marker.
			if (integer > 1 && integer4 == 1) {
				
				if(!jiaoqiangst.equals("null")){  //交强险
					intent2.putExtra("jiaoqiangst", jiaoqiangst);
				}
				if (!chechuanst.equals("null")) {
					intent2.putExtra("chechuanst", chechuanst);
				}
				if (!chesunst.equals("null")) {
					intent2.putExtra("chesunst", chesunst);
				}
				if (!chesun_bjst.equals("null")) {
					intent2.putExtra("chesun_bjst", chesun_bjst);
				}
				if (!zhidingst.equals("null")) {
					intent2.putExtra("zhidingspst", zhidingspst);
					intent2.putExtra("zhidingst", zhidingst);
				}
				if (!sanzhest.equals("null")) {
					intent2.putExtra("sanzhest", sanzhest);
				}
				if (!sanzhe_bjst.equals("null")) {
					intent2.putExtra("sanzhe_bjst", sanzhe_bjst);
				}
				if (!sijizuost.equals("null")) {
					intent2.putExtra("sijizuost", sijizuost);
				}
				if (!sijizuo_bjst.equals("null")) {
					intent2.putExtra("sijizuo_bjst", sijizuo_bjst);
				}
				if (!chenkezuost.equals("null")) {
					intent2.putExtra("chenkezuost", chenkezuost);
				}
				if (!chenkezuo_bjst.equals("null")) {
					intent2.putExtra("chenkezuo_bjst", chenkezuo_bjst);
				}
				if (!daoqiangst.equals("null")) {
					intent2.putExtra("daoqiangst", daoqiangst);
				}
				if (!daoqiang_bjst.equals("null")) {
					intent2.putExtra("daoqiang_bjst", daoqiang_bjst);
				}
				if (!chenkezuo_bjst.equals("null")) {
					intent2.putExtra("chenkezuo_bjst", chenkezuo_bjst);
				}
				if (!ziranst.equals("null")) {
					intent2.putExtra("ziranst", ziranst);
				}
				if (!bolist.equals("null")) {
					intent2.putExtra("bolispst", bolispst);
					intent2.putExtra("bolist", bolist);
				}
				if (!zhidingspst.equals("null")) {
					intent2.putExtra("zhidingspst", zhidingspst);
					intent2.putExtra("zhidingspst", zhidingspst);
				}
				if (!bolispst.equals("")) {
					intent2.putExtra("bolispst", bolispst);
					intent2.putExtra("bolispst", bolispst);
				}
			}
			// Uses request code 2, so the result comes back to the coverage branch of
			// onActivityResult.
			intent2.setClass(AddIPolicyActivity.this,CoverageFormationActivity.class);
			AddIPolicyActivity.this.startActivityForResult(intent2,REQUST_CODE2);
		} else{
				Toast.makeText(AddIPolicyActivity.this, 
				     ptype.getSelectedItem()+"正在开发中", Toast.LENGTH_LONG).show();
		}
	}
};
/**
 * 为保费设置监听事件
 */
View.OnFocusChangeListener fee_onFocusChangeListener = new View.OnFocusChangeListener() {

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		
		// Active only for manual entry, with no coverage list and no coverage chosen. Gaining
		// focus clears the field; losing it turns empty into "0.00" and a number such as "1200"
		// into "1200.00", and non-numeric text is kept.
		if (list == null && integer4 == 0) {

			if (fee.hasFocus()) {
				fee.setText("");
			}
			if (!fee.hasFocus()) {

				if (fee.getText().toString().length() == 0) {
					fee.setText("0.00");
				} else if (AppUtil.isNumeric(fee.getText().toString())) {
					fee.setText(df2.format(Double.parseDouble(fee.getText().toString())));
				}
			}
		}
	}
};

/*
 * 勾选后被保人与投保人相同
 */
CompoundButton.OnCheckedChangeListener check_onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		
		// Copies the holder name at the moment of checking; later holder changes are not copied.
		if(isChecked){
			insurer.setText(holder.getText().toString());   //被保人的名字设置成投保人的名字
		}else{
			insurer.setText("");
		}
		
	}
};
	
//投保日期（及截止日期选择框）选定后的回调
private DatePickerDialog.OnDateSetListener mDateSetListener1 =
	    	new DatePickerDialog.OnDateSetListener() {
	    	
	    	@Override
	    	public void onDateSet(DatePicker view, int year, int monthOfYear, 
		    		int dayOfMonth) {
		    	// Stores the picked date in the shared fields before writing it to dateField.
		    	mYear = year;
		    	mMonth = monthOfYear;
		    	mDay = dayOfMonth;
		    	updateDisplay1();//更新日期
	    }
};

//保单生效日期选定后的回调
private DatePickerDialog.OnDateSetListener mDateSetListener2 =
	    	new DatePickerDialog.OnDateSetListener() {
	    	
	    	@Override
	    	public void onDateSet(DatePicker view, int year, int monthOfYear, 
		    		int dayOfMonth) {
		    	// Same shared fields as mDateSetListener1, but the result goes to the start field
		    	// and also moves the end date.
		    	mYear = year;
		    	mMonth = monthOfYear;
		    	mDay = dayOfMonth;
		    	updateDisplay2();//更新日期
	    }
	};	 	
	
	//当点击之后执行这个方法
	/*
	 *选择投保日期 
	 */
	private void updateDisplay1() {    
	    // Months from the picker start at 0, so month 2 and day 5 give "-03-05 ", with a trailing
	    // space that save strips.
	    dateField.setText(    
	            new StringBuilder()    
	                    .append(mYear).append("-")    
	                    .append(df.format(mMonth + 1))    
	                    .append("-").append(df.format(mDay)).append(" "));
	    
}
	
    //当点击之后执行这个方法 
	/*
	 * 设置保单生效日期，截止日期为一年后
	 */
	private void updateDisplay2() {       
	    	start.setText(    
			    new StringBuilder()    
			            .append(mYear).append("-")           //月的取值是从0开始的，所以要加1
			            .append(df.format(mMonth + 1)).append("-")
			            //月和日都补齐为两位数字
			            .append(df.format(mDay)).append(" "));
	    	
	    	// SimpleDateFormat.parse reads a leading date and ignores the trailing space, so the
	    	// end date becomes one year after the new start.
	    	String str = start.getText().toString();
	    	SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
	    	try {
				Date date = sp.parse(str);
				Date date2 = new Date(date.getYear()+1,date.getMonth(),date.getDate());
				String strr = sp.format(date2);
				end.setText(strr);
			} catch (ParseException e) {
				e.printStackTrace();
			}
	}
	
	/**
	 * 选择投保日期，保单生效日期，保单截止日期
	 * @param v
	 * @throws ParseException
	 */
	public void chooseDate(View v) throws ParseException {
		
		// Chooses which field the picked date goes to: date and end share mDateSetListener1
		// through dateField, while start has its own listener that also sets the end date.
		switch (v.getId()) {
		case R.id.date:
			dateField = date;
			new DatePickerDialog(this,
					mDateSetListener1,
					mYear, mMonth, mDay).show();
			
			break;

		case R.id.start:
			new DatePickerDialog(this,
					mDateSetListener2,
					mYear, mMonth, mDay).show();
			
			break;
			
		case R.id.end:
			dateField = end;
			new DatePickerDialog(this,
					mDateSetListener1,
					mYear + 1, mMonth, mDay).show();
			
			break;
			
		default:
			break;
		}
	}
	
	/**
	 * 拼接insureresult里面的值
	 */
	private void getSbFromList(){
		
		// Appends "name:value," for every item whose name does not start with "不计免", and for those
		// that do only when the first 9 characters match one of five known forms; others are
		// skipped. Two items give e.g. "A:1,B:2,".
		if(list != null){
			sb = new StringBuffer();
			for(InsureResult ir : list){
			
				String st = ir.getShowName();
				
				if(!st.substring(0,3).equals("不计免")){   //不计免赔以外的险种
					if(st.substring(0,3).equals("交强险")){
						sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
					}else if(st.substring(0,3).equals("车损险")){
						sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
					}else if(st.substring(0,3).equals("指定专")){
						if(st.substring(0,8).equals("指定专修(国产)")){
							sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
						}else{
						    sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
						}
					}else if(st.substring(0,3).equals("三者险")){
						sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
					}else if(st.substring(0,3).equals("司机座")){
						sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
					}else if(st.substring(0,3).equals("乘客座")){
						sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
					}else if(st.substring(0,3).equals("盗抢险")){
						sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
					}else if(st.substring(0,3).equals("玻璃险")){
						sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
					}else if(st.substring(0,3).equals("自燃险")){
						sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
					}else{
						sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
					}			
				}else if(st.substring(0,9).equals("不计免赔(车损险)")){
					sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
				}else if(st.substring(0,9).equals("不计免赔(三者险)")){
					sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
				}else if(st.substring(0,9).equals("不计免赔(盗抢险)")){
					sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
				}else if(st.substring(0,9).equals("不计免赔(司机座位")){
					sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
				}else if(st.substring(0,9).equals("不计免赔(乘客座位")){
					sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
				}
			}
		}
	}

	
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		
		super.onActivityResult(requestCode, resultCode, data);
        
		// Copies every coverage value, the detail string and integer4 from the coverage screen.
		// getIntExtra falls back to the current integer4 when the extra is missing.
		if(requestCode == REQUST_CODE2 && resultCode == RESULT_OK){                            //险种的选择
             
			  stringSb2 = data.getStringExtra("stringsb");
              jiaoqiangst = data.getStringExtra("jiaoqiangst");
			  chechuanst = data.getStringExtra("chechuanst");
			  chesunst = data.getStringExtra("chesunst");
			  chesun_bjst = data.getStringExtra("chesun_bjst");
			  zhidingst = data.getStringExtra("zhidingst");
			  sanzhest = data.getStringExtra("sanzhest");
			  sanzhe_bjst = data.getStringExtra("sanzhe_bjst");
			  sijizuost = data.getStringExtra("sijizuost");
			  sijizuo_bjst = data.getStringExtra("sijizuo_bjst");
			  chenkezuost = data.getStringExtra("chenkezuost");	
			  chenkezuo_bjst = data.getStringExtra("chenkezuo_bjst");	
			  daoqiangst = data.getStringExtra("daoqiangst");
			  daoqiang_bjst = data.getStringExtra("daoqiang_bjst");
			  ziranst = data.getStringExtra("ziranst");	
			  bolist = data.getStringExtra("bolist");
			  zhidingspst = data.getStringExtra("zhidingspst");	
			  bolispst = data.getStringExtra("bolispst");	
			  theEndHeJi = data.getStringExtra("theEndHeJi");
			  integer4 = data.getIntExtra("integer4", integer4);
			  
			  if(AppUtil.isNumeric(theEndHeJi)){   //取消时带回原保费，为空或不是数字时保费不变
			      fee.setText(df2.format(Double.parseDouble(theEndHeJi)));
			  }
			  // Keeps the fee that was current after the coverage screen returned;
			  // cover_onClickListener reads this value.
			  strFee = fee.getText().toString();
			
			}else if(requestCode == REQUST_CODE1 && resultCode == RESULT_OK){                          //客户选择
				  
			holder.setText(data.getStringExtra("holder"));
			mobile.setText(data.getStringExtra("mobile"));
			// Defaults to 0 when the picker returns no id.
			cid = data.getLongExtra("cid", 0);
		}
	}
	
	/*
	 * 创建一个对话框
	 */
	protected void createDialog(){
		
		// Each list item is matched by index in listener below, so the array order decides what
		// each choice does.
		final String[] sr= getResources().getStringArray(R.array.policy_next_do);
		
		AlertDialog.Builder builder = new AlertDialog.Builder(
				new ContextThemeWrapper(AddIPolicyActivity.this,R.style.AlertDialogCustom));
		
		builder.setTitle(R.string.app_ipolicy_add_dialog_title)
	           .setItems(sr, listener).show();
        
	}
	
	DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
		
		@Override
		public void onClick(DialogInterface dialog, int which) {
			// Choice 0 opens the policy list and closes this form, choice 1 only closes it, and
			// any other index does nothing.
			switch (which) {
			case 0:
				Intent intent = new Intent(AddIPolicyActivity.this, IPolicyActivity.class);
		        startActivity(intent);
		        finish();
				break;
			case 1:
				finish();
				break;
			default:
				break;
			}
		}
	};
	
/**
 * 正则表达式判断保单号只含数字和字母
 * @param strPno
 * @return
 */

    private boolean isPolicyNo(String strPno) {
	
		// One or more ASCII letters or digits: "AB12" passes, "AB-12" fails.
		String strPattern = "^[0-9a-zA-Z]{1,}$";
		
		return Pattern.matches(strPattern, strPno);
	
}
    
    private boolean isInsurerName(String strName){
    	
    	// Either all Latin letters or all ideographs in the range 4E00 to 9FA5. The empty match
    	// allowed by * is already excluded by the empty check in save.
    	String strPattern = "^([a-zA-Z]*|[\u4E00-\u9FA5]*)$";
        return Pattern.matches(strPattern, strName);
    }
	
	/*
	 * 为手续费率设置的监听事件
	 */
    View.OnFocusChangeListener shouXuFeiLv_onFocusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			
			// Recalculates only when the rate field loses focus.
			if(!hasFocus){
				calcShouXuFei();
			}
		}
	};
	
    /**
     * 手续费
     * @return
     */
    int calcShouXuFei() {		
			
			  // Treats the rate as a percentage of the fee, with non-numeric input read as 0. A
			  // rate of 15 on a fee of 2000 gives 15 * 2000 * 0.01 = 300, shown as "300.00".
			  strShouXuFeiLv = shouXuFeiLv.getText().toString();
			  strFee = fee.getText().toString();

              if (!AppUtil.isNumeric(strShouXuFeiLv)){
				  strShouXuFeiLv = "0";
			 }
               if (!AppUtil.isNumeric(strFee)){
				  strFee = "0";
			 }

             double dFee = Double.parseDouble(strFee);   //字符串转化为double型，跟保费转换一样
             double dShouXuFeiLv = Double.parseDouble(strShouXuFeiLv);

             // Only rates from 0 to 60 inclusive are accepted; others clear the field and leave
             // the amount unchanged.
             if (dShouXuFeiLv > 60 || dShouXuFeiLv < 0){

		     Toast.makeText(this, "佣金率不合法，请确认", Toast.LENGTH_LONG).show();

	shouXuFeiLv.setText("");          		
			
             }else {
                 
            	 shouXuFeiLv.setText(df2.format(dShouXuFeiLv));	
            	         
            	 // A zero rate leaves any amount typed by hand as it is.
            	 if(dShouXuFeiLv != 0){
            		 dshouxu = dShouXuFeiLv*dFee * 0.01;
            		 shouXuFei.setText(df2.format(dshouxu));
            		 }
            	}
           
             // Always returns 0; callers use only the side effects.
             return 0;	
		}
    
    View.OnFocusChangeListener yongJinLv_onFocusChangeListener = new View.OnFocusChangeListener() {
		
		@Override
		public void onFocusChange(View v, boolean hasFocus) {
			
			if(!hasFocus){
				calcYongJin();
			}
		}
	};
	
    /**
     * 根据费率计算佣金
     * @return
     */
      int calcYongJin() {		
			
			  // Same scheme as calcShouXuFei for the commission: a rate of 5 on a fee of 2000
			  // gives "100.00", and rates outside 0 to 60 clear the field.
			  strYongJinLv = yongJinLv.getText().toString();
			  strFee = fee.getText().toString();
			  
              if (!AppUtil.isNumeric(strYongJinLv)){
				  strYongJinLv = "0";
			 }
               if (!AppUtil.isNumeric(strFee)){
				  strFee = "0";
			 }

             double dFee = Double.parseDouble(strFee);   //字符串转化为double型，跟保费转换一样
             double dYongJinLv = Double.parseDouble(strYongJinLv);

             if (dYongJinLv > 60 || dYongJinLv < 0){

		     Toast.makeText(this, "优惠率不合法，请确认", Toast.LENGTH_LONG).show();

	yongJinLv.setText("");
             }else{
                 yongJinLv.setText(df2.format(dYongJinLv));	
            	 
           	 if(dYongJinLv != 0){
           		dyongjin = dYongJinLv * dFee * 0.01;
        		yongJin.setText(df2.format(dyongjin));
           	     }
            }
           
             return 0;	
		}
      
      
      /**
       * 计算毛利
       * @return
       */
      double calc()
		{		
			  // Empty fields count as 0. Both amounts are rewritten in fixed two-decimal form, and
			  // the margin is fee income minus commission, e.g. 300 - 100 = "200.00", negative
			  // when the commission is larger.
			  strYongJin = yongJin.getText().toString();
			  strShouXuFei = shouXuFei.getText().toString();
              if (strYongJin.equals("")){
				  strYongJin = "0";
			 }
               if (strShouXuFei.equals("")){
				  strShouXuFei = "0";
			 }
               dshouxu = Double.parseDouble(strShouXuFei);
               shouXuFei.setText(df2.format(dshouxu));
               dyongjin = Double.parseDouble(strYongJin);
               yongJin.setText(df2.format(dyongjin));
               dmaoli= dshouxu - dyongjin;
               maoLi.setText(df2.format(dmaoli));
	           return dmaoli;	
		}
      
      
    /**
     * Fires on both gaining and losing focus, so the margin is recalculated every time focus
     * enters or leaves either amount field.
     */
    View.OnFocusChangeListener shouXuFei_onFocusChangeListener = new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				maoLi.setText(df2.format(calc()));
				
			}
		};
			
    View.OnFocusChangeListener yongJin_onFocusChangeListener = new View.OnFocusChangeListener() {
				
				@Override
				public void onFocusChange(View v, boolean hasFocus) {
					
					maoLi.setText(df2.format(calc()));
					
				}
			};
		
	/**
	 * Any margin typed by hand is replaced with the computed value as focus moves.
	 */
	View.OnFocusChangeListener maoLi_onFocusChangeListener = new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						maoLi.setText(df2.format(calc()));
						
					}
				};

	/**
	 * Shows the error message from the request task; the form stays open for another try.
	 */
	public void onFailed(String errormsg, int requestTime) {
		
		Toast.makeText(AddIPolicyActivity.this, errormsg, Toast.LENGTH_LONG).show();
		
	}
    
	public void onSuccess(JSONObject jsonObject, int requestTime) {
		
		Toast.makeText(AddIPolicyActivity.this, "保单保存成功！", Toast.LENGTH_LONG).show();
		// Opens the next-step dialog only after a successful save.
		createDialog();
		
	}
}
