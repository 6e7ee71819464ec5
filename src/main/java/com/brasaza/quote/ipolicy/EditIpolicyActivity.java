/*
 * Loads one insurance policy into an edit form, keeps its fee fields consistent, and posts the
 * edited record back to the server. The form is filled either from Intent extras, when the caller
 * passes a "no" extra, or by a detail request whose reply arrives in onSuccess under request tag
 * 1. The rate fields turn the premium into commission and discount amounts, and calc derives the
 * net amount as commission minus discount. The coverage button exchanges the InsureResult list and
 * the cached coverage strings with CoverageFormationActivity, and onActivityResult stores what
 * comes back. Save checks the fields in a fixed order, builds the detail string, and sends it
 * under tag 2, after which onSuccess closes the screen.
 */
package com.brasaza.quote.ipolicy;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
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
import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

/**
 * 修改保单
 */
public class EditIpolicyActivity extends Activity implements RequestListener {
	/** 请求时使用 */
	private static final int REQUST_CODE = 1;
	/**
	 * Request code for the coverage screen; REQUST_CODE above is used for the holder picker.
	 * onActivityResult tells the two results apart by these codes.
	 */
	private static final int REQUST_CODE2 = 2;
	/**
	 * pstatus and settlement are sent and restored by position. pcompany and ptype are restored by
	 * matching their text against the string arrays in getSelection.
	 */
	private Spinner pstatus, pcompany, ptype, settlement;
	/**
	 * shouxulv and yongjinlv hold percentage rates. shouxu and yongjin hold the amounts derived
	 * from those rates and the premium. maoli always ends up as shouxu minus yongjin.
	 */
	private EditText pno, fee, holder, insur, mobile, date ,start, end ,shouxu ,shouxulv,yongjin ,yongjinlv ,maoli;
	private Button cover;
	/**
	 * id is the Intent's "id" extra (0 if absent) and is sent on save. cid comes from the server
	 * reply, the Intent, or the holder picker, whichever ran last.
	 */
	private long id,cid;
	private CheckBox check;
	/**
	 * df pads month and day to two digits. df2 uses US symbols so the decimal separator is always
	 * a dot, which lets Double.parseDouble read the formatted text back.
	 */
	DecimalFormat df ,df2;
    /**
     * Shared by all three date dialogs. They start at today, and each pick overwrites them, so the
     * next dialog opens on the last date picked.
     */
    private int mYear  ,mMonth ,mDay;
   private String strFee, strShouXuFei, strYongJin;
   /**
    * Written by calc and the rate methods. The save check compares the text in maoli against
    * dmaoli.
    */
   private double dshouxu,dyongjin ,dmaoli;
   /**
    * Rebuilt by getSbFromList on every save click.
    */
   private StringBuffer sb;
   /**
    * The text "null" means no value has come back from the coverage screen yet. coverListener
    * forwards only the strings that differ from it.
    */
   private String  jiaoqiangst = "null",chechuanst = "null",chesunst = "null",chesun_bjst = "null",zhidingst = "null"
			    ,sanzhest = "null",sijizuost= "null",sijizuo_bjst = "null",chenkezuost = "null",chenkezuo_bjst = "null"
			    ,daoqiangst = "null",daoqiang_bjst = "null",bolist = "null",ziranst = "null",zhidingspst ="null"
			    ,bolispst ="null",sanzhe_bjst = "null",stringsb = "null";
   /**
    * The detail string last returned by the coverage screen, passed back to that screen on its
    * next opening.
    */
   private String stringsb2;
   	/**
   	 * integer counts how many times the coverage screen has been opened. integer4 is the value
   	 * that screen returns. Together they decide whether save rebuilds the detail from list and
   	 * whether cached strings are forwarded.
   	 */
   	private int integer = 0, integer4 = 0;
   /**
    * Coverage items, filled from the server's "data" array or replaced by the Intent's "list"
    * extra. It is serialized to the coverage screen.
    */
   private List<InsureResult> list= new ArrayList<InsureResult>();
   /**
    * Total returned by the coverage screen. When it is numeric it replaces the premium.
    */
   private String theEndHeJi;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editipolicy);
		Intent intent = getIntent();
		id = intent.getLongExtra("id", 0);
		df = new DecimalFormat("00");
		df2 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
		// init must run first, because both fill paths write into the views it looks up.
		init();
		// The presence of the "no" extra picks the data source. Without it the fields stay empty
		// until the detail request answers in onSuccess case 1.
		if(intent.getStringExtra("no") == null){
			getPolicy(id);
		}else{
			getFromIntent(intent);
		}
	}

	private void init() {
		// 标题
		TextView tv = (TextView) findViewById(R.id.myTitleText);
		Button save = (Button) findViewById(R.id.myTitleRightButton);
		Button cancel = (Button) findViewById(R.id.myTitleLeftButton);
		tv.setText(R.string.app_ipolicy_list_menu_first);
		save.setVisibility(View.VISIBLE);
		cancel.setVisibility(View.VISIBLE);
		save.setText(R.string.app_main_backpreessed_save);
		cancel.setText(R.string.app_dialog_messge_cancel);

		// Save only validates and sends. The screen closes only after the server confirms, in
		// onSuccess case 2.
		save.setOnClickListener(saveListener);
		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				finish();
			}
		});
       
		pno = (EditText) findViewById(R.id.editpno);
		fee = (EditText) findViewById(R.id.editpfee);
		holder = (EditText) findViewById(R.id.editholder);
		insur = (EditText) findViewById(R.id.editinsur);
		mobile = (EditText) findViewById(R.id.editimobile);
		date = (EditText) findViewById(R.id.editidate);
		start = (EditText) findViewById(R.id.editistart);
		end = (EditText) findViewById(R.id.editiend);
		cover = (Button) findViewById(R.id.cover);
		check = (CheckBox) findViewById(R.id.editinsurcb);
		shouxu = (EditText) findViewById(R.id.editshouXu);
		shouxulv = (EditText) findViewById(R.id.editfeiLv);
		yongjin = (EditText) findViewById(R.id.edityongJin);
		yongjinlv = (EditText) findViewById(R.id.edityongjinlv);
		maoli = (EditText) findViewById(R.id.editmaoLi);
		pstatus = (Spinner) findViewById(R.id.editinsursp);
		pcompany = (Spinner) findViewById(R.id.editpcompany);
		ptype = (Spinner) findViewById(R.id.editptype);
		settlement = (Spinner) findViewById(R.id.editset);

		ArrayAdapter<?> pcompanyAdapter = ArrayAdapter.createFromResource(
				this, R.array.insurance_company,
				android.R.layout.simple_spinner_item);
		pcompanyAdapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		pcompany.setAdapter(pcompanyAdapter);
		pcompany.setPrompt("保险公司");

		ArrayAdapter<?> typeAdapter = ArrayAdapter.createFromResource(this,
				R.array.type, android.R.layout.simple_spinner_item);
		typeAdapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		ptype.setAdapter(typeAdapter);
		ptype.setPrompt("险种");

		ArrayAdapter<?> pstatusAdapter = ArrayAdapter.createFromResource(this,
				R.array.pllicy_status, android.R.layout.simple_spinner_item);
		pstatusAdapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		pstatus.setAdapter(pstatusAdapter);
		pstatus.setPrompt("保单状态");

		ArrayAdapter<?> editsetAdapter = ArrayAdapter.createFromResource(this,
				R.array.client_status, android.R.layout.simple_spinner_item);
		editsetAdapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		settlement.setAdapter(editsetAdapter);
		settlement.setPrompt("结算状态");
        
		// Focusing the holder field opens the AddHolderActivity picker instead of allowing typing.
		// Moving focus to insur then makes holder lose focus, so the else branch runs right away.
		holder.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			

			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					Intent inte =new Intent();
					inte.setClass(EditIpolicyActivity.this,AddHolderActivity.class);
					startActivityForResult(inte, REQUST_CODE);
					insur.requestFocus();
				}else{
					
					// If holder and insured names are equal, the box is checked and the insured
					// name kept. Otherwise the insured name is cleared.
					if(holder.getText().toString().equals(insur.getText().toString())){
						//被保人和投保人一致时 不清空被保人
						check.setChecked(true);
					}else{
						check.setChecked(false);
						insur.setText("");
					}
				}

			}
		});
        cover.setOnClickListener(coverListener );
		
		// Checking the box copies the holder name into insured; unchecking clears it.
		check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					insur.setText(holder.getText().toString());
				} else {
					insur.setText("");
				}
			}
		});

			// 费率
			shouxulv.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				// Runs only when the rate field loses focus, so the commission amount is
				// recomputed once editing is done.
				public void onFocusChange(View v, boolean hasFocus) {
					if (!shouxulv.hasFocus())
						calcShouXuFei();
				}
			});
			// 优惠率
			yongjinlv.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				// Same pattern as the commission rate: recompute the discount amount on leaving
				// the field.
				public void onFocusChange(View v, boolean hasFocus) {
					if (!yongjinlv.hasFocus())
						calcYongJin();
				}
			});
			// 手续费和优惠金
			shouxu.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				// Runs on both focus gain and loss. calc reformats both amounts and refreshes
				// maoli each time.
				public void onFocusChange(View v, boolean hasFocus) {
					maoli.setText(df2.format (calc()));
				}
			});
			
			yongjin.setOnFocusChangeListener(new View.OnFocusChangeListener() {

				public void onFocusChange(View v, boolean hasFocus) {
					maoli.setText(df2.format (calc()));
				}
			});
			//当手工输入毛利时的计算
			maoli.setOnFocusChangeListener(new View.OnFocusChangeListener(){

				// Any value typed into maoli is replaced by the computed one as soon as focus
				// moves.
				public void onFocusChange(View v, boolean hasFocus) {
					maoli.setText(df2.format (calc()));
					
				}
				
			});
			
			// Dialog defaults start at the current date. Calendar.MONTH is zero-based, like the
			// DatePicker month.
			Calendar c = Calendar.getInstance();
			 mYear = c.get(Calendar.YEAR);
			 mMonth = c.get(Calendar.MONTH) ;
			 mDay = c.get(Calendar.DATE);
	}
	 

	 /**
	  * Chooses the listener by the clicked view's id; ids other than the three date fields do
	  * nothing.
	  */
	 public void chooseDate(View v)throws ParseException {
	        switch (v.getId()) {
	        
	        case R.id.editidate:
	        	new DatePickerDialog(this, mDateSetListener1, mYear, mMonth, mDay).show();
	            break;
	        case R.id.editistart:
	        	new DatePickerDialog(this, mDateSetListener2, mYear, mMonth, mDay).show();
	        	break;
	        case R.id.editiend:
	        	new DatePickerDialog(this, mDateSetListener3, mYear, mMonth, mDay).show();
	        	break;
	        	}
	  }

   /**
    * Each listener stores the pick in the shared fields and then refreshes only its own field.
    */
   private DatePickerDialog.OnDateSetListener mDateSetListener1 = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                mYear = year;
				mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDisplay1();
            }        	
    };
    private DatePickerDialog.OnDateSetListener mDateSetListener2 = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                mYear = year;
				mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDisplay2();
            }        	
    };

    private DatePickerDialog.OnDateSetListener mDateSetListener3 = new DatePickerDialog.OnDateSetListener() {

        public void onDateSet(DatePicker view, int year,
                                  int monthOfYear, int dayOfMonth) {
                mYear = year;
				mMonth = monthOfYear;
                mDay = dayOfMonth;
                updateDisplay3();
        }        	
    };
    //投保日期的显示
    private void updateDisplay1(){
    	// The zero-based month gets +1 before padding: month index 2 and day 5 give "-03-05" plus
    	// a trailing space. Save strips that space with its whitespace pattern.
    	date.setText(
        		new StringBuilder().append(mYear).append("-").append(df.format((mMonth + 1))).append("-").append(df.format(mDay)).append(" "));
    }
    
