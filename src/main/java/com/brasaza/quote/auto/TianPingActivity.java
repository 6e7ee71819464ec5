/*
 * Runs a car-insurance quote form and shows the quote that comes back. The user enters the plate,
 * vehicle, dates, coverage options and discount rate. doExactQuote and getResult check that input,
 * build a CarBaseInfo4D, turn it into JSON and send it through RequestTask, with this activity as
 * the listener. onSuccess parses the reply into resultData, then changeCompany builds a table of
 * checkable items whose listeners keep the running totals up to date. The vehicle tax from
 * setChooseResult is the starting value of totalPrice, so a car should be chosen before quoting,
 * and getSMSString needs a quote to have been stored first.
 */
package com.brasaza.quote.auto;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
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
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.selsaro.calc.insure.InsureResult;
import com.brasaza.quote.ChooseCarManufacturerActivity;
import com.brasaza.quote.ChooseCarTypeActivity;
import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.RegionActivity;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.domain.CarBaseInfo4D;
import com.brasaza.quote.util.AppUtil;
import com.brasaza.quote.util.ClientUtil;
import com.brasaza.quote.util.db.CarTypeManager;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.brasaza.quote.util.json.JSONBean;
import com.brasaza.quote.widget.MultiDirectionSlidingDrawer;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

public class TianPingActivity extends Activity implements RequestListener {

	/**
	 * Assigned at the start of onCreate and not cleared anywhere in this class, so it holds the
	 * most recently created instance.
	 */
	static public TianPingActivity instance = null;


	public EditText carLicense;
	public EditText txtCarPrice;
	public EditText txtRegDate;
	public EditText txtInsDate;
	public Button cancle;
	public Button rightBtn;

