/*
 * Collects vehicle and cover choices for an exact car insurance quote, checks the plate number,
 * discount ratio and start date, then fetches per-insurer premiums from a server on a worker
 * thread and shows them as a table. A chosen vehicle comes in through setChooseResult, which fills
 * priceArr and priceList. discount swaps priceList between 90 percent and original values, and
 * getResult sends priceList together with the form values. The JSON reply fills resultData, keyed
 * by insurer name, and buttonList, with one button per insurer. changeCompany rebuilds the table
 * for selectedCompany and keeps commerialResult and totalPrice in step with the row checkboxes,
 * while saveHistory and getSMSString reuse the same figures.
 */
package com.brasaza.quote.auto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.brasaza.quote.ChooseCarManufacturerActivity;
import com.brasaza.quote.ChooseCarTypeActivity;
import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.RegionActivity;
import com.brasaza.quote.domain.InsureResult;
import com.brasaza.quote.util.AppUtil;
import com.brasaza.quote.util.ClientUtil;
import com.brasaza.quote.util.Config;
import com.brasaza.quote.util.db.CarTypeManager;
import com.brasaza.quote.util.db.ChargeHistoryManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brasaza.quote.widget.MultiDirectionSlidingDrawer;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class ExactQuoteActivity extends Activity{
	/**
	 * Holds the most recently created screen, assigned at the very start of onCreate.
	 */
	public static ExactQuoteActivity instance;
	/**
	 * Its label alternates between "原价" and "九折" as discount switches price modes.
	 */
	public Button btnRate;//打折按钮

	public ToggleButton tgRate;
	/**
	 * carLicense is capped at 7 upper-case characters. lastRate_et holds the discount ratio, which
	 * doExactQuote only accepts between 0.1 and 3.
	 */
	public EditText carLicense,txtCarPrice, txtRegDate, txtInsDate,lastRate_et,lastRate_et2;
	/**
	 * Assigned in setChooseResult; shows the first price of the chosen car, discounted or not.
	 */
	public TextView tvDiscount;//优惠后的价格
	public  Button rightBtn,cancle;
	public TextView chechuanshui;
	ChargeHistoryManager chm;
	CarTypeManager cm;
	/**
	 * Stays null until setChooseResult runs. getResult then sends empty tonnage and displacement.
	 */
	ChooseCarTypeActivity.CarPrice currentCarInformation;
	private MultiDirectionSlidingDrawer mDrawer;
	
	/**
	 * Comma-joined prices of the chosen car, in the iteration order of its priceList map. It holds
	 * the 90 percent values while isRate is true.
	 */
	String priceList,vehicleClassName;
	/**
	 * Set on each usage-type selection: false for positions 0 to 3, true for later ones.
	 */
	public boolean isTrade;
	/**
	 * Set from mainTypes when a type is picked in doChooseCar, and sent with the quote request.
	 */
	public String category;
	/**
	 * Read from carLicense at the start of getResult and reused by saveHistory.
	 */
	public String license;
	
	/**
	 * 获取车辆价格
	 */
	public String getPrice() {
		return (txtCarPrice.getText().toString().trim());
	}
	
	/**
	 * Treats the input as units of ten thousand and truncates toward zero. For example, "12.34567"
	 * gives 123456.7, written as 123456. Null or blank input leaves the field unchanged, and
	 * non-numeric text throws NumberFormatException.
	 */
	public void setPrice(String price){
		if (price != null && price.trim().length() > 0){
			double money = Double.parseDouble(price.trim()) * 10000;
			txtCarPrice.setText(String.valueOf((int)money));
		}
	}
	
	/**
	 * 地区选择按钮
	 */
	private View.OnClickListener rightBtnListener = new View.OnClickListener(){
		// Opens the region picker. onRestart refreshes this button's label when the screen comes
		// back.
		public void onClick(View v) {
			Intent intent = new Intent();
			intent.setClass(ExactQuoteActivity.this, RegionActivity.class);
			ExactQuoteActivity.this.startActivity(intent);
		
		}
	};
	
	private View.OnClickListener cancleListener = new View.OnClickListener(){
		public void onClick(View v) {
			ExactQuoteActivity.this.finish();
		}
	};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		instance=this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.exact_quote);
		txtCarPrice = (EditText)findViewById(R.id.carPrice);
		carLicense= (EditText)findViewById(R.id.carLicense);

		carLicense.setText(AppUtil.getCarLicenseText(this));
		// Requires the prefilled plate text to have at least one character, or setSelection
		// throws.
		carLicense.setSelection(1);//光标默认放在第一个字符之后
		carLicense.setFilters(new InputFilter[]{new InputFilter.AllCaps(),new InputFilter.LengthFilter(7)});//全部转为大写，输入限制7个字符
		
		TextView tv = (TextView)findViewById(R.id.exactTitleTv);
		tv.setText(getResources().getString(R.string.app_exactquote_page_caption));
		rightBtn = (Button)findViewById(R.id.exactTitleRightBtn);
		rightBtn.setVisibility(View.VISIBLE);
		rightBtn.setText(QuoteApplication.getRegion());
		Button cancle =  (Button)findViewById(R.id.exactTitleleftBtn);
		cancle.setVisibility(View.VISIBLE);
		cancle.setText(getResources().getString(R.string.app_exactquote_page_menu_back));
		
		cancle.setOnClickListener(cancleListener);
		rightBtn.setOnClickListener(rightBtnListener);
		btnRate=(Button) findViewById(R.id.btnRate);
		// Must run after setContentView, since init looks up views of that layout.
		init();
	}

	/**
	 * Built lazily on first use and reused afterwards, so text typed earlier remains in its input.
	 */
	Dialog showPriceDialog;

	/**
	 * Wires the spinners, the drawer, default dates and the discount picker, then restores the
	 * last saved discount ratio.
	 */
	public void init() {
		cm= CarTypeManager.getInstance(this);
		
		/*
		 * 车辆使用性质的下拉列表设置
		 */
		ArrayAdapter<?> adapter = ArrayAdapter
				.createFromResource(this,
						R.array.car_main_type_item,
						android.R.layout.simple_spinner_item);
		adapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		Spinner spType = (Spinner) findViewById(R.id.spinnerCarMainType);
		spType.setAdapter(adapter);
		spType.setSelection(0);
		spType.setPrompt("车辆使用性质");
		spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){
		/**
		 * 车辆使用性质下拉列表选择时，触发车辆类型的改变
		 */
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				// Reads the same resource array the adapter was built from, so the string matches
				// the shown item.
				String carNature=getResources().getStringArray(R.array.car_main_type_item)[position];
				
				List<String> list=cm.findCarType(carNature);
				// Replaces the vehicle types that doChooseCar offers with those found for this
				// usage type.
				mainTypes=listToArr(list);
				if((position == 0) | (position == 1) | (position == 2) | (position == 3)){
					isTrade=false;
				}else{
					isTrade=true;
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {
				
			}
		});
		/*
		 * 三者险
		 */
		adapter = ArrayAdapter
				.createFromResource(this,
						R.array.sanzhe_item,
						android.R.layout.simple_spinner_item);
		adapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		Spinner sp = (Spinner) findViewById(R.id.spinnerThree);
		sp.setAdapter(adapter);
		// The third-party cover amount defaults to the fourth entry (index 3).
		sp.setSelection(3);
		sp.setPrompt("三者险保险金额");

		/*
		 * 车上人员险
		 */
		adapter = ArrayAdapter.createFromResource(this,
						R.array.renyuan_item,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		Spinner sp1 = (Spinner) findViewById(R.id.spinnerrenyuan1);
		sp1.setAdapter(adapter);
		sp1.setSelection(0);
		sp1.setPrompt("车上人员责任险");
		
		/*
		 * 车上人员险
		 */
		adapter = ArrayAdapter.createFromResource(this,
						R.array.renyuan_item,
						android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		Spinner sp2 = (Spinner) findViewById(R.id.spinnerrenyuan2);
		sp2.setAdapter(adapter);
		sp2.setSelection(0);
		sp2.setPrompt("车上人员责任险");

		/*
		 * 玻璃破碎
		 */
		adapter = ArrayAdapter.createFromResource(this,
						R.array.country_item,
						android.R.layout.simple_spinner_item);
		adapter
				.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		Spinner sp3 = (Spinner) findViewById(R.id.spinnerboli);
		sp3.setAdapter(adapter);
		sp3.setSelection(0);
		sp3.setPrompt("是否国产");
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.slidingDrawer);
		// Closing the drawer shrinks its handle to 40 pixels. It scrolls the result view to the
		// top only when both the scroll view and selectedButton are non-null.
		mDrawer.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {

			public void onDrawerClosed() {
				final ImageView handler = (ImageView) findViewById(R.id.sliderHandler);
				ViewGroup.LayoutParams layoutParams = handler.getLayoutParams();
				layoutParams.height=40;
				handler.setLayoutParams(layoutParams);
				final ScrollView scrollView = (ScrollView)findViewById(R.id.exactQuoteResultScrollView);
				if(scrollView!=null&&selectedButton!=null){
					scrollView.scrollTo(0, 0);
				}
			}
		});
		//默认打开
		mDrawer.open();
		

		txtRegDate = (EditText) findViewById(R.id.regDate);
		// The registration date defaults to today, in the date-only format of ClientUtil.
		txtRegDate.setText(ClientUtil.formatDateOnly(Calendar.getInstance()
				.getTime()));
		/*
		 * 起保日期设置：默认为当前系统时间的下一天
		 */
		txtInsDate = (EditText) findViewById(R.id.insDate);
		Date date = new Date();
		Calendar cld = Calendar.getInstance();
		cld.setTime(date);
		// Calendar.add rolls over month and year ends, so the last day of a year becomes the first
		// day of the next.
		cld.add(Calendar.DATE,1);
		date = cld.getTime();
		txtInsDate.setText(ClientUtil.formatDateOnly(date));
		
		// Holds the ratio saved by the previous getResult. It is written into the field only at
		// the end of init, after the focus listener is in place.
		String lastRate = Config.instance().getConfig("lastRate");
		lastRate_et=(EditText) this.findViewById(R.id.lastRate);
		
		lastRate_et2=(EditText) this.findViewById(R.id.lastRate2);
		/*
		 * 折扣输入框获得焦点时弹出折扣选择
		 */
		lastRate_et.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			// Shows the picker each time the field gains focus. Item 0 writes 0.8, item 1 writes
			// 0.7, item 3 clears the field, and any other item writes 0.595. Moving focus to
			// lastRate_et2 lets a later tap on this field fire the listener again.
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					String[] st = getResources().getStringArray(R.array.rebate_item);
					new AlertDialog.Builder(ExactQuoteActivity.this).setTitle("折扣").setItems(st, new DialogInterface.OnClickListener() {	
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							if(which==3){
								lastRate_et.setText("");
								lastRate_et.setHint("");
							}else if(which==0){
								lastRate_et.setText("0.8");
								lastRate_et2.requestFocus();
							}else if(which==1){
								lastRate_et.setText("0.7");
								lastRate_et2.requestFocus();
							}else{
								lastRate_et.setText("0.595");
								lastRate_et2.requestFocus();
							}
						}
					}).show();
				}
			}
		});
		lastRate_et.setText(lastRate);
	}
	/**
	 * 价格点击事件
	 * @param view
	 */
	public void priceClick(View view){
		showPriceDialog();
	}
	 /**
	    * 展示弹框
	    * @return
	    */
	 protected Dialog showPriceDialog(){
		 // The dialog and its listener are created only once. Later calls just show the same
		 // dialog again.
		 if(showPriceDialog==null){
			 View showPriceView=LayoutInflater.from(this).inflate(R.layout.show_price, null);
			 final EditText price_et=(EditText) showPriceView.findViewById(R.id.input_price);
			 showPriceView.findViewById(R.id.button_input_price).setOnClickListener(new View.OnClickListener() {
	               @Override
				public void onClick(View v) {
	            	   // Copies the typed text unchanged, without the ten-thousand scaling that
	            	   // setPrice applies.
	            	   txtCarPrice.setText(price_et.getText());
	                   showPriceDialog.dismiss();
	               }
	           });
			 showPriceDialog=new Dialog(this, R.style.dialog);
			 showPriceDialog.setContentView(showPriceView);
			 showPriceDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			 showPriceDialog.setCanceledOnTouchOutside(true);
		 }
		 showPriceDialog.show();
		return showPriceDialog;
	 }

	/**
	 * Stores the chosen car and puts car.carName into the price field. It then rebuilds priceArr,
	 * priceList and the seat spinner from the car. If setting the name throws, a message is shown
	 * and every other field is left unchanged.
	 */
	public void setChooseResult(ChooseCarTypeActivity.CarPrice car) {

		currentCarInformation = car;
		try{
			// getResult checks only that this text is non-empty, then sends it with its whitespace
			// removed as the price parameter.
			txtCarPrice.setText(car.carName);
		}catch(Exception e){
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			return ;
		}
		// Null or empty seats keep the previous value, which is "5" at first.
		if (car.seats != null && car.seats.length() > 0) {
			seats = car.seats;
		}
		tvDiscount=(TextView)findViewById(R.id.tvDiscount);
		priceArr.clear();
		for (Map.Entry<String, String> entry : car.priceList.entrySet()) 
		{ 
			priceArr.add(entry.getValue());
		}
		// Requires car.priceList to have at least one entry, or get(0) throws.
		String price1=priceArr.get(0);
		tvDiscount.setText(price1);
		
		initSeat();
		
		// Joins the values with commas, e.g. 100000 and 98000 give "100000,98000". priceList then
		// holds undiscounted prices.
		String priceListString = null;
		for (Map.Entry<String, String> entry : currentCarInformation.priceList.entrySet()) 
		{ 
			if(priceListString==null){
				priceListString=entry.getValue();
			}else{
				priceListString = priceListString + "," + entry.getValue();
			}
		} 
		priceList = priceListString;
		vehicleClassName=car.vehicleClassName;
	}

	/**
	 * 根据车辆座位数初始化自选座位下拉列表
	 */
	private void initSeat(){
		// Offers 1 up to seats minus 1. For example, "5" gives "1座" to "4座" and "1" gives an empty
		// list. seats must parse as an integer.
		int customSeat=Integer.parseInt(seats);
		ArrayAdapter<String> adapter=new ArrayAdapter<String>(this,android.R.layout.simple_spinner_item);
		for(int i=1;i<customSeat;i++){
			adapter.add(i+"座");
		}
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		Spinner sp=(Spinner)findViewById(R.id.sp_customSeat);
		sp.setAdapter(adapter);
		sp.setSelection(0);
		sp.setPrompt("自选座位");
	}
	
	/**
	 * 根据吨位计算车船税
	 * 
	 * @param tons
	 * @return
	 */
	public double getCheChuanShui2(double tons) {
		// Flat 84 per ton, e.g. 2.5 tons gives 210.
		return 84 * tons;
	}

	/**
	 * 根据排量来计算车船税
	 */
	public double getCheChuanShui(double dis) {
		// Each boundary value belongs to the lower band: 1.6 gives 360, while 1.61 gives 420.
		// Values at or below 1, negatives included, give 240. NaN fails every comparison and
		// returns 0.
		if(dis<=1){
			return 240;
		}else if(dis>1&&dis<=1.6){
			return 360;
		}else if(dis>1.6&&dis<=2.0){
			return 420;
		}else if(dis>2.0&&dis<=2.5){
			return 720;
		}else if(dis>2.5&&dis<=3){
			return 1800;
		}else if(dis>3.0&&dis<=4.0){
			return 3000;
		}else if(dis>4.0){
			return 4500;
		}
		return 0;
	}

	
	/**
	 * 选择车辆按钮
	 * 
	 */
	public void doChooseCar(View view) {
		/*
		 * 选择车辆类型弹框
		 */
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// which indexes mainTypes as it was when the dialog was built. The chosen type is
				// kept in category for the quote request.
				category = mainTypes[which];
				Intent intent = new Intent();
				intent.setClass(ExactQuoteActivity.this, ChooseCarManufacturerActivity.class);
				intent.putExtra("mainType", category);
				ExactQuoteActivity.this.startActivity(intent);
				// Also closes the price dialog, if one was ever created, before the manufacturer
				// screen appears.
				if(showPriceDialog!=null){
					showPriceDialog.dismiss();
				}
			}
		};
		/**
		 * 将弹出框展示出来
		 */
		new AlertDialog.Builder(this).setTitle("选择车辆类型").setItems(mainTypes, listener).show();
	}



	/**
	 * Defaults to "5" until a chosen car supplies seats. It drives initSeat and is sent in the
	 * request.
	 */
	String seats = "5";
	/**
	 * Assigned in changeCompany after the rows are built. Row checkbox listeners update it later.
	 */
	TextView totalPriceBus = null;
	/**
	 * Undiscounted prices of the chosen car, in the order they were read from its priceList.
	 */
	ArrayList<String> priceArr = new ArrayList<String>();
	/**
	 * 折扣按钮事件
	 * @param view
	 */
	public void discount(View view){
	    	// Does nothing before a car is chosen. The first press rewrites priceList at 90
	    	// percent, and the next press restores the values from priceArr. isRate records which
	    	// mode is active.
	    	if(priceArr.size()==0)
	    	{
	    		return;
	    	}
			if(isRate==false){
				String pricestr = null;
			for(String price:priceArr){
					// The cast truncates, e.g. 123456 gives 111110.4, which becomes 111110. Each
					// price must parse as a double.
					int p=(int) (Double.parseDouble(price)*0.9);
					if(pricestr==null)
					{
						// Only the first discounted price goes on screen. continue skips the join,
						// so the list starts without a leading comma.
						pricestr=String.valueOf(p);
						Log.i("ExactQuoteActivity","折前="+price+"   折后="+pricestr);
						TextView tvDiscount=(TextView)findViewById(R.id.tvDiscount);
						tvDiscount.setText(pricestr);
						btnRate.setText("原价");
						continue;
					}
					pricestr = pricestr + "," + String.valueOf(p);
				}
				priceList = pricestr;
				isRate=true;
			}
			else if(isRate==true)
			{
				// Shows the original first price again and rejoins every original price, e.g.
				// "100000,98000".
				String price1=priceArr.get(0);
				tvDiscount.setText(price1);
				btnRate.setText("九折");
				String pricestr = null;
				for(String price:priceArr){
					if(pricestr==null)
					{
						pricestr=price;
						continue;
					}
					pricestr = pricestr + "," + price;
				}
				priceList = pricestr;
				isRate=false;
			}
	}
	
	/**
	 * Read only by the drawer close listener.
	 */
	Button selectedButton = null;
	

	public void doExactQuote(View view) {
		// An empty ratio shows a message. Focus then moves to lastRate_et2 and back, which fires
		// the focus listener and reopens the discount picker.
		if (lastRate_et.getText().toString().equals("")) {
			Toast.makeText(this, "折扣比例不能为空", Toast.LENGTH_LONG).show();
			lastRate_et.setText("");
			lastRate_et.setHint("");
			lastRate_et2.requestFocus();
			lastRate_et.requestFocus();
		} else if (!AppUtil.isNumeric(lastRate_et.getText().toString()) || Double.parseDouble(lastRate_et.getText().toString()) < 0.1 || Double.parseDouble(lastRate_et.getText().toString()) > 3 ) {
			Toast.makeText(this, "折扣比例输入错误，请重新输入", Toast.LENGTH_LONG).show();
			lastRate_et.setText("");
			lastRate_et.requestFocus();
		} else {
			getResult();
		}
	}

	/**
	 * Maps each insurer name to its items. Insertion order follows the names array of the reply,
	 * which also orders the buttons and the saved history.
	 */
	public Map<String, List<InsureResult>> resultData = new LinkedHashMap<String, List<InsureResult>>();

	/**
	 * showPrev and showNext reset it to false when they reopen the drawer.
	 */
	boolean isResultShowing = false;

	private void getResult() {
		// Strips all whitespace. The \s* branch also matches empty strings, but replacing those
		// with "" has no effect, so "京A 12345" becomes "京A12345".
		final Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		license=carLicense.getText().toString();
		//车型
		if(txtCarPrice.getText().toString().trim().length()==0){
			new AlertDialog.Builder(this).setTitle("提示").setMessage("请选择车型").setIcon(
					android.R.drawable.ic_dialog_info).setPositiveButton("确定",
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,int which) {
							doChooseCar(null);
						}
					}).create().show();
		}else{
			//车牌
			String sl=p.matcher(license).replaceAll("");
			String[] ss=this.getResources().getStringArray(R.array.province_abbr);
			boolean b=false;
			// The input filter caps the plate at 7 characters, so any space inside it leaves fewer
			// than 7 after stripping and fails here.
			if(sl.length()!=7){
				Toast.makeText(this, "车牌号长度应为7位且不应有空格，请检查!", Toast.LENGTH_LONG).show();
				carLicense.requestFocus();
				carLicense.setSelection(carLicense.length());
				return;
			}
			// Position 0 must equal the first character of some province_abbr entry. Position 1
			// must be an upper-case letter. Positions 2 to 6 must be upper-case letters or digits.
			// The first failure returns with the cursor at the end of the field.
			for(int i=0;i<7;i++){
				if(i==0){
					for(int j=0;j<ss.length;j++){
						if(ss[j].charAt(0)==sl.charAt(0)){
							b=true;
						}
					}
					if(!b){
						Toast.makeText(this, "车牌号第1位 '"+license.trim().charAt(0)+"' 应为汉字省份简称，如"+AppUtil.getCarLicenseText(this)+"...等", Toast.LENGTH_LONG).show();
						carLicense.requestFocus();
						carLicense.setSelection(carLicense.length());
						return;
					}
				}
				
				if(i==1){
					if(!Character.isUpperCase(sl.charAt(1))){
						Toast.makeText(this, "车牌号第二位 '"+license.trim().charAt(1)+"' 应为大写英文字母!", Toast.LENGTH_LONG).show();
						carLicense.requestFocus();
						carLicense.setSelection(carLicense.length());
						return;
					}
				}
				
				if(i!=0 && i!=1){
					if(!Character.isUpperCase(sl.charAt(i))){
						if(!Character.isDigit(sl.charAt(i))){
							Toast.makeText(this, "车牌号3~7位应为大写或数字!", Toast.LENGTH_LONG).show();
							carLicense.requestFocus();
							carLicense.setSelection(carLicense.length());
							return;
						}
					}
				}
			}
			EditText tvInsDate = (EditText) findViewById(R.id.insDate);
			String insDatestr = tvInsDate.getText().toString();//起保日期
				// Gives days from today to the start date. Up to 90 passes, and past dates give
				// negative values, which also pass. Unparseable text gives 0, which passes.
				long l = checkInsDate(insDatestr);
				if(l>90){
					Toast.makeText(this, "起保日期不能超过当前日期90天", Toast.LENGTH_LONG).show();
					tvInsDate.requestFocus();
					try {
						// doInsDate reparses the field and may throw ParseException, which is only
						// logged here.
						doInsDate(tvInsDate);//弹出起保日期时间选择器
					} catch (ParseException e) {
						e.printStackTrace();
					}
				}else{
			CheckBox cbDamage = (CheckBox) findViewById(R.id.cbDamage);//车损险
			CheckBox cbDamageBjmp = (CheckBox) findViewById(R.id.cbDamageBjmp);//车损险不计免赔
			CheckBox three_cb = (CheckBox) findViewById(R.id.three_cb);//三者险
			CheckBox sanZhe_cb = (CheckBox) findViewById(R.id.sanzheBjmp_cb);//三者险不计免赔
			final Spinner spSanZhe = (Spinner) findViewById(R.id.spinnerThree);//三者险下拉框
			CheckBox renYuan1 = (CheckBox) findViewById(R.id.renyuan1);//车上人员责任险
			CheckBox renYuan1_cb = (CheckBox) findViewById(R.id.renyuan1_cb);//车上人员责任险不计免赔
			final Spinner spRenYuan1 = (Spinner) findViewById(R.id.spinnerrenyuan1);//车上人员责任险下拉框
			final CheckBox renYuan2_tb = (CheckBox) findViewById(R.id.renyuan2);//车上人员险
			CheckBox renYuan2_cb = (CheckBox) findViewById(R.id.renyuan2_cb);//车上人员险不计免赔
			final Spinner sp_customSeat=(Spinner)this.findViewById(R.id.sp_customSeat);//自选人数
			final Spinner spRenYuan2 = (Spinner) findViewById(R.id.spinnerrenyuan2);//车上人员责任险下拉框
			CheckBox daoQiang_tb = (CheckBox) findViewById(R.id.daoqiang_tb);//盗抢险
			CheckBox daoQiang_cb = (CheckBox) findViewById(R.id.daoqiang_cb);//盗抢险不计免赔
			CheckBox boli_tb = (CheckBox) findViewById(R.id.boli_tb);//玻璃险
			final Spinner spBoLi = (Spinner) findViewById(R.id.spinnerboli);//玻璃险下拉框
			CheckBox ziran_tb = (CheckBox) findViewById(R.id.ziran_tb);//自燃险
			final Spinner spCarMainType = (Spinner) findViewById(R.id.spinnerCarMainType);//车辆使用性质
			final EditText lastRate_et=(EditText) this.findViewById(R.id.lastRate);//折扣比例
			
			//各险种保费：车价，首次登记日期，车损险，选择车上人员险，车上人员险座位 ，盗抢险，玻璃险，国产或进口，自燃损失险，车损险不计免赔，三者险不计免赔，车上人员险不计免赔，盗抢险不计免赔,商业险是否选择，车辆吨位，排量
			final String isSelect_SanZhe;
			// Third-party cover sends the selected label text, or "0" when its box is unticked.
			if(three_cb.isChecked()){
				isSelect_SanZhe=spSanZhe.getSelectedItem().toString();
			}else{
				isSelect_SanZhe="0";
			}
			// The value comes from renyuan_item_values at the selected label's position, so that
			// array must stay parallel to renyuan_item.
			final String isSelect_RenYuan1=renYuan1.isChecked()?getResources().getStringArray(R.array.renyuan_item_values)[spRenYuan1.getSelectedItemPosition()]:"0";
			final String  isSelect_RenYuan2=renYuan2_tb.isChecked()?getResources().getStringArray(R.array.renyuan_item_values)[spRenYuan2.getSelectedItemPosition()]:"0";

			final String isSelect_CheSun = cbDamage.isChecked()?"1":"0";//车损险
			final String isSelect_DaoQiang = daoQiang_tb.isChecked()?"1":"0";//盗抢险
			String boli="0";
			if(boli_tb.isChecked()){
				boli=spBoLi.getSelectedItem().toString();
			}
			final String isSelect_BoLi=boli;//玻璃险
			final String isSelect_ZiRan = ziran_tb.isChecked()?"1":"0";//自燃险
			//不计免赔的险种
			final String bjmp_CheSun=cbDamage.isChecked()&&cbDamageBjmp.isChecked()?"1":"0";//车损险不计免赔
			final String bjmp_SanZhe=three_cb.isChecked()&&sanZhe_cb.isChecked()?"1":"0";//三者险不计免赔
			final String bjmp_RenYuan1=renYuan1.isChecked()&&renYuan1_cb.isChecked()?"1":"0";//车上人员责任险不计免赔
			final String bjmp_RenYuan2=renYuan2_tb.isChecked()&&renYuan2_cb.isChecked()?"1":"0";//车上人员险不计免赔
			final String bjmp_DaoQiang=daoQiang_tb.isChecked()&&daoQiang_cb.isChecked()?"1":"0";//盗抢险不计免赔
			// The spinner starts at "1座", so position 2 sends "3". An empty spinner reports
			// position -1 and sends "0".
			final String passengers =String.valueOf(sp_customSeat.getSelectedItemPosition() + 1);
			
			final String lastRate=lastRate_et.getText().toString();
			// Saved before the request, so the ratio is kept even if the request fails.
			Config.instance().saveConfig("lastRate", lastRate);
			// car_main_type_item_values must stay parallel to car_main_type_item.
			final String carNature=getResources().getStringArray(R.array.car_main_type_item_values)[spCarMainType.getSelectedItemPosition()];
			// Old results and buttons are dropped before the request. The old buttons also leave
			// the layout a few lines below.
			resultData.clear();
			buttonList.clear();
			final String price=txtCarPrice.getText().toString();//车购置价
			final String regDate = txtRegDate.getText().toString();//首次登记时间
			final String insDate = txtInsDate.getText().toString();//起保日期
			
			LinearLayout linearLayout = (LinearLayout) findViewById(R.id.exactQuoteResultLinearLayout);
			linearLayout.removeAllViews();
			ClientUtil.loading = ProgressDialog.show(this, null, "正在获取数据，请稍候。。。",true,true);
			// The network call runs off the UI thread. The locals are captured now, but priceList,
			// seats, license, category, vehicleClassName, isTrade and currentCarInformation are
			// read from fields only when the worker runs.
			new Thread(new Runnable() {
				public void run() {
					try {
						final String result;
						String uid = Config.instance().getConfig("loginName");
						// Arguments fill the exact_quote_url resource by position, so their order
						// must match its placeholders. Two positions receive empty strings.
						String url = getResources().getString(R.string.exact_quote_url,
														priceList,regDate, 
														isSelect_SanZhe, 
														isSelect_RenYuan1, 
														isSelect_RenYuan2, 
														"",
														isSelect_CheSun, 
														isSelect_DaoQiang, 
														isSelect_BoLi, 
														isSelect_ZiRan,
														bjmp_CheSun,
														bjmp_SanZhe,
														bjmp_RenYuan1,
														bjmp_RenYuan2,
														bjmp_DaoQiang,
														QuoteApplication.getRegion(),
														insDate,seats,
														passengers,
														"",
														lastRate,
														p.matcher(license).replaceAll(""),
														currentCarInformation==null||currentCarInformation.tons==null?"":currentCarInformation.tons,
														currentCarInformation==null||currentCarInformation.carPailiang==null?"":currentCarInformation.carPailiang,
														p.matcher(price).replaceAll(""),
														uid,
														carNature,
														Config.instance().getConfig("companyId"),
														isTrade,
														category,
														vehicleClassName);
						
						// Blocks this worker until the reply text arrives.
						result = ClientUtil.getStringFromUrl(url,ExactQuoteActivity.this);
						
						// Parsing and view building are handed to ClientUtil.handler instead of
						// running on the worker. The empty-reply, success, JSON-error and
						// request-failure paths each send message 0 to that handler.
						ClientUtil.handler.post(new Runnable() {
							public void run() {
								try {
									LinearLayout buttonContainer = (LinearLayout) findViewById(R.id.exactQuoteResultLinearLayout);
									JSONObject mainObj = new JSONObject(result);

									// An empty JSON object shows a message and builds no buttons.
									if (mainObj.length() == 0) {
										Toast.makeText(ExactQuoteActivity.this,
												"服务器未返回数据", Toast.LENGTH_LONG)
												.show();
										ClientUtil.handler.sendEmptyMessage(0);
										return;
									}
									// Each key is an insurer name whose array holds items with
									// name, value, showName, showValue, commerial and rate. A
									// missing key throws JSONException, which leads to the system
									// alert.
									JSONArray names = mainObj.names();
									Log.i("试算响应Json", mainObj.toString());
									for (int i = 0; i < names.length(); i++) {
										JSONArray jsonArrayI = mainObj.getJSONArray(names.getString(i));

										List<InsureResult> list1 = new ArrayList<InsureResult>();
										for (int j = 0; j < jsonArrayI.length(); j++) {
											JSONObject jo = (JSONObject) jsonArrayI.opt(j);
											InsureResult ir = new InsureResult();
											ir.setName(jo.getString("name"));
											ir.setValue(jo.getDouble("value"));
											ir.setShowName(jo.getString("showName"));
											ir.setShowValue(jo.getString("showValue"));
											ir.setCommerial(jo.getBoolean("commerial"));
											ir.setRate(jo.getDouble("rate"));
											list1.add(ir);
										}
										resultData.put(names.getString(i),list1);
										Button bt = new Button(ExactQuoteActivity.this);
										
										// The tag holds index i. Because buttonList was cleared
										// before the request, onCheckedChanged can use the tag as
										// a position in buttonList.
										bt.setTag(Integer.valueOf(i));
										bt.setText(names.getString(i));
										// The first button gets the selected background, to match
										// the default selection below. The last-index branch sets
										// the same grey as every other button.
										if(i==0){
											bt.setBackgroundResource(R.drawable.bt_bg_lan);
										}else if(i==names.length()-1){
											bt.setBackgroundResource(R.drawable.bt_bg_hui);
										}else{
											bt.setBackgroundResource(R.drawable.bt_bg_hui);
										}
										bt.setOnClickListener(new View.OnClickListener() {
											public void onClick(View v) {
												onCheckedChanged((Button)v);
											}});
										buttonList.add(bt);
										buttonContainer.addView(bt);
										
									}
									
									/*
									 * 默认选中第一个保险公司
									 */
									selectedCompany = names.getString(0);
									// Builds the table for the first insurer, then closes the
									// drawer to show the results.
									changeCompany();
									mDrawer.animateClose();
									
									// Runs only after every insurer parsed, so history is saved
									// only for complete replies.
									saveHistory(regDate,insDate,carNature,price,resultData,priceList);
								
								} catch (JSONException e) {
									AppUtil.showSystemAlert(ExactQuoteActivity.this);
								}
								ClientUtil.handler.sendEmptyMessage(0);
							}
						});
					} catch (Exception e) {
						// Catches failures from building the URL and from the fetch itself.
						AppUtil.showSystemAlert(ExactQuoteActivity.this);
						ClientUtil.handler.sendEmptyMessage(0);
					}
				}
			}).start();
				}
		}
	}
	public boolean isResultShowing() {
		return isResultShowing;
	}

	/**
	 * Reopens the drawer with a slide-in animation. showNext does the same without the animation.
	 */
	public void showPrev() {
		mDrawer.open();
		isResultShowing = false;
		Animation anim = AnimationUtils.loadAnimation(this,R.anim.slide_right_in);
		mDrawer.startAnimation(anim);
	}

	public void showNext() {
		mDrawer.open();
		isResultShowing = false;
	}
	
	/**
	 * One button per insurer, in reply order. A button's index here equals its tag.
	 */
	List<Button> buttonList = new ArrayList<Button>();
	String selectedCompany = null;
	/**
	 * commerialResult sums the values of items marked commercial. totalPrice sums every item, 车船税
	 * included. changeCompany resets both and the row checkboxes adjust them.
	 */
	double commerialResult = 0;
	double totalPrice = 0;
	/*
	 * 点击试算按钮后的结果表格
	 */
	Set<String> checkedIns = new HashSet<String>();
	DecimalFormat DF_4_MONEY=new DecimalFormat("#.00");
	/**
	 * Example: 交强险 950 (not commercial), 车损险 3000 (commercial) and 车船税 420 give totalPrice 4370
	 * and commerialResult 3000. 车船税 is shown in its own field rather than as a row.
	 */
	private void changeCompany() {
		commerialResult = 0;
		totalPrice = 0;
		chechuanshui = (TextView )findViewById(R.id.cheChuanShui);
		// selectedCompany must be a key of resultData. The button texts and the reply keys are the
		// same strings.
		final List<InsureResult> dataList = resultData.get(selectedCompany);
		
		final TableLayout tl = (TableLayout)findViewById(R.id.tableLayoutMiddle);
		tl.removeAllViews();
		TableRow tr;
		TableRow totalTr;
		CheckBox checkBox;
		// An empty row appended after the item rows. totalValueText receives the commercial total
		// whenever a box changes.
		totalTr = new TableRow(this);
		totalTr.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		final TextView totalValueText = (TextView)getLayoutInflater().inflate(R.layout.quote_detail_template_value,null);
		
		for (final InsureResult ir : dataList) {
			totalPrice = totalPrice + ir.getValue();
			if (ir.isCommerial()) {
				commerialResult = commerialResult + ir.getValue();
			}
			if(ir.getName().equals("车船税")){
				chechuanshui.setText("￥"+ir.getShowValue());
			}
			if (!ir.getName().equals("车船税")) {
				tr = new TableRow(this);
				tr.setLayoutParams(new TableRow.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));

				TextView nameText = (TextView)getLayoutInflater().inflate(R.layout.quote_detail_template_name,null);
				TextView valueText = (TextView)getLayoutInflater().inflate(R.layout.quote_detail_template_value,null);
				checkedIns.add(ir.getName());
				nameText.setText(ir.getShowName());
				valueText.setText(ClientUtil.getShowMoney(ir.getShowValue()));
				tr.addView(nameText);
				tr.addView(valueText);
				
				checkBox = (CheckBox)getLayoutInflater().inflate(R.layout.quote_detail_template_checkbox,null);
				checkBox.setTag(ir.getName());
				// Rows start ticked because the totals include every item. The listener is
				// attached afterwards, so this call changes no figure.
				checkBox.setChecked(true);
				
				/*
				 * 商业险总计部分
				 */
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					// Only commercial items change the totals. Unticking 车损险 at 3000 moves
					// commerialResult from 3000 to 0 and totalPrice from 4370 to 1370. A
					// non-commercial row's box changes no figure.
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						for (final InsureResult ir : dataList) {
							if (!ir.isCommerial()) {
								continue;
							}
							String tag = (String)buttonView.getTag();
							if (ir.getName().equals(tag)) {
								if (isChecked) {
									commerialResult = commerialResult + ir.getValue();
									totalPrice = totalPrice + ir.getValue();
									checkedIns.add(ir.getName());
								} else {
									commerialResult = commerialResult - ir.getValue();
									totalPrice = totalPrice - ir.getValue();
									checkedIns.remove(ir.getName());
								}
								totalValueText.setText(ClientUtil.getShowMoney(commerialResult));
								
								TextView  totalPriceText = (TextView)findViewById(R.id.totalPrice);
								totalPriceText.setText(ClientUtil.getShowMoney(totalPrice));
								
								totalPriceBus.setText(ClientUtil.getShowMoney(commerialResult));
								
								totalPriceText = (TextView)findViewById(R.id.totalPrice);
								totalPriceText.setText(ClientUtil.getShowMoney(totalPrice));
							}
							// When a box is unticked, every commercial item whose name contains
							// the tag has its box unticked too. That fires this listener again and
							// subtracts that item as well.
							if (!isChecked && ir.getName().contains(tag)) {
								for (int i = 0; i < tl.getChildCount(); i++) {
									View child = tl.getChildAt(i);
									// The checkboxes sit inside TableRows, so the inner loop is
									// the one that finds them.
									if (child instanceof CheckBox&& child.getTag().equals(ir.getName())) {
										((CheckBox)child).setChecked(false);
									} else if (child instanceof TableRow) {
										TableRow trChild = (TableRow)child;
										for (int j = 0; j < trChild.getChildCount(); j++) {
											child = trChild.getChildAt(j);
											if (child instanceof CheckBox&& child.getTag().equals(ir.getName())) {
												((CheckBox)child).setChecked(false);
											}
										}
									}
								}
							}
						}
					}
				});
				tr.addView(checkBox);
				tl.addView(tr, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
			}
		}
		// Assigned here, before any user tap can fire a row listener that writes to it.
		totalPriceBus=(TextView)findViewById(R.id.totalPriceBus);
		totalPriceBus.setText(ClientUtil.getShowMoney(commerialResult));
		tl.addView(totalTr, new TableLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
		
		/*
		 * 合计所有的保费
		 */
		TextView totalPriceText = (TextView)findViewById(R.id.totalPrice);
		totalPriceText.setText(ClientUtil.getShowMoney(totalPrice));
		
		

	}
	
	/*
	 * 选中某一个保险公司后给用户发的消息
	 */
	private String getSMSString() {
		StringBuffer content = new StringBuffer();
		double jqx=0;//交强险
		double ccs=0;//车船税
		double rate=0;//折扣
		List<InsureResult> dataList = resultData.get(selectedCompany);
		// 交强险 and 车船税 are matched by showName. The rate comes from the last item in the list that
		// is neither of them.
		for(int i=0;i<dataList.size();i++){
			InsureResult ir=dataList.get(i);
			if(ir.getShowName().equals("交强险")){
				jqx=ir.getValue();
			}else if(ir.getShowName().equals("车船税")){
				ccs=ir.getValue();
			}else{
				rate=ir.getRate();
			}
		}
		// The rate is shown in 折 as 10 × rate. Savings are (total − 交强险 − 车船税) / rate × (1 −
		// rate), e.g. 5000, 950, 420 at rate 0.8 give 3630 / 0.8 × 0.2 = 907.5. A rate of 0, as when no
		// item is commercial, shows a saving of 0.
		content.append("你好：" + selectedCompany).append(10 * rate).append("折后保费为：").append(ClientUtil.getShowMoney(totalPrice)).append("为您节约了").append(ClientUtil.getShowMoney(rate==0?0:(totalPrice-jqx-ccs)/rate*(1-rate))).append("，详情请咨询[报价通http://www.quote.example]");

		return content.toString();
	}

	/**
	 * Opens the picker at the current registration date, using getYear plus 1900. On confirm, it
	 * writes the chosen day and also moves the start date.
	 */
	public void doRegDate(View view) throws ParseException {
		String regDateString = ((EditText) findViewById(R.id.regDate)).getText()
				.toString();
		// Text that does not match DATE_ONLY_FORMATTER throws ParseException to the caller.
		Date regDate = ClientUtil.DATE_ONLY_FORMATTER.parse(regDateString);
		
		DatePickerDialog datePicker = new DatePickerDialog(this,// 匿名内部类，不用实现接口类
				new DatePickerDialog.OnDateSetListener() {

					public void onDateSet(DatePicker view, int year,int monthOfYear, int dayOfMonth) {
						Calendar calendar = Calendar.getInstance();
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						String date = ClientUtil.formatDateOnly(calendar.getTime());
						
						((EditText) findViewById(R.id.regDate)).setText(date);
						// 起保日期取登记日期之后第一个晚于当前时间的周年日
						int i=0;
						while(true){
							// year+i++ tries the registration year itself first. A future
							// registration day becomes the start date unchanged. Today's
							// anniversary carries a time just before now, so it is skipped for
							// next year. Under the lenient Calendar, a 29 February registration
							// rolls to 1 March in non-leap years.
							calendar.set(Calendar.YEAR, year+i++);
							if(calendar.getTime().getTime()>System.currentTimeMillis()){
								date = ClientUtil.formatDateOnly(calendar.getTime());
								((EditText) findViewById(R.id.insDate)).setText(date);
								return;
							}
						}
					}
				}, regDate.getYear() + 1900, regDate.getMonth(), regDate
						.getDate());
		
		
		datePicker.show();
	}

	/**
	 * 选择起保日期
	 * 
	 * @param view
	 * @throws ParseException
	 */
	public void doInsDate(View view) throws ParseException {
		String insDateString = ((EditText) findViewById(R.id.insDate)).getText()
				.toString();
		// Opens the picker at the date now in the start-date field. Unparseable text throws
		// ParseException to the caller.
		Date insDate = ClientUtil.DATE_ONLY_FORMATTER.parse(insDateString);
		DatePickerDialog datePicker = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar calendar = Calendar.getInstance();
						// The calendar keeps the current time of day, but only the date part is
						// formatted.
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						String date=ClientUtil.formatDateOnly(calendar.getTime());
						((EditText) findViewById(R.id.insDate)).setText(date);
					}
				}, insDate.getYear() + 1900, insDate.getMonth(), insDate
						.getDate());
		datePicker.show();
	}

	public void sendSMS(View view) {
		// Opens the SMS composer with no recipient and the quote text from getSMSString. It needs
		// results for a selected company.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", getSMSString());
		startActivity(intent);
	}
	
	public void onCheckedChanged(Button clicked) {
		// The tag is the button's position in buttonList. The clicked button turns blue and the
		// others grey, since all three branches set the same pair. Its text then becomes
		// selectedCompany and the table is rebuilt.
		int i=(Integer)clicked.getTag();
		Button view;
		for(int j=0;j<buttonList.size();j++){
			view=buttonList.get(j);
			if(j==0){
				if(i==j){
					view.setBackgroundResource(R.drawable.bt_bg_lan);
				}else{
					view.setBackgroundResource(R.drawable.bt_bg_hui);
				}
			}else if(j==buttonList.size()-1){
				if(i==j){
					view.setBackgroundResource(R.drawable.bt_bg_lan);
				}else{
					view.setBackgroundResource(R.drawable.bt_bg_hui);
				}
			}else{
				if(i==j){
					view.setBackgroundResource(R.drawable.bt_bg_lan);
				}else{
					view.setBackgroundResource(R.drawable.bt_bg_hui);
				}
			}
			if (i==j) {
				selectedCompany = view.getText().toString();
				changeCompany();
			}
		}
		
}
	public void animateToggle(int id) {
		// Only flips the enabled state of the view with this id.
		View tempView = findViewById(id);
		if(tempView.isEnabled()){
			tempView.setEnabled(false) ;
		}else{
			tempView.setEnabled(true) ;
		}
	}
	
	public void toggleCheSun(View view) {
		// Flips both enabled and checked on the no-deductible box, so the two stay paired only if
		// they start in step.
		animateToggle(R.id.cbDamageBjmp);
		((CompoundButton)findViewById(R.id.cbDamageBjmp)).toggle();
	}
	
	public void toggleSanZhe(View view) {
		// Only the amount spinner is toggled. The third-party no-deductible box is not touched
		// here.
		animateToggle(R.id.spinnerThree);
	}

	public void toggleRenYuan1(View view) {
		animateToggle(R.id.renyuan1_cb);
		animateToggle(R.id.spinnerrenyuan1);
		((CompoundButton)findViewById(R.id.renyuan1_cb)).toggle();
	}
	public void toggleRenYuan2(View view) {
		// The seat spinner is toggled together with the passenger cover controls.
		animateToggle(R.id.renyuan2_cb);
		animateToggle(R.id.sp_customSeat);
		animateToggle(R.id.spinnerrenyuan2);
		((CompoundButton)findViewById(R.id.renyuan2_cb)).toggle();
	}

	public void toggleDaoQiang(View view) {
		animateToggle(R.id.daoqiang_cb);
		((CompoundButton)findViewById(R.id.daoqiang_cb)).toggle();
	}

	public void toggleBoLi(View view) {
		animateToggle(R.id.spinnerboli);
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		// Plays the push-left transition on every resume.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// Picks up a region chosen on RegionActivity when this screen comes back.
		rightBtn.setText(QuoteApplication.getRegion());
	}
	
	/**
	 * Each insurer's total sums every item value, 交强险 and 车船税 included. For example, 950, 3000 and
	 * 420 store "4370.0". license is the plate read in the last getResult.
	 */
	private void saveHistory(String regDate, String insDate,String carNature,String price,Map<String,List<InsureResult>> resultData,String priceList){
		chm = ChargeHistoryManager.getInstance(this);
		String companyId = Config.instance().getConfig("companyId");
		String uid = Config.instance().getConfig("loginName");
		HashMap<String,String> data = new HashMap<String,String>();

		for(String s:resultData.keySet()){
			double total = 0;
			List<InsureResult> list = resultData.get(s);
			for(InsureResult ir:list){
				total+=ir.getValue();
			}
			data.put(s, String.valueOf(total));
		}
		
		chm.saveHistory(resultData,uid,license,price,
				QuoteApplication.getRegion(),data,regDate, insDate,companyId,carNature,priceList

		);
	}
	
	/**
	 * 检测起保日期和当前日期的时间差（天）
	 * 
	 * @param str
	 * @return
	 */
	private long checkInsDate(String str){
		long l = 0;
		// Today is taken from midnight, as the start date is, so a start 91 calendar days ahead
		// gives 91 days at any hour.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date currentDate = Calendar.getInstance().getTime();
		// Text not in yyyy-MM-dd form leaves l at 0 after the stack trace.
		try {
			Date insdat = sdf.parse(str);//起保日期
			Calendar c=Calendar.getInstance();
			c.setTime(currentDate);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			long l1=c.getTimeInMillis();//当前日期
			
			// The parsed start date is already midnight, so clearing minutes, seconds and
			// milliseconds keeps it midnight.
			c.setTime(insdat);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			long l2=c.getTimeInMillis();//起保时间
			
			// Integer division truncates any partial day toward zero.
			l=(l2-l1)/(1000*60*60*24);

		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		return l;
	}

	/**
	 * 将list集合转化为数组
	 * @param list
	 * @return
	 */
	public String[] listToArr(List<String> list){
		// Copies the entries in list order. A null list throws.
		String[] arr=new String[list.size()];
		for(int i=0;list.size()>i;i++){
			arr[i]=list.get(i);
		}
		return arr;
	}
	/**
	 * Default vehicle types. Each usage-type selection replaces them with the types found for it.
	 */
	String[] mainTypes = {"轿车类","越野车类","大型客车类","货车类","轻型货车类","旅行车类","农用车类","微型车类"};
	/**
	 * True while priceList holds the 90 percent prices.
	 */
	boolean isRate = false;
}