//保单生效日期的显示
    private void updateDisplay2(){
    	 start.setText(
		new StringBuilder().append(mYear).append("-").append(df.format((mMonth + 1))).append("-").append(df.format(mDay)).append(" "));
		 // Reads back the text just written; SimpleDateFormat.parse ignores the trailing space
		 // after the date.
		 String str = start.getText().toString();
		 SimpleDateFormat sp = new SimpleDateFormat("yyyy-MM-dd");
		try {
			Date date = sp.parse(str);
			// getYear counts from 1900, the same base the constructor takes, so +1 moves exactly
			// one year with month and day kept. An out-of-range day rolls over into the next
			// month.
			Date date2 = new Date(date.getYear()+1,date.getMonth(),date.getDate());
			String strr = sp.format(date2);
			// Picking a start date always overwrites the end date with start plus one year.
			end.setText(strr);
		} catch (ParseException e) {
			
			// If parsing fails, the end date keeps its previous text.
			e.printStackTrace();
		}
    }
// 保单截止日期的显示
    
    private void updateDisplay3(){
    	 // Picking an end date directly overrides the automatic one-year end.
    	 end.setText(
        		new StringBuilder().append(mYear).append("-").append(df.format((mMonth + 1))).append("-").append(df.format(mDay)).append(" "));
    }

	View.OnClickListener saveListener = new View.OnClickListener() {
		/** 正则相关设置，去除输入中的空格、回车等字符 */
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		@Override
		public void onClick(View v) {
			String pnos =p.matcher( pno.getText().toString()).replaceAll("");
			String fees =p.matcher( fee.getText().toString()).replaceAll("");
			String holders =p.matcher( holder.getText().toString()).replaceAll("");
			String insurers =p.matcher( insur.getText().toString()).replaceAll("");
			String mobiles =p.matcher( mobile.getText().toString()).replaceAll("");
			String dates =p.matcher( date.getText().toString()).replaceAll("");
			String starts =p.matcher( start.getText().toString()).replaceAll("");
			String ends =p.matcher( end.getText().toString()).replaceAll("");
			String  incomes= p.matcher( shouxu.getText().toString()).replaceAll("");
			String outcomes=p.matcher(yongjin.getText().toString()).replaceAll("");
			String netincomes=p.matcher(maoli.getText().toString()).replaceAll("");
			// Rebuilds sb from list every time; when list is null, sb keeps its earlier contents.
			getSbFromList();
			// The detail is taken from list only if the coverage screen was never opened, or was
			// opened but returned integer4 0. The substring drops the trailing comma: "a:1,b:2,"
			// becomes "a:1,b:2". Otherwise stringsb keeps the string set in onActivityResult.
			if(integer == 0&&sb.toString().length()!=0){
				 stringsb = sb.toString().substring(0, sb.toString().length()-1);
				}
				if(integer>=1&&integer4 == 0&& sb.toString().length()!=0){
					
					 stringsb = sb.toString().substring(0, sb.toString().length()-1);
				}
				
				
			// The checks run in this order, and the first failure shows a toast and sends nothing.
			if (TextUtils.isEmpty(pnos)) {
					Toast.makeText(EditIpolicyActivity.this, "保单号不能为空！",
							Toast.LENGTH_LONG).show();
					pno.requestFocus();
			} else if (!isPolicyNo(pnos)) {
					Toast.makeText(EditIpolicyActivity.this,
							"保险单号只能是数字和字母 ,请确认",
							Toast.LENGTH_LONG).show();
					pno.requestFocus();
					pno.setText("");
			} else if (TextUtils.isEmpty(fees)) {
					Toast.makeText(EditIpolicyActivity.this, "保费不能为空！",
							Toast.LENGTH_LONG).show();
					fee.requestFocus();
			} else if (TextUtils.isEmpty(holders)) {
					Toast.makeText(EditIpolicyActivity.this, "投保人不能为空！",
							Toast.LENGTH_LONG).show();
					holder.requestFocus();
			} else if (TextUtils.isEmpty(insurers)) {
					Toast.makeText(EditIpolicyActivity.this, "被保人不能为空！",
							Toast.LENGTH_LONG).show();
					insur.requestFocus();
			} else if (insurers.length()>10) {
					Toast.makeText(EditIpolicyActivity.this, "姓名长度太长",
							Toast.LENGTH_LONG).show();
					insur.setText("");
					insur.requestFocus();
			} else if(!isInsurerName(insurers)){
				Toast.makeText(EditIpolicyActivity.this, "被保人姓名必须由汉字或英文字母构成！", Toast.LENGTH_LONG).show();
				insur.requestFocus();
				insur.setText("");
				} else if (TextUtils.isEmpty(mobiles)) {
					Toast.makeText(EditIpolicyActivity.this, "联系方式不能为空！",
							Toast.LENGTH_LONG).show();
					mobile.requestFocus();
			} 
			else if (TextUtils.isEmpty(dates)) {
					Toast.makeText(EditIpolicyActivity.this, "投保日期不能为空！",
							Toast.LENGTH_LONG).show();
					date.requestFocus();
			} else if (TextUtils.isEmpty(starts)) {
					Toast.makeText(EditIpolicyActivity.this, "保单生效日期不能为空！",
							Toast.LENGTH_LONG).show();
					start.requestFocus();
			} else if (TextUtils.isEmpty(ends)) {
					Toast.makeText(EditIpolicyActivity.this, "保单截止日期不能为空！",
							Toast.LENGTH_LONG).show();
					end.requestFocus();
			} else if (TextUtils.isEmpty(incomes)) {
					Toast.makeText(EditIpolicyActivity.this, "佣金不能为空！",
							Toast.LENGTH_LONG).show();
					shouxu.requestFocus();
			} else if(!AppUtil.isNumeric(fees)){
				Toast.makeText(EditIpolicyActivity.this, "保费信息不合法，请重新输入!", Toast.LENGTH_LONG).show();
				fee.setText("");
			}else if(calc()> Double.parseDouble(fees)){
				Toast.makeText(EditIpolicyActivity.this, "毛利不能大于保费，请确认!", Toast.LENGTH_LONG).show();
				fee.setText("");
			} else if(!df2.format(calc()).equals(netincomes) && !String.valueOf(dmaoli).equals(netincomes)){
				Toast.makeText(EditIpolicyActivity.this, "毛利信息不正确，请确认", Toast.LENGTH_LONG).show();
				}else {
				// Request tag 2 routes the server reply to the save branch of onSuccess.
				RequestTask task = new RequestTask(EditIpolicyActivity.this);
				task.setRequestListener(EditIpolicyActivity.this);
				task.setRequestTime(2);
				RequestParams params = new RequestParams();
				params.add("id", id);
				params.add("pnos", pnos);
				params.add("pcompany", pcompany.getSelectedItem()
						.toString());
				params.add("ptype", ptype.getSelectedItem().toString());
				params.add("pfee",fees);
				params.add("pholder",holders);
				params.add("insurer",insurers);
				params.add("mobile",mobiles);
				params.add("pdate",dates);
				params.add("pstart",starts);
				params.add("pend",ends);
				// Sent as positions, matching how onSuccess and getFromIntent restore these
				// spinners with integer selections.
				params.add("pstatus", pstatus.getSelectedItemPosition());
				params.add("settlement", settlement
						.getSelectedItemPosition());
				params.add("cid", cid);
				params.add("region", QuoteApplication.getRegion());
				// Holds "null" as text if the detail was never built or returned.
				params.add("detail", stringsb);
				params.add("income", incomes);
				params.add("outcome", outcomes);
				params.add("netincome", netincomes);
				task.setRequestParams(params);
				task.execute("http://apps.policy.example:8068/m/modifyMyIPolicy.jsp");
			}

		}
	};
	View.OnClickListener coverListener =

			new View.OnClickListener() {
				@SuppressWarnings("unchecked")
				public void onClick(View v) {
					 // Only the first entry of the type spinner has a coverage screen; other
					 // entries just show a toast.
					 if(ptype.getSelectedItemPosition() == 0){
		      // Incremented before being sent, so the first opening sends 1.
		      integer = integer + 1;
		      Intent intent2 =new Intent();
		      intent2.putExtra("fee", fee.getText().toString());
		      intent2.putExtra("list", (Serializable)list);
		      intent2.putExtra("integer", integer);
		      intent2.putExtra("integer4", integer4);
		      intent2.putExtra("stringsb2", stringsb2);
		      // Cached coverage strings are forwarded only from the second opening onward, and
		      // only after the coverage screen has returned integer4 1.
		      if(integer > 1&&integer4 == 1){
		    	  if(!jiaoqiangst.equals("null")){
		    	  intent2.putExtra("jiaoqiangst", jiaoqiangst);
		    	  }
		    	  if(!chechuanst.equals("null")){
		    	  intent2.putExtra("chechuanst", chechuanst); 
		    	  }
		    	  if(!chesunst.equals("null")){
		    	  intent2.putExtra("chesunst", chesunst);
		    	  }
		    	  if(!chesun_bjst.equals("null")){
		    	  intent2.putExtra("chesun_bjst", chesun_bjst);
		    	  }
		    	  if(!zhidingst.equals("null")){
		    		  intent2.putExtra("zhidingspst", zhidingspst);
		    	  intent2.putExtra("zhidingst", zhidingst);
		    	  }
		    	  
		    	  
		    	  if(!sanzhest.equals("null")){
		    	  intent2.putExtra("sanzhest", sanzhest);
		    	  }
		    	  if(!sanzhe_bjst.equals("null")){
		    	  intent2.putExtra("sanzhe_bjst", sanzhe_bjst);
		    	  }
		    	  if(!sijizuost.equals("null")){
		    	  intent2.putExtra("sijizuost", sijizuost);
		    	  }
		    	  if(!sijizuo_bjst.equals("null")){
		    	  intent2.putExtra("sijizuo_bjst", sijizuo_bjst);
		    	  }
		    	  if(!chenkezuost.equals("null")){
		    	  intent2.putExtra("chenkezuost", chenkezuost);
		    	  }
		    	  if(!chenkezuo_bjst.equals("null")){
		    	  intent2.putExtra("chenkezuo_bjst", chenkezuo_bjst);
		    	  }
		    	  if(!daoqiangst.equals("null")){
		    	  intent2.putExtra("daoqiangst", daoqiangst);
		    	  }
		    	  if(!daoqiang_bjst.equals("null")){
		    	  intent2.putExtra("daoqiang_bjst",daoqiang_bjst);
		    	  }
		    	  if(!chenkezuo_bjst.equals("null")){
		    	  intent2.putExtra("chenkezuo_bjst", chenkezuo_bjst);
		    	  }
		    	  if(!ziranst.equals("null")){
		    	  intent2.putExtra("ziranst", ziranst);
		    	  }
		    	  if(!bolist.equals("null")){
		    	  intent2.putExtra("bolispst", bolispst);
		    	  intent2.putExtra("bolist", bolist);
		    	  }
		    	  if(!zhidingspst.equals("null")){
		    		  intent2.putExtra("zhidingspst", zhidingspst);
		    	  intent2.putExtra("zhidingspst", zhidingspst);
		    	  }
		    	  if(!bolispst.equals("null")){
		    		  intent2.putExtra("bolispst",bolispst );
		    	  intent2.putExtra("bolispst",bolispst );
		    	  }
		      }
		      intent2.setClass(EditIpolicyActivity.this,CoverageFormationActivity.class);
             startActivityForResult(intent2, REQUST_CODE2);
		      
				}else{
		        	  Toast.makeText(EditIpolicyActivity.this, ptype.getSelectedItem() + "正在开发中", Toast.LENGTH_LONG).show();
		          }
					
				}
			};

	/**
	 * 从传入的Intent中填充保单信息
	 * @param intent
	 */
	@SuppressWarnings("unchecked")
	private void getFromIntent(Intent intent) {
		// Replaces list with whatever the caller serialized, so any items loaded earlier are
		// dropped.
		list = (List<InsureResult>) intent.getSerializableExtra("list");
		pno.setText(intent.getStringExtra("no"));
		fee.setText(df2.format(intent.getDoubleExtra("pfee", 0.0)));
		holder.setText(intent.getStringExtra("holder"));
		insur.setText(intent.getStringExtra("insur"));
		mobile.setText(intent.getStringExtra("mobile"));
		date.setText(intent.getStringExtra("pdate"));
		start.setText(intent.getStringExtra("pstart"));
		end.setText(intent.getStringExtra("pend"));
		// Amounts are shown with String.valueOf rather than df2, so 12.5 shows as "12.5". The save
		// check accepts that form too.
		shouxu.setText(String.valueOf(intent.getDoubleExtra("income", 0.0)));
		yongjin.setText(String.valueOf(intent.getDoubleExtra("outcome", 0.0)));
		maoli.setText(String.valueOf(intent.getDoubleExtra("netincome", 0.0)));
		// Text not found in the array selects position 0.
		pcompany.setSelection(getSelection(R.array.insurance_company, intent.getStringExtra("pcompany")));
		ptype.setSelection(getSelection(R.array.type, intent.getStringExtra("ptype")));
		settlement.setSelection(intent.getIntExtra("settlement", 0));
		pstatus.setSelection(intent.getIntExtra("pstatus", 0));
		cid = intent.getLongExtra("cid", 0);
		// The "holder" extra is dereferenced here, so callers passing "no" must also pass
		// "holder".
		if (intent.getStringExtra("holder").equals(intent.getStringExtra("insur"))) {
			check.setChecked(true);
		} else {
			check.setChecked(false);
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	
		// Coverage result: every cached string is overwritten, including with null for extras the
		// result lacks.
		if(requestCode == REQUST_CODE2 && resultCode == RESULT_OK){
			stringsb2 = data.getStringExtra("stringsb");
			// The returned detail becomes the one sent on save, unless the integer/integer4 rule
			// there rebuilds it from list.
			stringsb = stringsb2;
			jiaoqiangst = data.getStringExtra( "jiaoqiangst");
			chechuanst = data.getStringExtra( "chechuanst"); 
			chesunst = data.getStringExtra( "chesunst");
			chesun_bjst = data.getStringExtra( "chesun_bjst");
			zhidingst = data.getStringExtra( "zhidingst");
			sanzhest = data.getStringExtra( "sanzhest");
			sanzhe_bjst = data.getStringExtra( "sanzhe_bjst");
			sijizuost = data.getStringExtra( "sijizuost");
			sijizuo_bjst = data.getStringExtra( "sijizuo_bjst");
			chenkezuost = data.getStringExtra(  "chenkezuost");
			chenkezuo_bjst = data.getStringExtra( "chenkezuo_bjst");
			daoqiangst = data.getStringExtra( "daoqiangst");
			daoqiang_bjst = data.getStringExtra("daoqiang_bjst");
			ziranst = data.getStringExtra("ziranst");
			bolist = data.getStringExtra( "bolist");
			zhidingspst = data.getStringExtra(  "zhidingspst");
			bolispst = data.getStringExtra( "bolispst");
			theEndHeJi = data.getStringExtra( "theEndHeJi");
			// If integer4 is absent, the current value is kept.
			integer4 = data.getIntExtra("integer4", integer4);
			// The coverage total, when numeric, becomes the premium in two-decimal form.
			if(AppUtil.isNumeric(theEndHeJi)){
				fee.setText(df2.format(Double.parseDouble(theEndHeJi)));
			}
			 
			
		}else if (requestCode == REQUST_CODE && resultCode == RESULT_OK) {
			// Holder picker result: holder, mobile and cid are replaced. The insured name is
			// cleared and the box unchecked, so the insured must be entered or copied again.
			holder.setText(data.getStringExtra("holder"));
			mobile.setText(data.getStringExtra("mobile"));
			cid = data.getLongExtra("cid", 0);
			insur.setText("");
			check.setChecked(false);
		}
	}

	/**
	 * 获取保单信息
	 * @param id
	 */
    private void getPolicy(long id){	
    	// Request tag 1 routes the reply to the form-filling branch of onSuccess.
    	RequestTask task = new RequestTask(this);
		task.setRequestListener(this);
		task.setRequestTime(1);
		RequestParams params = new RequestParams();
		params.add("id", id);
		task.setRequestParams(params);
		task.execute("http://apps.policy.example:8068/m/getMyIPolicyDetail.jsp");
	}
    /**
     * 验证保单号
     * @param strPno
     * @return
     */
    private boolean isPolicyNo(String strPno){
    	// One or more ASCII letters or digits; empty input was already rejected before this runs.
    	String strPattern = "^[0-9a-zA-Z]{1,}$"; 
	    return Pattern.matches(strPattern, strPno);	
    }
    /**
     * 验证被保人
     * @return
     */
    private boolean isInsurerName(String strName){
    	// Either all Latin letters or all CJK ideographs in the range U+4E00 to U+9FA5. A mix of
    	// both, digits, or spaces fails; for example, "Li" plus a Han character is rejected.
    	String strPattern = "^([a-zA-Z]*|[\u4e00-\u9fa5]*)$";
	    return Pattern.matches(strPattern, strName);
    }
    //手续费的计算
    int calcShouXuFei() {

		// Non-numeric rate or premium text counts as 0. The rate is a percentage and must lie
		// between 0 and 100.
		String strShouXuFeiLv = shouxulv.getText().toString();
		strFee = fee.getText().toString();
		if (!AppUtil.isNumeric(strShouXuFeiLv))
			strShouXuFeiLv = "0";
		if (!AppUtil.isNumeric(strFee))
			strFee = "0";
		double dFee = Double.parseDouble(strFee);
		double dShouXuFeiLv = Double.parseDouble(strShouXuFeiLv);// 获取到手续费的百分比率如6.00
		if (dShouXuFeiLv > 100 || dShouXuFeiLv < 0) {
			Toast.makeText(EditIpolicyActivity.this, "佣金率率不合法，请确认",
					Toast.LENGTH_LONG).show();
			shouxulv.setText("");
			return 0;
		}
		shouxulv.setText(df2.format(dShouXuFeiLv));
		if (dShouXuFeiLv == 0) {
		} else {
			// With premium 2000 and rate 6, this gives 2000 × 6 × 0.01 = 120, shown as "120.00". A
			// rate of 0 leaves the current amount untouched, so a typed amount is kept. The return
			// value is always 0.
			dshouxu = dShouXuFeiLv * dFee * 0.01;// 将百分比转换成小数率和保费相乘
			shouxu.setText(df2.format(dshouxu));
		}
		return 0;
	}
    double calc(){
		// Only empty text defaults to 0. Other text goes straight to Double.parseDouble, which
		// throws NumberFormatException for non-numbers.
		strYongJin = yongjin.getText().toString();
		strShouXuFei = shouxu.getText().toString();
		if (strYongJin.equals("")) strYongJin = "0";
		if (strShouXuFei.equals("")) strShouXuFei = "0";
		dshouxu = Double.parseDouble(strShouXuFei);
		dyongjin = Double.parseDouble(strYongJin);
		shouxu.setText(df2.format(dshouxu));
		yongjin.setText(df2.format(dyongjin));
		
		// Commission minus discount: 120 and 30 give 90, shown as "90.00". The result can be
		// negative.
		dmaoli = dshouxu - dyongjin;
		maoli.setText(df2.format(dmaoli));
		return dmaoli;
	}

    // 佣金计算
	int calcYongJin() {
		// Mirrors calcShouXuFei for the discount: premium 2000 at rate 1.5 gives 30.00. A rate of
		// 0 keeps the typed amount, and an out-of-range rate clears the rate field.
		String strYongJinLv = yongjinlv.getText().toString();// 获取到优惠的百分比率如6.00
		strFee = fee.getText().toString();
		if (!AppUtil.isNumeric(strYongJinLv))
			strYongJinLv = "0";
		if (!AppUtil.isNumeric(strFee))
			strFee = "0";
		double dFee = Double.parseDouble(strFee);

		double dYongJinLv = Double.parseDouble(strYongJinLv);
		if (dYongJinLv > 100 || dYongJinLv < 0) {
			Toast.makeText(EditIpolicyActivity.this, "优惠率不合法，请确认",
					Toast.LENGTH_LONG).show();
			yongjinlv.setText("");
			return 0;
		}
		yongjinlv.setText(df2.format(dYongJinLv));
		if (dYongJinLv == 0) {
		} else {
			dyongjin = dYongJinLv * dFee * 0.01;// 将百分比转换成小数率和保费相乘
			yongjin.setText(df2.format(dyongjin));
		}

		return 0;
	}
	
	
	@Override
	public void onFailed(String errormsg, int requestTime) {
		
	}

	@Override
	public void onSuccess(JSONObject jo, int requestTime) {
		// requestTime is the tag given to RequestTask, 1 for loading and 2 for saving.
		switch(requestTime){
		case 1:
			try{
				pno.setText(jo.getString("pno"));
				fee.setText(df2.format( jo.getDouble("pfee")));
				holder.setText(jo.getString("pholder"));
				insur.setText(jo.getString("insurer"));
				mobile.setText(jo.getString("mobile"));
				date.setText(jo.getString("pdate"));
				start.setText(jo.getString("pstart"));
				end.setText(jo.getString("pend"));
				// Shown with String.valueOf, the same way getFromIntent shows them.
				shouxu.setText(String.valueOf(jo.getDouble("income")));
				yongjin.setText(String.valueOf(jo.getDouble("outcome")));
				maoli.setText(String.valueOf(jo.getDouble("netincome")));
				//保险公司中的值
				pcompany.setSelection(getSelection(R.array.insurance_company,
						jo.getString("pcompany")));
				//选择险种中的值
				ptype.setSelection(getSelection(R.array.type,
						jo.getString("ptype")));
				settlement.setSelection(jo.getInt("settlement"));
				pstatus.setSelection(jo.getInt("pstatus"));

				cid = jo.getLong("cid");
				
				// Checked exactly when holder and insured match, the same rule the holder focus
				// listener applies.
				check.setChecked(jo.getString("pholder").equals(jo.getString("insurer")));
				
				// Items are appended to the existing list, which is not cleared first.
				JSONArray jsonArrayI = jo.getJSONArray("data");
				for (int j = 0; j < jsonArrayI.length(); j++) {
					JSONObject jodata = (JSONObject) jsonArrayI.opt(j);
					InsureResult ir = new InsureResult();
					ir.setShowName(jodata.getString("showName"));
					ir.setValue(jodata.getDouble("value"));
					list.add(ir);
										
				}
				
			}catch(Exception e){
				// A missing key or wrong type stops parsing at that point; fields already filled
				// keep their values.
				Toast.makeText(this, "数据解析失败:" + e.getLocalizedMessage(), Toast.LENGTH_SHORT).show();
			}
			break;
		case 2:
			// The save was accepted, so the screen closes.
			Toast.makeText(this, "保单修改成功!", Toast.LENGTH_SHORT).show();
			finish();
			break;
		}
	}
	/**
	 * 获取指定Spinner的结果
	 * 
	 * @param arrayId
	 * @param selected
	 * @return
	 */
	private int getSelection(int arrayId, String selected) {
		// Linear search over the resource array. For example, if the text is the third entry it
		// returns 2, and unknown text returns 0.
		String[] array = getResources().getStringArray(arrayId);
		List<String> list = new ArrayList<String>();
		for (String s : array) {
			list.add(s);
		}
		return (list.indexOf(selected) != -1) ? list.indexOf(selected) : 0;
	}
  /*
 *这是要对 数据进行处理把bean对象中的数据取出放到特定的地方
 */
private void getSbFromList(){
	  // Writes every item as "showName:showValue," in list order, whichever branch matches. The
	  // branches read the first 3 characters of each name, and some read the first 8 or 9. On
	  // those branches, String.substring throws StringIndexOutOfBoundsException for shorter names.
	  if(list != null){
		  sb = new StringBuffer();            
		  for(InsureResult ir: list){
			  String st = ir.getShowName();
			// Names beginning with this prefix are appended only if their first nine characters
			// match one of the five listed forms; others are skipped.
			if(st.substring(0, 3).equals("不计免")){
				if(st.substring(0, 9).equals("不计免赔(车损险)")){
					sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
				}else if(st.substring(0, 9).equals("不计免赔(三者险)")){
					sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
				}else if(st.substring(0, 9).equals("不计免赔(盗抢险)")){
					sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
				}else if(st.substring(0, 9).equals("不计免赔(司机座位")){
					sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
				}else if(st.substring(0, 9).equals("不计免赔(乘客座位")){
					sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
				}
			}else if(st.substring(0, 3).equals("交强险")){
				sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
			}else if(st.substring(0, 3).equals("车损险")){
				sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
			}else if(st.substring(0, 3).equals("指定专")){
				// Both branches append the item, so every name with this prefix is included.
				if(st.substring(0, 8).equals("指定专修(国产)")){
				sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
				}else{
					sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
				}	
			}else if(st.substring(0, 3).equals("三者险")){
				sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
			}else if(st.substring(0, 3).equals("司机座")){
				sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
			}else if(st.substring(0, 3).equals("乘客座")){
				sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
			}else if(st.substring(0, 3).equals("盗抢险")){//盗抢险
				sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
			}else if(st.substring(0, 3).equals("玻璃险")){
				sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
			}else if(st.substring(0, 3).equals("自燃险")){
				sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
			}else{
				// Names that match no listed prefix are still appended.
				sb.append(ir.getShowName()).append(":").append(ir.getShowValue()).append(",");
			}
		 }
	  
		 
	  }
}

}