	/**
	 * Used both as the spNick adapter data and as the lookup in getResult. The spinner position
	 * maps to the same string only because both read this one array.
	 */
	String[] nicksp = { "1000", "2000", "3000", "4000", "5000" };
	/**
	 * Opens the region screen. onRestart copies the region chosen there back into this button's
	 * text.
	 */
	private View.OnClickListener rightBtnListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// 进入地域选择界面
			Intent intent = new Intent();
			intent.setClass(TianPingActivity.this, RegionActivity.class);
			startActivity(intent);
		}
	};
	private View.OnClickListener cancleListener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			TianPingActivity.this.finish();
		}
	};

	/**
	 * 车船税
	 */
	double cheChuanShui = 360;
	
	/**
	 * 车价
	 */
	String chejia = null;
	
	/**
	 * 显示商业险合计
	 */
	TextView totalPriceBus = null;
	
	List<Button> buttonList = new ArrayList<Button>();
	
	/**
	 * 当前选中的按钮
	 */
	Button selectedButton = null;
	
	/**
	 * 计算结果
	 */
	public Map<String, List<InsureResult>> resultData = new LinkedHashMap<String, List<InsureResult>>();
	
	/**
	 * 计算结果是否显示: 
	 * true：表示显示计算结果界面
	 * false：表示显示保险项目设置界面
	 */
	boolean isResultShowing = false;
	
	/**
	 * Sum of the values of the commercial items whose boxes are currently checked. changeCompany
	 * resets and rebuilds it, and the row checkbox listener adjusts it.
	 */
	double commerialResult = 0;
	/**
	 * Starts at the default tax of 360. changeCompany resets it to the current cheChuanShui plus
	 * every returned item value, and the checkbox listener adds or subtracts from there.
	 */
	double totalPrice = cheChuanShui;
	
	/**
	 * 表示哪些商业险被勾选了
	 */
	Set<String> checkedIns = new HashSet<String>();
	
	DecimalFormat DF_4_MONEY = new DecimalFormat("#.00");
	
	CarTypeManager cm;
	/**
	 * Stays null until an item is picked in the doChooseCar dialog. It is sent as the category, so
	 * a manually typed price without a pick sends null.
	 */
	private String mainType;
	/**
	 * Default list only. The usage-nature spinner listener replaces it with the CarTypeManager
	 * result for the selected nature.
	 */
	String[] mainTypes = { "轿车类", "越野车类", "大型客车类", "货车类", "轻型货车类", "旅行车类", "农用车类",
			"微型车类" };
	/**
	 * Set false for spinner positions 0 to 3 and true for 4 to 8, then sent as the trade flag.
	 */
	boolean istrade;
	private MultiDirectionSlidingDrawer mDrawer;
	/**
	 * Must stay an integer string, because initSeat parses it with Integer.parseInt to fill the
	 * custom-seat spinner.
	 */
	String seats = "5";//座位数
	/**
	 * Null until setChooseResult runs. getResult checks for null before reading its tonnage.
	 */
	ChooseCarTypeActivity.CarPrice currentCarInformation;

	/**
	 * Created lazily by showPriceDialog and then reused, so reopening it keeps the last typed
	 * text.
	 */
	Dialog  showPriceDialog;
	
	// 车辆使用性质下拉列表
	Spinner spCarMainType;
	
	/**
	 * May return a car name rather than a number, because setChooseResult writes carName into the
	 * same field.
	 */
	public String getPrice(){
		return txtCarPrice.getText().toString().trim();
	}
	
	/**
	 * Treats the input as a count of ten thousands. For example, "12.5" becomes 125000.0 and is
	 * written as "125000". Null or blank input leaves the field unchanged. Non-numeric text throws
	 * NumberFormatException.
	 */
	public void setPrice(String price){
		if(price!=null && price.trim().length()>0){
			String numPrice = price.trim();
			double dd=Double.parseDouble(numPrice)*10000;		
			txtCarPrice.setText(String.valueOf((int)dd));
		}
		
	}

	/**
	 * Publishes the instance, inflates the layout, sets up the title bar and plate field, then
	 * hands the remaining setup to init.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		/*
		 * Call through to Activity.onCreate(...).
		 */
		instance = this;
		super.onCreate(savedInstanceState);
		
		// Tell the system to use the layout defined in our XML file.
		setContentView(R.layout.tianping_quote);
		
		txtCarPrice = (EditText) findViewById(R.id.carPrice);
		
		carLicense = (EditText) findViewById(R.id.carLicense);		
		carLicense.setText(AppUtil.getCarLicenseText(TianPingActivity.this));
		// Puts the cursor after the first character of the prefilled text. This requires that text
		// to have at least one character.
		carLicense.setSelection(1);
		// Letters are uppercased as typed and input stops at 7 characters, the same length
		// getResult requires after removing whitespace.
		carLicense.setFilters(new InputFilter[] { new InputFilter.AllCaps(),
				new InputFilter.LengthFilter(7) });
		
		
		// Get references to the views for the "Top Bar": the title bar, the
		// region button, the cancel button.
		TextView titleTextView = (TextView) findViewById(R.id.exactTitleTv);
		titleTextView.setText("天平车险试算");

		rightBtn = (Button) findViewById(R.id.exactTitleRightBtn); // region
		// button
		rightBtn.setVisibility(View.VISIBLE);
		// Shows the current region now. onRestart refreshes it when the user returns from the
		// region screen.
		rightBtn.setText(QuoteApplication.getRegion());
		Button cancle = (Button) findViewById(R.id.exactTitleleftBtn); // cancel
		// button
		cancle.setVisibility(View.VISIBLE);
		cancle.setText(getResources()
				.getString(R.string.app_exactquote_page_menu_back));

		cancle.setOnClickListener(cancleListener);
		rightBtn.setOnClickListener(rightBtnListener);

		// Kept as a field because getResult and doChooseCar both read its selected position to
		// look up the nature label.
		spCarMainType = (Spinner) findViewById(R.id.spinnerCarMainType);
		
		// txtRegDate and txtInsDate are only assigned inside init, so the date handlers and
		// getResult depend on this call.
		init();

	}

	/**
	 * Binds every spinner to its array resource, wires the usage-nature listener and the drawer
	 * close listener, fills the default dates, and makes the two seat options exclude each other.
	 */
	public void init() {
		cm = CarTypeManager.getInstance(this);

		ArrayAdapter<?> adapter = ArrayAdapter.createFromResource(this,
				R.array.car_main_tptype_item,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		// Same view as spCarMainType. Both references read the same selection.
		Spinner spType = (Spinner) findViewById(R.id.spinnerCarMainType);
		spType.setAdapter(adapter);
		spType.setSelection(0);
		spType.setPrompt("车辆使用性质");
		spType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				/* 标示选中值 */
				String carNature = getResources().getStringArray(R.array.car_main_tptype_item)[position];
				List<String> list;
				// Each case runs the same CarTypeManager lookup; only istrade differs. A position
				// above 8 leaves both mainTypes and istrade unchanged.
				switch (position) {
				case 0:
					list = cm.findCarType(carNature);
					mainTypes = listToArr(list);
					istrade = false;
					break;
				case 1:
					list = cm.findCarType(carNature);
					mainTypes = listToArr(list);
					istrade = false;
					break;
				case 2:
					list = cm.findCarType(carNature);
					mainTypes = listToArr(list);
					istrade = false;
					break;
				case 3:
					list = cm.findCarType(carNature);
					mainTypes = listToArr(list);
					istrade = false;
					break;
				case 4:
					list = cm.findCarType(carNature);
					mainTypes = listToArr(list);
					istrade = true;
					break;
				case 5:
					list = cm.findCarType(carNature);
					mainTypes = listToArr(list);
					istrade = true;
					break;
				case 6:
					list = cm.findCarType(carNature);
					mainTypes = listToArr(list);
					istrade = true;
					break;
				case 7:
					list = cm.findCarType(carNature);
					mainTypes = listToArr(list);
					istrade = true;
					break;
				case 8:
					list = cm.findCarType(carNature);
					mainTypes = listToArr(list);
					istrade = true;
					break;
				default:				
					break;
				}
				// Only positions 3 and 7 show the cargo row and its amount block. getResult still
				// reads carWare_cb whatever its visibility.
				if(position == 3 || position == 7){
					findViewById(R.id.trWare).setVisibility(View.VISIBLE);
					findViewById(R.id.llWare).setVisibility(View.VISIBLE);
				}else{
					findViewById(R.id.trWare).setVisibility(View.GONE);
					findViewById(R.id.llWare).setVisibility(View.GONE);
				}
			}
			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		adapter = ArrayAdapter.createFromResource(this,
				R.array.car_damage_type_item,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		Spinner sp = (Spinner) findViewById(R.id.spinner_damage);
		sp.setAdapter(adapter);
		sp.setPrompt("选择险种");

		adapter = ArrayAdapter.createFromResource(this, R.array.sanzhe_item,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		Spinner sp1 = (Spinner) findViewById(R.id.spinnerThree);
		sp1.setAdapter(adapter);
		// Third-party coverage starts at index 3 of sanzhe_item. getResult sends the label text at
		// the selected index.
		sp1.setSelection(3);
		sp1.setPrompt("三者险金额");

		adapter = ArrayAdapter.createFromResource(this, R.array.renyuan_item,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		Spinner sp2 = (Spinner) findViewById(R.id.standardSeat_Price);
		sp2.setAdapter(adapter);
		sp2.setSelection(0);
		sp2.setPrompt("投保金额");

		adapter = ArrayAdapter.createFromResource(this, R.array.renyuan_item,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		Spinner sp3 = (Spinner) findViewById(R.id.customSeat_Price);
		sp3.setAdapter(adapter);
		sp3.setSelection(0);
		sp3.setPrompt("投保金额");

		adapter = ArrayAdapter.createFromResource(this, R.array.country_item,
				android.R.layout.simple_spinner_item);
		adapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);

		Spinner sp4 = (Spinner) findViewById(R.id.spinnerglass);
		sp4.setAdapter(adapter);
		sp4.setSelection(0);
		sp4.setPrompt("是否国产");

		ArrayAdapter<String> seatAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, nicksp);
		seatAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		Spinner spNick = (Spinner) findViewById(R.id.spNick);
		spNick.setAdapter(seatAdapter);
		spNick.setSelection(0);
		spNick.setPrompt("投保金额");

		// When the drawer closes, the handle image is reset to 40 px high. The result scroll view
		// jumps to the top only when selectedButton has been set.
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.slidingDrawer);
		mDrawer.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {

			@Override
			public void onDrawerClosed() {
				ImageView handler = (ImageView) findViewById(R.id.sliderHandler);
				ViewGroup.LayoutParams layoutParams = handler.getLayoutParams();
				layoutParams.height = 40;
				handler.setLayoutParams(layoutParams);

				// 当前view滚动到最上侧
				ScrollView scrollView = (ScrollView) findViewById(R.id.exactQuoteResultScrollView);
				if (scrollView != null && selectedButton != null) {
					scrollView.scrollTo(0, 0);
				}
			}
		});
		// The form starts visible. onSuccess closes the drawer to show the results.
		mDrawer.open();

		txtRegDate = (EditText) findViewById(R.id.regDate);
		// 日历显示
		txtRegDate.setText(ClientUtil.formatDateOnly(Calendar.getInstance()
				.getTime()));

		txtInsDate = (EditText) findViewById(R.id.insDate);

		Date date = new Date();
		Calendar cld = Calendar.getInstance();
		cld.setTime(date);
		// Calendar.add rolls over month and year boundaries, so the last day of a year becomes the
		// first day of the next.
		cld.add(Calendar.DAY_OF_MONTH, 1);
		date = cld.getTime();
		txtInsDate.setText(ClientUtil.formatDateOnly(date));

		final CheckBox standardSeat = (CheckBox) findViewById(R.id.standardSeat_cb);
		final Spinner sp_StandardSeat = (Spinner) findViewById(R.id.standardSeat_Price);
		final CheckBox customSeat = (CheckBox) findViewById(R.id.customSeat_cb);
		final Spinner sp_CustomSeat = (Spinner) findViewById(R.id.sp_customSeat);
		final Spinner sp_CustomSeatPrice = (Spinner) findViewById(R.id.customSeat_Price);

		// Checking one seat option unchecks and disables the other option and its spinners.
		// Unchecking re-enables them, so at most one of the two is checked when getResult runs.
		standardSeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					customSeat.setChecked(false);
					customSeat.setEnabled(false);
					sp_CustomSeat.setEnabled(false);
					sp_CustomSeatPrice.setEnabled(false);

				} else {
					customSeat.setEnabled(true);
					sp_CustomSeat.setEnabled(true);
					sp_CustomSeatPrice.setEnabled(true);
				}
			}
		});
		customSeat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					standardSeat.setChecked(false);
					standardSeat.setEnabled(false);
					sp_StandardSeat.setEnabled(false);
				} else {
					standardSeat.setEnabled(true);
					sp_StandardSeat.setEnabled(true);
				}

			}
		});

	}
	
	/**
	 * Click handler named in the layout. It only opens the price dialog.
	 */
	public void priceClick(View view){
		showPriceDialog();
	}
	/**
	 * 显示录入车型价格的dialog
	 */
	protected Dialog showPriceDialog() {
		// The dialog view is inflated and wired once. Later calls just show the cached dialog
		// again.
		if (showPriceDialog==null) {
			View showPriceView = LayoutInflater.from(this).inflate(R.layout.show_price, null);
			
			final EditText price_et = (EditText) showPriceView.findViewById(R.id.input_price);
			View button = showPriceView.findViewById(R.id.button_input_price);
			button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The typed price goes to both the field and chejia, so getResult sends the
					// same text as price and genre.
					txtCarPrice.setText(price_et.getText());
					chejia = price_et.getText().toString();
					showPriceDialog.dismiss();
				}
			});
			
			
			showPriceDialog = new Dialog(this, R.style.dialog);
			showPriceDialog.setContentView(showPriceView);
			showPriceDialog.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			showPriceDialog.setCanceledOnTouchOutside(true);
		}

		showPriceDialog.show();
		return showPriceDialog;
	}
	
	/**
	 * 选择好车型后回来的初始化
	 * 
	 * @param car
	 */
	public void setChooseResult(final ChooseCarTypeActivity.CarPrice car) {

		// Stored before anything else. If the steps below fail, the tonnage still comes from this
		// car.
		currentCarInformation = car;
		
		// Any exception here shows a toast and returns early, leaving seats, tax and chejia from
		// the previous car.
		try {
			txtCarPrice.setText(car.carName);
		} catch (Exception e) {
			Toast.makeText(this, e.getMessage(), Toast.LENGTH_LONG).show();
			return;
		}
		if (car.seats != null && car.seats.length() > 0)
			seats = car.seats;
		// Tax comes from the displacement in carPailiang, for example "1.8" gives 420. If that
		// parse fails, it falls back to 84 per ton, so tons "2.5" gives 210 and empty tons gives
		// 0.
		try {
			cheChuanShui = getCheChuanShui(Double.parseDouble(car.carPailiang));
		} catch (Exception e) {
			cheChuanShui = getCheChuanShui2(car.tons.equals("") ? 0
					: Double.parseDouble(car.tons));
		}
		
		// chejia takes the first value in the map's iteration order of the car just chosen.
		chejia = null;
		for (Map.Entry<String, String> entry : car.priceList.entrySet()) {
			if(chejia == null){
				chejia = entry.getValue();
			}
		}
		
		// Rebuilds the seat controls for the seat count just read from the car.
		initSeat();
		
	}

	/**
	 * Writes the standard seat count into its label and refills the custom-seat spinner with one
	 * entry per seat.
	 */
	private void initSeat() {
		TextView tvSeat = (TextView) findViewById(R.id.tvStandarSeat);
		tvSeat.setText(seats + "座");

		// seats must parse as an int. If it is not a number, parseInt throws. A value of 5
		// fills the spinner with 1座 through 5座.
		int customSeat = Integer.parseInt(seats);
		ArrayAdapter<String> seatAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item);
		for (int i = 1; i <= customSeat; i++) {
			seatAdapter.add(i + "座");
		}
		seatAdapter.setDropDownViewResource(android.R.layout.simple_dropdown_item_1line);
		Spinner sp = (Spinner) findViewById(R.id.sp_customSeat);
		sp.setAdapter(seatAdapter);
		sp.setSelection(0);
		sp.setPrompt("自选座位");
	}

	/**
	 * Linear rate of 84 per ton. For example, 2.5 gives 210 and 0 gives 0.
	 */
	public double getCheChuanShui2(double tons) {
		return 84*tons;
	}

	/**
	 * 算车船税
	 * 
	 * @param dis
	 * @return
	 */
	public double getCheChuanShui(double dis) {

		// Bands are closed at the top: 1.6 gives 360, 1.61 gives 420, 3.5 gives 3000, 5 gives
		// 4500, and anything up to 1, including negatives, gives 240. Every finite value falls in
		// a band; only NaN reaches the final 0.
		return dis <= 1 ? 240
				: (dis > 1 && dis <= 1.6 ? 360
						: (dis > 1.6 && dis <= 2.0 ? 420
								: (dis > 2.0 && dis <= 2.5 ? 720
										: (dis > 2.5 && dis <= 3.0 ? 1800
												: (dis > 3 && dis <= 4.0 ? 3000
														: (dis > 4 ? 4500
																: 0))))));
	}

	/**
	 * Click handler that checks the discount rate field and then calls getResult. getResult is
	 * private and called only from here, so the rate is always already checked when it runs.
	 */
	public void doExactQuote(View view) {
		// 设置折扣比例
		EditText etLastRate = (EditText) findViewById(R.id.lastRate);

		// 判断lastRate是否为空
		if (etLastRate.getText().toString().equals("")) {
			// Only a truly empty string is caught here. Text such as a single space goes on to the
			// numeric check below.
			Toast.makeText(this, "折扣比例不能为空", Toast.LENGTH_LONG).show();
			etLastRate.setText("");
			etLastRate.requestFocus();
			return;
		} else {
			// The rate must be a number between 0.1 and 3.0 inclusive.
			if (!AppUtil.isNumeric(etLastRate.getText().toString())
					|| Double.parseDouble(etLastRate.getText().toString()) < 0.1
					|| Double.parseDouble(etLastRate.getText().toString()) > 3.0) {
				Toast.makeText(this, "折扣比例输入错误，请重新输入", Toast.LENGTH_LONG)
						.show();
				etLastRate.setText("");
				etLastRate.requestFocus();
				return;
			}
		}

		getResult();

	}

	/**
	 * Runs its checks in order: a price or car is present, the plate format, the start date, then
	 * the device and cargo amounts. Any failure shows a message and returns before a request is
	 * made. On success it fills a CarBaseInfo4D and starts the request.
	 */
	private void getResult() {

		// An empty price field means no car was chosen or typed. Confirming the dialog opens the
		// car-type chooser with a null view.
		if (txtCarPrice.getText().toString().trim().length() == 0) {
			new AlertDialog.Builder(this).setTitle("提示").setMessage("请选择车型")
					.setIcon(android.R.drawable.ic_dialog_info)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() { // 确定按钮的响应事件

								@Override
								public void onClick(DialogInterface dialog,int which) {
									doChooseCar(null);
								}
							}).create().show();
		} else {

			// Removes every whitespace character, so a plate typed with a space still counts as 7
			// characters. The "\s*" alternative can match empty text, and replacing that with ""
			// changes nothing.
			final Pattern p = Pattern.compile("\\s*|\t|\r|\n");
			String license = carLicense.getText().toString();
			String sl = p.matcher(license).replaceAll("");

			// Only the first character of each entry is compared with the first plate character.
			final String[] ss = getResources()
					.getStringArray(R.array.province_abbr);
			boolean b = false;
			// Position 0 must match a province abbreviation, position 1 must be uppercase, and
			// positions 2 to 6 must each be uppercase or a digit.
			if (sl.length() == 7) {
				for (int i = 0; i < 7; i++) {
					if (i == 0) {
						for (int j = 0; j < ss.length; j++) {
							// b stays true once any entry matches. The loop still checks the rest
							// of the entries.
							if (ss[j].charAt(0) == sl.charAt(0)) {
								b = true;
							}
						}
						if (b == false) {
							Toast.makeText(
									this,
									"车牌号第1位 '"
											+ license.trim().charAt(0)
											+ "' 应为汉字省份简称，如"
											+ AppUtil
													.getCarLicenseText(TianPingActivity.this)
											+ "...等", Toast.LENGTH_LONG)
									.show();
							carLicense.requestFocus();
							carLicense.setSelection(carLicense.length());
							return;
						}
					}
					if (i == 1) {
						// Character.isUpperCase accepts any Unicode uppercase letter, not only A
						// to Z.
						if (!Character.isUpperCase(sl.charAt(1))) {
							Toast.makeText(
									this,
									"车牌号第二位 '"
											+ license.trim().charAt(1)
											+ "' 应为大写英文字母!",
									Toast.LENGTH_LONG).show();
							carLicense.requestFocus();
							carLicense.setSelection(carLicense.length());
							return;
						}
					}
					if (i != 0 && i != 1) {
						if (Character.isUpperCase(sl.charAt(i))
								|| Character.isDigit(sl.charAt(i))) {

						} else {
							Toast.makeText(this, "车牌号3~7位应为大写或数字!",
									Toast.LENGTH_LONG).show();
							carLicense.requestFocus();
							carLicense.setSelection(carLicense.length());
							return;
						}
					}
				}
			} else {
				Toast.makeText(this, "车牌号长度应为7位且不应有空格，请检查!",
						Toast.LENGTH_LONG).show();
				carLicense.requestFocus();
				carLicense.setSelection(carLicense.length());
				return;
			}

			// 校验起保日期
			String insDateStr = ((EditText) findViewById(R.id.insDate))
					.getText().toString();
			
			// checkInsDate counts whole days from today's midnight. A start 91 days out is
			// rejected. Past dates give a negative count and pass, and text that does not parse
			// gives 0 and passes.
			if (checkInsDate(insDateStr) > 90) {
				Toast.makeText(this, "起保日期不能超过当前日期90天", Toast.LENGTH_LONG)
						.show();
				return;
			}

			// 车辆损失险是否选中
			CheckBox carDamage_cb = (CheckBox) findViewById(R.id.damage_cb);
			// 车辆损失险选择
			Spinner spDamageSelect = (Spinner) findViewById(R.id.spinner_damage);

			CheckBox rob_cb = (CheckBox) findViewById(R.id.rob_cb);
			String isSelect_Rob;
			CheckBox three_cb = (CheckBox) findViewById(R.id.three_cb);
			Spinner spThree = (Spinner) findViewById(R.id.spinnerThree);
			String isSelect_Three = null;

			CheckBox standardSeat_cb = (CheckBox) findViewById(R.id.standardSeat_cb);
			Spinner spStandardSeat_Price = (Spinner) findViewById(R.id.standardSeat_Price);
			CheckBox customSeat_cb = (CheckBox) findViewById(R.id.customSeat_cb);
			Spinner spCustomSeat = (Spinner) findViewById(R.id.sp_customSeat);
			Spinner spCustomSeatPrice = (Spinner) findViewById(R.id.customSeat_Price);

			CheckBox glass_cb = (CheckBox) findViewById(R.id.glass_cb);
			Spinner spGlass = (Spinner) findViewById(R.id.spinnerglass);
			String isSelect_Glass;

			CheckBox cbFire = (CheckBox) findViewById(R.id.fire_cb);
			String isfire;
			CheckBox cbPaddle = (CheckBox) findViewById(R.id.paddle_cb);
			String isPaddle;

			CheckBox cbDevice = (CheckBox) findViewById(R.id.appendDevice_cb);
			EditText etDevice = (EditText) findViewById(R.id.etDevice);
			String isDevice = null;

			CheckBox cbNick = (CheckBox) findViewById(R.id.carNick_cb);
			Spinner spNick = (Spinner) findViewById(R.id.spNick);
			String isNick;

			CheckBox cbWare = (CheckBox) findViewById(R.id.carWare_cb);
			EditText etWare = (EditText) findViewById(R.id.etWare);
			String isWare = null;

			EditText lastRate_et = (EditText) findViewById(R.id.lastRate);
			String lastRate;

			String param1 = getResources().getStringArray(R.array.car_main_tptype_item)[spCarMainType.getSelectedItemPosition()];
			String price = txtCarPrice.getText().toString();
			String regDate = txtRegDate.getText().toString();
			String insDate = txtInsDate.getText().toString();

			// Spinner positions 0 to 2 select one of the three named damage options in the switch
			// below. An unchecked box uses 3, which matches no case, so none of them is set.
			int mainInsureType;
			if (carDamage_cb.isChecked()) {// 车辆损失险
				mainInsureType = spDamageSelect.getSelectedItemPosition();
			} else {
				mainInsureType = 3;
			}

			if (rob_cb.isChecked()) {
				isSelect_Rob = "1";
			} else {
				isSelect_Rob = "0";
			}

			if (three_cb.isChecked()) {
				isSelect_Three = getResources().getStringArray(R.array.sanzhe_item)[spThree.getSelectedItemPosition()];
			} else {
				isSelect_Three = "0";
			}

			if (glass_cb.isChecked()) {
				isSelect_Glass = getResources().getStringArray(R.array.country_item)[spGlass.getSelectedItemPosition()];
			} else {
				isSelect_Glass = "0";
			}

			if (cbFire.isChecked()) {
				isfire = "1";
			} else {
				isfire = "0";
			}

			if (cbPaddle.isChecked()) {
				isPaddle = "1";
			} else {
				isPaddle = "0";
			}

			// A checked box with a blank field gives "", which the length check further down
			// rejects. An unchecked box sends "0".
			if (cbDevice.isChecked()) {
				isDevice = etDevice.getText().toString();
			} else {
				isDevice = "0";
			}

			if (cbNick.isChecked()) {
				isNick = nicksp[spNick.getSelectedItemPosition()];
			} else {
				isNick = "0";
			}

			if (cbWare.isChecked()) {
				isWare = etWare.getText().toString();
			} else {
				isWare = "0";
			}

			// Already checked in doExactQuote to be numeric and between 0.1 and 3.0.
			lastRate = lastRate_et.getText().toString();

			CarBaseInfo4D priceCar = new CarBaseInfo4D();
			priceCar.setLicense(license);
			// price carries chejia, which is the first list price of the chosen car or the typed
			// price, and it is null if the car's priceList was empty. genre carries the field
			// text, which can be a car name.
			priceCar.setPrice(chejia);
			priceCar.setRegion(rightBtn.getText().toString());
			priceCar.setParam1(param1);

			priceCar.setGenre(price);
			priceCar.setRegDate(regDate);
			priceCar.setInsDate(insDate);

			switch (mainInsureType) {
			case 0:
				priceCar.setIsSelect_Chepengche("车碰车");
				break;
			case 1:
				priceCar.setIsSelect_Zonghe("综合险");
				break;
			case 2:
				priceCar.setIsSelect_Yiqie("一切险");
				break;
			}

			priceCar.setIsSelect_Daoqiang(isSelect_Rob);

			priceCar.setIsSelect_Sanzhe(isSelect_Three);

			// The amount is (position + 1) × 10000, so position 0 sends 10000 and position 2 sends
			// 30000. For custom seats the count sent is also position + 1, so position 3 sends
			// "4".
			if (standardSeat_cb.isChecked()) {
				priceCar.setIsSelect_Renyuan("1");
				priceCar.setSeats(seats);
				int selectPosition = spStandardSeat_Price
						.getSelectedItemPosition();
				selectPosition++;
				int seatPrice = selectPosition * 10000;
				priceCar.setSeatPrice(seatPrice);
			} else if (customSeat_cb.isChecked()) {
				priceCar.setIsSelect_Renyuan("1");
				priceCar.setSeats(seats);
				int countSeat = spCustomSeat.getSelectedItemPosition();
				String strCount = String.valueOf(countSeat + 1);
				priceCar.setSelSeats(strCount);

				int selectPosition = spCustomSeatPrice
						.getSelectedItemPosition();
				selectPosition++;
				int seatPrice = selectPosition * 10000;
				priceCar.setSeatPrice(seatPrice);
			}

			priceCar.setIsSelect_Boli(isSelect_Glass);

			priceCar.setFire(isfire);
			priceCar.setPaddle(isPaddle);

			// These blank checks come after the other values are gathered but before anything is
			// sent. A checked box with an empty amount stops the quote and focuses the field.
			if(isDevice.length()<1){
				Toast.makeText(TianPingActivity.this, "您选择了新增设备险，请输入投保金额",
						Toast.LENGTH_LONG).show();
				etDevice.requestFocus();
				return;
			}
			priceCar.setAppendDevice(isDevice);
			priceCar.setCarNick(isNick);
			if(isWare.length()<1){
				Toast.makeText(TianPingActivity.this, "您选择了车上货物险，请输入投保金额",
						Toast.LENGTH_LONG).show();
				etWare.requestFocus();
				return;
			}
			priceCar.setCarWare(isWare);
			priceCar.setRate(Double.parseDouble(lastRate));
			priceCar.setSeats(seats);
			if (currentCarInformation != null) priceCar.setTonnage(currentCarInformation.tons);
			priceCar.setCategory(mainType);
			priceCar.setTrade(istrade);

			
			// The whole bean goes out as one "req" parameter. The reply arrives through the
			// listener set here, in onSuccess or onFailed.
			JSONObject carObj = JSONBean.toJSONObject(priceCar);
			
			RequestParams requestParams = new RequestParams();
			requestParams.add("req", carObj.toString());
			
			RequestTask task = new RequestTask(this);
			task.setRequestParams(requestParams);
			task.setRequestListener(this);
			task.execute("http://apps.quote.example:8068/m/getTianPingResult.jsp");
			Log.i("tp_request_url", "http://apps.quote.example:8068/m/getTianPingResult.jsp");
			Log.i("tp_request_params", carObj.toString());
		}

	}

	/**
	 * Shows the error briefly. The form and any earlier results are left as they were.
	 */
	@Override
	public void onFailed(String errormsg, int requestTime) {
		Toast.makeText(this, errormsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(JSONObject jsonObject, int requestTime) {
		Log.i("tp_success_result", jsonObject.toString());
		try {
			// The result array is read under the same key that changeCompany and getSMSString look
			// up. On a JSONException the error is shown and the form stays open.
			JSONArray jsonArrayI = jsonObject.getJSONArray("天平");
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
			// Replaces any earlier list under the same key, so repeated quotes keep one entry.
			resultData.put("天平", list1);
		} catch (JSONException e) {
			e.printStackTrace();
			AppUtil.showSystemAlert(this);
			return;
		}

		changeCompany();
		mDrawer.animateClose();
	}

	/**
	 * 获得计算的结果是否显示
	 */
	public boolean isResultShowing(){
		return isResultShowing;
	}
	
	/**
	 * 切换到车辆信息界面
	 */
	public void showPrev() {
		// Reopens the form with a slide-in animation. showNext does the same without the
		// animation.
		mDrawer.open();
		isResultShowing = false;
		Animation anim = AnimationUtils.loadAnimation(this, R.anim.slide_right_in);
		mDrawer.startAnimation(anim);
	}

	/**
	 * 打开车辆信息界面
	 */
	public void showNext() {
		mDrawer.open();
		isResultShowing = false;
	}

	/**
	 * Rebuilds the result table from resultData. For example, tax 360, a non-commercial item of
	 * 950 and a commercial item of 2000 give totalPrice 3310 and commerialResult 2000. Every row
	 * starts checked. Called only from onSuccess right after the put, so the list exists.
	 */
	private void changeCompany() {
		String company = "天平";
		
		commerialResult = 0;
		totalPrice = cheChuanShui;
		((TextView)findViewById(R.id.cheChuanShui)).setText(ClientUtil.getShowMoney(cheChuanShui));
		
		final List<InsureResult> dataList = resultData.get(company);
		final TableLayout tl = (TableLayout) findViewById(R.id.tableLayoutMiddle);
		// Clears the rows of a previous quote so a new quote does not stack on top of it.
		tl.removeAllViews();
		
		final TableRow totalTr = new TableRow(TianPingActivity.this);
		totalTr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
		
		final TextView totalValueText = (TextView) (getLayoutInflater().inflate(R.layout.quote_detail_template_value, null));
		
		for (final InsureResult ir : dataList) {
			totalPrice += ir.getValue();
			if(ir.isCommerial()){
				commerialResult += ir.getValue();
			}
			
			final TableRow tr = new TableRow(TianPingActivity.this);
			tr.setLayoutParams(new TableRow.LayoutParams(TableRow.LayoutParams.MATCH_PARENT, TableRow.LayoutParams.WRAP_CONTENT));
			
			TextView valueText = (TextView) (getLayoutInflater().inflate(R.layout.quote_detail_template_tp_value, null));
			checkedIns.add(ir.getName());
			
			
			valueText.setText(ClientUtil.getShowMoney(ir.getShowValue()));
			
			CheckBox checkBox = (CheckBox) (getLayoutInflater().inflate(R.layout.quote_detail_template_tp_checkbox, null));
			// The tag holds the item name. The listener matches it against each item's name to
			// decide which value to add or subtract.
			checkBox.setTag(ir.getName());
			checkBox.setChecked(true);
			checkBox.setText(ir.getShowName());
			
			tr.addView(checkBox);
			tr.addView(valueText);
			
			// Only commercial items change the totals. For example, unchecking the 2000 item above
			// moves commerialResult from 2000 to 0 and totalPrice from 3310 to 1310.
			// Non-commercial rows can be toggled but change nothing.
			checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton button, boolean isChecked) {
					for(InsureResult ir : dataList){
						if(ir.isCommerial()){
							String tag = (String) button.getTag();
							if(ir.getName().equals(tag)){////名称相同，总额变化
								if(isChecked){
									commerialResult += ir.getValue();
									totalPrice += ir.getValue();
									checkedIns.add(ir.getName());
								}
								else{
									commerialResult -= ir.getValue();
									totalPrice -= ir.getValue();
									checkedIns.remove(ir.getName());
								}

								//更改界面中显示商业险合计（直接金额）
								totalValueText.setText(ClientUtil.getShowMoney(commerialResult));
								
								//更改界面中显示总报费
								((TextView)findViewById(R.id.totalPrice)).setText(ClientUtil.getShowMoney(totalPrice));

								totalPriceBus.setText(ClientUtil.getShowMoney(commerialResult));
								((TextView)findViewById(R.id.totalPrice)).setText(ClientUtil.getShowMoney(totalPrice));
							}
							// When a box is unchecked, the listener also unchecks every commercial
							// item whose name contains this tag. Each of those setChecked(false)
							// calls fires that box's own listener, which subtracts its value.
							// Boxes that are already unchecked do not fire again.
							if(!isChecked && (ir.getName().contains(tag))){
								for(int i = 0 ; i<tl.getChildCount();i++){
									View child = tl.getChildAt(i);
									if(child instanceof CheckBox && child.getTag().equals(ir.getName())){
										((CheckBox)child).setChecked(false);
									}else if(child instanceof TableRow){
										TableRow trChild = (TableRow) child;
										for(int j = 0 ; j<trChild.getChildCount() ;j++){
											child = trChild.getChildAt(j);
											if(child instanceof CheckBox && child.getTag().equals(ir.getName())){
												((CheckBox)child).setChecked(false);
											}
										}
									}
								}
							}
						}
					}
					
				}
			});
			// Each item row is added at full width, and the empty totalTr row goes after all of
			// them.
			tl.addView(tr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
			
		}
		
		//显示商业险总计金额（直接金额）
		totalPriceBus = (TextView) findViewById(R.id.totalPriceBus);
		// Assigned after the loop. The row listeners use it, but boxes can only be toggled after
		// this method returns.
		totalPriceBus.setText(ClientUtil.getShowMoney(commerialResult));
		
		tl.addView(totalTr, new TableLayout.LayoutParams(TableLayout.LayoutParams.MATCH_PARENT, TableLayout.LayoutParams.WRAP_CONTENT));
		
		// 报费
		((TextView) findViewById(R.id.totalPrice)).setText(ClientUtil.getShowMoney(totalPrice));
		
	}
	
	/**
	 * 生成短信内容
	 */
	private String getSMSString() {
		// Builds the share text from the stored quote. It requires a completed quote, because
		// before onSuccess has stored a list the get below returns null.
		StringBuffer content = new StringBuffer();
		// 标示折扣量
		EditText etRate = (EditText) findViewById(R.id.lastRate);
		// Reads the field's current text again, so a rate edited after quoting is used here.
		// Non-numeric text throws.
		double rate = Double.parseDouble(etRate.getText().toString());

		List<InsureResult> dataList = resultData.get("天平");
		double jqx =0;
		double ccs =cheChuanShui;
		// Picks the compulsory item and the tax by display name. If no tax item is present, ccs
		// stays at cheChuanShui.
		for(int i=0;i<dataList.size();i++){
			InsureResult ir = dataList.get(i);
			if(ir.getShowName().equals("交强险")){
				jqx = ir.getValue();
			}else if(ir.getShowName().equals("车船税")){
				ccs = ir.getValue();
			}
		}
		
		// 商业险总额
		double sumCommercial = totalPrice - jqx - ccs;
		// 折扣前商业险总额
		double sumCommercialRate = sumCommercial / rate;
		// 折扣金额
		double discountPrice = sumCommercialRate * (1 - rate);
		// For example, totalPrice 3310, jqx 950, ccs 360 and rate 0.5 give a commercial sum of
		// 2000, 4000 before discount and a saving of 2000. 10 × rate is appended as a double,
		// showing "5.0".
		content.append("你好：").append("天平报价").append(10 * rate)
				.append("折后保费为：").append(ClientUtil.getShowMoney(totalPrice))
				.append("为您节约了").append(ClientUtil.getShowMoney(discountPrice))
				.append("，详情请咨询[车险助手http://www.quote.example]");
		return content.toString();
	}

	/******************
	 * 选择日期
	 */
	public void doRegDate(View view) throws ParseException {
		String regDateString = ((EditText) findViewById(R.id.regDate)).getText()
				.toString();
		// Throws ParseException, out of the click handler, if the field does not match
		// DATE_ONLY_FORMATTER. getYear() + 1900 and the zero-based getMonth() match what
		// DatePickerDialog expects.
		Date regDate = ClientUtil.DATE_ONLY_FORMATTER.parse(regDateString);

		DatePickerDialog datePicker = new DatePickerDialog(
				TianPingActivity.this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						// Only year, month and day are set, so the current time of day remains in
						// the Calendar.
						Calendar calendar = Calendar.getInstance();
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);

						String date = ClientUtil.formatDateOnly(calendar
								.getTime());

						((EditText) findViewById(R.id.regDate)).setText(date);

						// Moves the year forward until the same month and day fall after now. A
						// date in the future stops at count 0. A date three years back whose day
						// has already passed this year stops at 4.
						int count = 0;
						while (true) {
							calendar.set(Calendar.YEAR, year + count);
							if (calendar.getTime().getTime() > System
									.currentTimeMillis()) {
								break;
							}
							count++;
						}
					}
				}, regDate.getYear() + 1900, regDate.getMonth(),
				regDate.getDate());

		datePicker.show();
	}

	/**
	 * Same picker flow as doRegDate for the start date, without the year loop. The chosen text is
	 * what checkInsDate later parses.
	 */
	public void doInsDate(View view) throws ParseException {
		String insDateString = ((EditText) findViewById(R.id.insDate)).getText()
				.toString();
		Date insDate = ClientUtil.DATE_ONLY_FORMATTER.parse(insDateString);

		DatePickerDialog datePicker = new DatePickerDialog(
				TianPingActivity.this,
				new DatePickerDialog.OnDateSetListener() {

					@Override
					public void onDateSet(DatePicker view, int year,
							int monthOfYear, int dayOfMonth) {
						Calendar calendar = Calendar.getInstance();
						calendar.set(Calendar.YEAR, year);
						calendar.set(Calendar.MONTH, monthOfYear);
						calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
						String date = ClientUtil.formatDateOnly(calendar
								.getTime());
						((EditText) findViewById(R.id.insDate)).setText(date);
					}
				}, insDate.getYear() + 1900, insDate.getMonth(),
				insDate.getDate());
		datePicker.show();
	}

	/**
	 * 选择车型
	 * 
	 * @param view
	 */
	public void doChooseCar(View view) {
		// The dialog index selects from the mainTypes array that was current when the dialog was
		// built. The nature label and the type are passed to the manufacturer screen, and the
		// price dialog is closed.
		DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				mainType = mainTypes[which];
				String nature = getResources().getStringArray(R.array.car_main_tptype_item)[spCarMainType.getSelectedItemPosition()];
				Intent intent = new Intent();
				intent.setClass(TianPingActivity.this,
						ChooseCarManufacturerActivity.class);
				intent.putExtra("mainType", mainType);
				intent.putExtra("nature", nature);
				startActivity(intent);
				//让录入的价格弹窗消失
				if(showPriceDialog!=null){
					showPriceDialog.dismiss();
				}
			}
		};
		new AlertDialog.Builder(this).setTitle("选择车辆类型")
				.setItems(mainTypes, listener).show();
	}

	/**
	 * 发送短信
	 */
	public void sendSMS(View view) {
		// An "smsto:" URI with no number opens a compose screen with the body filled in and no
		// recipient.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
		intent.putExtra("sms_body", getSMSString());
		startActivity(intent);
	}
	
	/**
	 * 切换指定控件的可用状态
	 * 
	 * @param id
	 */
	public void animateToggle(int id) {
		// Flips the enabled state whatever the checkbox shows. Field and checkbox stay matched
		// only while each click toggles once from the layout's initial state.
		View tempView = findViewById(id);
		if(tempView.isEnabled()){
			tempView.setEnabled(false);
		}else{
			tempView.setEnabled(true);
		}
	}

	/**
	 * 点击车辆损失险时切换险种下拉框的可用状态
	 * 
	 * @param view
	 */
	public void carDamage(View view) {
		animateToggle(R.id.spinner_damage);
	}

	/**
	 * 点击盗抢险时调用，不做处理
	 * 
	 * @param view
	 */
	public void toggleDaoQiang(View view) {
	}

	/**
	 * 点击三者险时切换金额下拉框的可用状态
	 * 
	 * @param view
	 */
	public void toggleThree(View view) {
		animateToggle(R.id.spinnerThree);
	}

	/**
	 * 点击标准座位时调用，不做处理
	 * 
	 * @param view
	 */
	public void standardSeat(View view) {
	}

	/**
	 * 点击自选座位时调用，不做处理
	 * 
	 * @param view
	 */
	public void customSeat(View view) {
	}

	/**
	 * 点击玻璃险时切换下拉框的可用状态
	 * 
	 * @param view
	 */
	public void toggleGlass(View view) {
		animateToggle(R.id.spinnerglass);
	}

	/**
	 * 点击新增设备险时切换金额输入框的可用状态
	 * 
	 * @param view
	 */
	public void appendDevice(View view) {
		animateToggle(R.id.etDevice);
	}

	/**
	 * 点击 carNick 选项时切换金额下拉框的可用状态
	 * 
	 * @param view
	 */
	public void carNick(View view) {
		animateToggle(R.id.spNick);
	}

	/**
	 * 点击车上货物险时切换金额输入框的可用状态
	 * 
	 * @param view
	 */
	public void carWare(View view) {
		animateToggle(R.id.etWare);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Applies the push-left transition each time the activity resumes.
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Picks up a region changed on the region screen and moves the plate cursor to the end.
		rightBtn.setText(QuoteApplication.getRegion());
		carLicense.setSelection(carLicense.length());
	}

	/**
	 * Returns whole days from today's midnight to the parsed date. Text that does not parse is
	 * logged and gives 0.
	 */
	private long checkInsDate(String dateStr) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		Date currentDate = Calendar.getInstance().getTime();
		Date insdat;
		long l = 0;

		try {
			insdat = sdf.parse(dateStr);
			Calendar c = Calendar.getInstance();
			c.setTime(currentDate);
			c.set(Calendar.HOUR_OF_DAY, 0);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			long l1 = c.getTimeInMillis();

			c.setTime(insdat);
			c.set(Calendar.MINUTE, 0);
			c.set(Calendar.SECOND, 0);
			c.set(Calendar.MILLISECOND, 0);
			long l2 = c.getTimeInMillis();
			// 86400000 ms is one day, and the division truncates toward zero. For example,
			// tomorrow at midnight gives 1.
			l = (l2 - l1) / 86400000;
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return l;
	}

	/**
	 * list 转化为array
	 */
	public  String[] listToArr(List<String> list) {
		// Copies in list order. An empty list gives an empty array, and a null list throws.
		String[] arr = new String[list.size()];
		for (int i = 0; i < list.size(); i++) {
			arr[i] = list.get(i);
		}
		return arr;
	}

}
