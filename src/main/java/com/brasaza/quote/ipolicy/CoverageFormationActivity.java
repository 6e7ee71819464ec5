/*
 * Lets the user view and edit the premium of each coverage item in a quote, keeps a total, and
 * hands the edited values back to the calling activity. On start the fields are filled either from
 * the texts a previous save put on the intent (when integer is above 1 and integer4 is 1) or by
 * sorting the incoming InsureResult list by name prefix, and the total in heji is then rebuilt
 * from every field. Focus listeners keep hejid in step while the user edits: a field's amount is
 * subtracted when it gains focus and its new amount added when it loses focus. Save returns every
 * field's text, both spinner labels, a "label:value" summary and the total. Cancel and Back return
 * the total and summary the caller supplied.
 */
package com.brasaza.quote.ipolicy;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.brasaza.quote.R;
import com.brasaza.quote.domain.InsureResult;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.List;
import java.util.Locale;

public class CoverageFormationActivity extends Activity {
	private EditText jiaoqiang,chechuan,chesun,chesun_bj,zhiding,sanzhe,sanzhe_bj,sijizuo,sijizuo_bj;
	private EditText chenkezuo,chenkezuo_bj,daoqiang,daoqiang_bj,boli,ziran,heji;
	private String jiaoqiangst,chechuanst,chesunst,chesun_bjst,zhidingst,sanzhest,sanzhe_bjst,sijizuost;
	private String sijizuo_bjst,chenkezuost,chenkezuo_bjst,daoqiangst,daoqiang_bjst,ziranst,bolist;
	/**
	 * These hold the literal text "null", not a null reference; setEditText treats that text as
	 * "leave the spinner where it is".
	 */
	private String zhidingspst="null",bolispst="null";
	private double djiaoqiang,dchechuan,dchesun,dchesun_bj,dzhiding,dsanzhe,dsanzhe_bj;
	private double djiaoqiang1,dchechuan1,dchesun1,dchesun_bj1,dzhiding1,dsanzhe1,dsanzhe_bj1;
	private double dsijizuo,dchenkezuo,dchenkezuo_bj,ddaoqiang,ddaoqiang_bj,dboli,dziran;
	private double dsijizuo1,dchenkezuo1,dchenkezuo_bj1,ddaoqiang1,ddaoqiang_bj1,dboli1,dziran1;
	private double dsijizuo_bj,dsijizuo_bj1;
	/**
	 * hejid is the running total adjusted one field at a time in addFees; theEndDouble is the full
	 * sum rebuilt from every field by getNewAdd.
	 */
	private double hejid,theEndDouble;
	private Spinner zhidingsp,bolisp;
	private Button edsavebt,edcancelbt;
	private StringBuffer sb;
	private List<InsureResult> list;
	/**
	 * stringsb2 and fee come from the launching intent and are returned unchanged when the user
	 * cancels or presses Back.
	 */
	private String stringsb="null",stringsb2="null",fee;
	/**
	 * integer4 becomes 1 once the user saves and is sent back with the result; a launch with
	 * integer above 1 and integer4 of 1 restores from the saved texts. A cover_integer of 1 opens
	 * the screen read-only.
	 */
	private int integer4=0,cover_integer=0,integer=0,sure_integer=0;
	/**
	 * Always two decimals with a point and no grouping, whatever the locale, so the text parses
	 * back. For example, 3.456 becomes "3.46" and 0 becomes "0.00".
	 */
	DecimalFormat df2 = new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editcover);
		// The list extra may be absent, leaving list null; getListFromIntent then fills nothing,
		// and cancel returns 0.00 unless a save has happened.
		list = (List<InsureResult>) this.getIntent().getSerializableExtra("list");
		stringsb2=getIntent().getStringExtra("stringsb2");
		fee=getIntent().getStringExtra("fee");
		integer=this.getIntent().getIntExtra("integer", 0);
		// The default is the field's initial value, 0.
		integer4=this.getIntent().getIntExtra("integer4", integer4);
    	cover_integer=this.getIntent().getIntExtra("cover_integer", 0);
		init();
	}

	// 初始化方法
	private void init() {
		jiaoqiang=(EditText)findViewById(R.id.edjiaoqiang);
		chechuan=(EditText)findViewById(R.id.edchechuan);
		chesun=(EditText)findViewById(R.id.edchesun);
		chesun_bj=(EditText)findViewById(R.id.edchesun_bj);
		zhiding=(EditText)findViewById(R.id.edzhiding);
		sanzhe=(EditText)findViewById(R.id.edsanzhe);
		sanzhe_bj=(EditText)findViewById(R.id.edsanzhe_bj);
		sijizuo=(EditText)findViewById(R.id.edsijizuo);
		sijizuo_bj=(EditText)findViewById(R.id.edsijizuo_bj);
		chenkezuo=(EditText)findViewById(R.id.edchenkezuo);
		chenkezuo_bj=(EditText)findViewById(R.id.edchenkezuo_bj);
		daoqiang=(EditText)findViewById(R.id.eddaoqiang);
		daoqiang_bj=(EditText)findViewById(R.id.eddaoqiang_bj);
		boli=(EditText)findViewById(R.id.edboli);
		ziran=(EditText)findViewById(R.id.edziran);
		heji=(EditText)findViewById(R.id.edheji);
		zhidingsp=(Spinner)findViewById(R.id.edzhidingsp);
		bolisp=(Spinner)findViewById(R.id.edbolisp);
		edsavebt=(Button)findViewById(R.id.edsavebt);
		edcancelbt=(Button)findViewById(R.id.edcancelbt);
		// In read-only mode every text field and both spinners are disabled and the text fields
		// are made unfocusable, so no focus listener fires and nothing can be edited.
		if(cover_integer==1){
			jiaoqiang.setEnabled(false);
			chechuan.setEnabled(false);
			chesun.setEnabled(false);
			chesun_bj.setEnabled(false);
			zhiding.setEnabled(false);
			sanzhe.setEnabled(false);
			sanzhe_bj.setEnabled(false);
			sijizuo.setEnabled(false);
			sijizuo_bj.setEnabled(false);
			chenkezuo.setEnabled(false);
			chenkezuo_bj.setEnabled(false);
			daoqiang.setEnabled(false);
			daoqiang_bj.setEnabled(false);
			boli.setEnabled(false);
			ziran.setEnabled(false);
			heji.setEnabled(false);
			zhidingsp.setEnabled(false);
			bolisp.setEnabled(false);
			jiaoqiang.setFocusable(false);
			chechuan.setFocusable(false);
			chesun.setFocusable(false);
			chesun_bj.setFocusable(false);
			zhiding.setFocusable(false);
			sanzhe.setFocusable(false);
			sanzhe_bj.setFocusable(false);
			sijizuo.setFocusable(false);
			sijizuo_bj.setFocusable(false);
			chenkezuo.setFocusable(false);
			chenkezuo_bj.setFocusable(false);
			daoqiang.setFocusable(false);
			daoqiang_bj.setFocusable(false);
			boli.setFocusable(false);
			ziran.setFocusable(false);
			heji.setFocusable(false);
		}
		// Both paths end in getNewAdd, which overwrites heji with the sum of the fields, so the
		// displayed total is always derived from the fields and never read from the intent.
		if (integer>1&&integer4==1) {
			getStringFromIntent();
			setEditText();
			getNewAdd();
		}else{
			getListFromIntent();
			setEditText();
			getNewAdd();
		}
		// Seeds the running total from the sum just written to heji, before addAllFees attaches
		// the listeners that adjust it.
		if (!heji.getText().toString().equals("")) {
			hejid=Double.parseDouble(heji.getText().toString());
		}
		addAllFees();
		// 保存后点击事件
		edsavebt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Recomputes the total first, so an amount still being typed in the focused field,
				// which has not yet gone through addFees, is counted.
				getNewAdd();
				integer4=1;
				makeMyStringsb();
				getStringFromText();
				// 向回传递的参数
				Intent intent = getIntent();
				if (sb.toString().equals("")) {
					stringsb = "null";
					intent.putExtra("stringsb", stringsb);
				}
				// Drops the trailing comma that makeMyStringsb leaves. For example,
				// "X:100.00,Y:50.00," becomes "X:100.00,Y:50.00"; an empty summary is sent as the
				// text "null".
				if (!sb.toString().equals("")) {
					intent.putExtra("stringsb", sb.toString().substring(0,sb.toString().length()-1));
				}
				// These keys are the ones getStringFromIntent reads, which is how saved values
				// come back on a later launch.
				intent.putExtra("jiaoqiangst", jiaoqiang.getText().toString());
				intent.putExtra("chechuanst", chechuan.getText().toString());
				intent.putExtra("chesunst", chesun.getText().toString());
				intent.putExtra("chesun_bjst", chesun_bj.getText().toString());
				intent.putExtra("zhidingst", zhiding.getText().toString());
				intent.putExtra("sanzhest", sanzhe.getText().toString());
				intent.putExtra("sanzhe_bjst", sanzhe_bj.getText().toString());
				intent.putExtra("sijizuost", sijizuo.getText().toString());
				intent.putExtra("sijizuo_bjst", sijizuo_bj.getText().toString());
				intent.putExtra("chenkezuost", chenkezuo.getText().toString());
				intent.putExtra("chenkezuo_bjst", chenkezuo_bj.getText().toString());
				intent.putExtra("daoqiangst", daoqiang.getText().toString());
				intent.putExtra("daoqiang_bjst", daoqiang_bj.getText().toString());
				intent.putExtra("ziranst", ziran.getText().toString());
				intent.putExtra("bolist", boli.getText().toString());
				intent.putExtra("zhidingspst", zhidingsp.getSelectedItem()
						.toString());
				intent.putExtra("bolispst", bolisp.getSelectedItem().toString());
				intent.putExtra("theEndHeJi", heji.getText().toString());
				intent.putExtra("integer4", integer4);
				intent.putExtra("sure_integer", sure_integer);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		// 返回后单击事件
		edcancelbt.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = getIntent();
				// Cancel discards the edits. The total sent is 0.00 when there was neither a list
				// nor a prior save, otherwise the fee the caller passed in, and the summary is the
				// caller's stringsb2.
				if (list==null&&integer4==0) {
					intent.putExtra("theEndHeJi",df2.format(0.0));
				}else{
					intent.putExtra("theEndHeJi", fee);
				}
				makeMyStringsb();
				getStringFromText();
				stringsb=stringsb2;
				intent.putExtra("stringsb", stringsb);
				intent.putExtra("integer4",integer4);
				setResult(RESULT_OK, intent);
				finish();
			}
		});
		heji.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Entering the total field replaces whatever it shows with a fresh sum of all
				// fields.
				if(heji.hasFocus()){
					getNewAdd();
					heji.setText(df2.format(theEndDouble));
				}
				if(!heji.hasFocus()){
					// A lone point would make parseDouble throw, so it is rejected with a message,
					// cleared, and focus is kept on the field for re-entry.
					if (heji.getText().toString().equals(".")) {
						Toast.makeText(CoverageFormationActivity.this, "合计保费字符不合法,请重新输入！ ",Toast.LENGTH_LONG).show();
						heji.setText("");
						heji.requestFocus();
					} else if (!heji.getText().toString().equals("")) {
						df2.format(Double.parseDouble(heji.getText().toString()));
					} 
				}
			}
		});
		
	}
	
	/**
	 * Adds each non-empty field as a double, skipping blank ones, writes the sum to heji with two
	 * decimals and returns it. Non-numeric text such as "." makes parseDouble throw
	 * NumberFormatException. Example: fields holding 950, 300 and 1200.5 with the rest blank give
	 * 2450.5, shown as "2450.50".
	 */
	protected double getNewAdd() { 
		// Reset on every call, so the sum reflects only the current field text and never builds up
		// across calls.
		theEndDouble=0.0;
		if (!jiaoqiang.getText().toString().equals("")){
			theEndDouble+=Double.parseDouble(jiaoqiang.getText().toString());
		}
		if (!chechuan.getText().toString().equals("")){
			theEndDouble+=Double.parseDouble(chechuan.getText().toString());
		}
		if (!chesun.getText().toString().equals("")){
			theEndDouble+=Double.parseDouble(chesun.getText().toString());
		}
		if (!chesun_bj.getText().toString().equals("")){
			theEndDouble+=Double.parseDouble(chesun_bj.getText().toString());
		}
		if (!zhiding.getText().toString().equals("")){
			theEndDouble+=Double.parseDouble(zhiding.getText().toString());
		}
		if (!sanzhe.getText().toString().equals("")){
			theEndDouble+=Double.parseDouble(sanzhe.getText().toString());
		}
		if (!sanzhe_bj.getText().toString().equals("")){
			theEndDouble+=Double.parseDouble(sanzhe_bj.getText().toString());
		}
		if (!sijizuo.getText().toString().equals("")){
			theEndDouble+=Double.parseDouble(sijizuo.getText().toString());
		}
		if (!sijizuo_bj.getText().toString().equals("")){
			theEndDouble+=Double.parseDouble(sijizuo_bj.getText().toString());
		}
		if (!chenkezuo.getText().toString().equals("")){
			theEndDouble+=Double.parseDouble(chenkezuo.getText().toString());
		}
		if (!chenkezuo_bj.getText().toString().equals("")){
			theEndDouble+=Double.parseDouble(chenkezuo_bj.getText().toString());
		}
		if (!daoqiang.getText().toString().equals("")){
			theEndDouble+=Double.parseDouble(daoqiang.getText().toString());
		}
		if (!boli.getText().toString().equals("")){
			theEndDouble+=Double.parseDouble(boli.getText().toString());
		}
		if (!daoqiang_bj.getText().toString().equals("")){
			theEndDouble+=Double.parseDouble(daoqiang_bj.getText().toString());
		}
		if (!ziran.getText().toString().equals("")){
			theEndDouble+=Double.parseDouble(ziran.getText().toString());
		}
		// This overwrites any total typed into heji by hand.
		heji.setText(df2.format(theEndDouble));
		return theEndDouble;
	}

	/**
	 * Copies the current widget text and selected spinner labels into the string fields. Each
	 * spinner needs a selected item, or getSelectedItem returns null and toString throws.
	 */
	protected void getStringFromText() {
		jiaoqiangst = jiaoqiang.getText().toString();
		chechuanst = chechuan.getText().toString();
		chesunst = chesun.getText().toString();
		chesun_bjst = chesun_bj.getText().toString();
		zhidingst = zhiding.getText().toString();
		sanzhest = sanzhe.getText().toString();
		sanzhe_bjst = sanzhe_bj.getText().toString();
		sijizuost = sijizuo.getText().toString();
		sijizuo_bjst = sijizuo_bj.getText().toString();
		chenkezuost = chenkezuo.getText().toString();
		chenkezuo_bjst = chenkezuo_bj.getText().toString();
		daoqiangst = daoqiang.getText().toString();
		daoqiang_bjst = daoqiang_bj.getText().toString();
		ziranst = ziran.getText().toString();
		bolist = boli.getText().toString();
		zhidingspst = zhidingsp.getSelectedItem().toString();
		bolispst = bolisp.getSelectedItem().toString();
	}

	// 取值方法
	private void getStringFromIntent() {
		// Reads back the same keys the save button writes, restoring the last saved texts and
		// spinner labels.
		jiaoqiangst = getIntent().getStringExtra("jiaoqiangst");
		chechuanst = getIntent().getStringExtra("chechuanst");
		chesunst = getIntent().getStringExtra("chesunst");
		chesun_bjst = getIntent().getStringExtra("chesun_bjst");
		zhidingst = getIntent().getStringExtra("zhidingst");
		sanzhest = getIntent().getStringExtra("sanzhest");
		sanzhe_bjst = getIntent().getStringExtra("sanzhe_bjst");
		sijizuost = getIntent().getStringExtra("sijizuost");
		sijizuo_bjst = getIntent().getStringExtra("sijizuo_bjst");
		chenkezuost = getIntent().getStringExtra("chenkezuost");
		chenkezuo_bjst = getIntent().getStringExtra("chenkezuo_bjst");
		daoqiangst = getIntent().getStringExtra("daoqiangst");
		daoqiang_bjst = getIntent().getStringExtra("daoqiang_bjst");
		ziranst = getIntent().getStringExtra("ziranst");
		bolist = getIntent().getStringExtra("bolist");
		zhidingspst = getIntent().getStringExtra("zhidingspst");
		bolispst = getIntent().getStringExtra("bolispst");
	}

	// 使用stringbuffer拼装相应收据详细内容
	private void makeMyStringsb() {
		// Builds a fresh summary of "label:value," pairs in a fixed order, skipping blank fields.
		// The two spinner-backed items take the currently selected spinner text as their label.
		// Every pair ends with a comma, which the save button strips from the end.
		sb = new StringBuffer();
		if (!jiaoqiang.getText().toString().equals("")) {
			sb.append("交强险").append(":").append(jiaoqiang.getText().toString())
					.append(",");
		}
		if (!chechuan.getText().toString().equals("")) {
			sb.append("车船税").append(":").append(chechuan.getText().toString())
					.append(",");
		}
		if (!chesun.getText().toString().equals("")) {
			sb.append("车损险").append(":").append(chesun.getText().toString())
					.append(",");
		}
		if (!chesun_bj.getText().toString().equals("")) {
			sb.append("不计免赔(车损险)").append(":")
					.append(chesun_bj.getText().toString()).append(",");
		}
		if (!zhiding.getText().toString().equals("")) {
			sb.append(zhidingsp.getSelectedItem().toString()).append(":").append(zhiding.getText().toString())
					.append(",");
		}
		if (!sanzhe.getText().toString().equals("")) {
			sb.append("三者险").append(":").append(sanzhe.getText().toString())
					.append(",");
		}
		if (!sanzhe_bj.getText().toString().equals("")) {
			sb.append("不计免赔(三者险)").append(":")
					.append(sanzhe_bj.getText().toString()).append(",");
		}
		if (!sijizuo.getText().toString().equals("")) {
			sb.append("司机座位险").append(":").append(sijizuo.getText().toString())
					.append(",");
		}
		if (!sijizuo_bj.getText().toString().equals("")) {
			sb.append("不计免赔(司机座位)").append(":")
					.append(sijizuo_bj.getText().toString()).append(",");
		}
		if (!chenkezuo.getText().toString().equals("")) {
			sb.append("乘客座位险").append(":")
					.append(chenkezuo.getText().toString()).append(",");
		}
		if (!chenkezuo_bj.getText().toString().equals("")) {
			sb.append("不计免赔(乘客座位)").append(":")
					.append(chenkezuo_bj.getText().toString()).append(",");
		}
		if (!daoqiang.getText().toString().equals("")) {
			sb.append("盗抢险").append(":").append(daoqiang.getText().toString())
					.append(",");
		}
		if (!boli.getText().toString().equals("")) {
			sb.append(bolisp.getSelectedItem().toString()).append(":").append(boli.getText().toString()).append(",");
		}
		if (!daoqiang_bj.getText().toString().equals("")) {
			sb.append("不计免赔(盗抢险)").append(":")
					.append(daoqiang_bj.getText().toString()).append(",");
		}
		if (!ziran.getText().toString().equals("")) {
			sb.append("自燃险").append(":").append(ziran.getText().toString())
					.append(",");
		}
	}

	// 各项保费相加
	private void addAllFees() {
		// Each text field gets a listener that sends both focus gain and focus loss through
		// addFees, which keeps hejid in step with edits.
		jiaoqiang.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				addFees( jiaoqiang,djiaoqiang1,djiaoqiang);
			}
		});
		chechuan.setOnFocusChangeListener(new OnFocusChangeListener() {

					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						addFees( chechuan,dchechuan1,dchechuan);
					}
				});
		chesun.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				addFees( chesun,dchesun1,dchesun);
			}
		});
		chesun_bj.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				addFees( chesun_bj,dchesun_bj1,dchesun_bj);
			}
		});
		zhiding.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				addFees(zhiding,dzhiding1,dzhiding);
			}
		});
		sanzhe.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				addFees( sanzhe,dsanzhe1,dsanzhe);
			}
		});
		sanzhe_bj.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				addFees( sanzhe_bj,dsanzhe_bj1,dsanzhe_bj);
			}
		});
		sijizuo.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				addFees( sijizuo,dsijizuo1,dsijizuo);
			}
		});
		sijizuo_bj.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				addFees(sijizuo_bj,dsijizuo_bj1,dsijizuo_bj);
			}
		});
		chenkezuo.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				addFees(chenkezuo,dchenkezuo1,dchenkezuo);
			}
		});
		chenkezuo_bj.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				addFees(chenkezuo_bj,dchenkezuo_bj1,dchenkezuo_bj);
			}
		});
		daoqiang.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				addFees( daoqiang,ddaoqiang1,ddaoqiang);
			}
		});
		daoqiang_bj.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				addFees( daoqiang_bj,ddaoqiang_bj1,ddaoqiang_bj);
			}
		});
		boli.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				addFees(boli,dboli1,dboli);
			}
		});
		ziran.setOnFocusChangeListener(new OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				addFees(ziran,dziran1,dziran);
			}
		});
		
	}

	// 为文本框赋值
	private void setEditText() {
		jiaoqiang.setText(jiaoqiangst);
		chechuan.setText(chechuanst);
		chesun.setText(chesunst);
		chesun_bj.setText(chesun_bjst);
		zhiding.setText(zhidingst);
		sanzhe.setText(sanzhest);
		sanzhe_bj.setText(sanzhe_bjst);
		sijizuo.setText(sijizuost);
		sijizuo_bj.setText(sijizuo_bjst);
		chenkezuo.setText(chenkezuost);
		chenkezuo_bj.setText(chenkezuo_bjst);
		daoqiang.setText(daoqiangst);
		daoqiang_bj.setText(daoqiang_bjst);
		ziran.setText(ziranst);
		boli.setText(bolist);
		// The text "null" leaves the spinner unchanged. The import label selects position 1 and
		// any other label selects position 0, so this relies on that label being at index 1 of the
		// spinner's entries.
		if (!zhidingspst.equals("null")) {
			if (zhidingspst.equals("指定专修(进口)")) {
				zhidingsp.setSelection(1);
			} else{
				zhidingsp.setSelection(0);
			}
		}
		if (!bolispst.equals("null")) {
			if (bolispst.equals("玻璃险(进口)")) {
				bolisp.setSelection(1);
			} else {
				bolisp.setSelection(0);
			}
		}
	}

	//每项保费相加
	public void addFees(EditText et,double ed1,double ed2){
		// On focus gain the field's current amount is removed from hejid. On focus loss the
		// possibly edited amount is added back, reformatted to two decimals, and the total is
		// redisplayed. Example: the total is 3000.00 and the field holds 500; focus in makes hejid
		// 2500, the user types 650, and focus out makes hejid 3150, so heji shows 3150.00 and the
		// field 650.00.
		if (et.hasFocus()) {
			if (!et.getText().toString().equals("")) {
				double parseDouble = Double.parseDouble(et.getText().toString());
				hejid -= parseDouble;
			}
		}
		if(!et.hasFocus()){
			if (!et.getText().toString().equals("")) {
				// A lone point is cleared with a message instead of parsed, since parseDouble
				// would throw on it. Nothing is added back, so the amount removed on focus gain
				// stays removed from the total.
				if (et.getText().toString().equals(".")) {
					Toast.makeText(CoverageFormationActivity.this, "输入字符不合法,请重新输入！ ",Toast.LENGTH_LONG).show();
					et.setText("");
				} else {
					double parseDouble = Double.parseDouble(et.getText().toString());
					et.setText(df2.format(parseDouble));
					hejid += parseDouble;
					heji.setText(df2.format(hejid));
					df2.format((Double.parseDouble(heji.getText().toString())));
				}
			} 
		}
	}

	// 从intent中获取上一个activity的传过来的list数据
	private void getListFromIntent() {
		// Sorts each InsureResult into a field by the first three characters of its show name and
		// copies its show value into that field's string. Names with the 不计免 prefix are matched on
		// their first nine characters instead. A name matching no listed prefix lands in
		// chechuanst. Every name needs at least three characters, or substring throws.
		if (list != null) {
			sb = new StringBuffer();
			for (InsureResult ir : list) {
				String st = ir.getShowName();
				if (!st.substring(0, 3).equals("不计免")) {
					if (st.substring(0, 3).equals("交强险")) {
						jiaoqiangst = ir.getShowValue();
						sb.append(ir.getShowName())
						.append(":").append(jiaoqiangst).append(",");
					} else if (st.substring(0, 3).equals("车损险")) {
						// The variant is detected when the name is longer than seven characters
						// and index 4 is 不. For example, in 车损险(不计免赔) the prefix fills indexes 0
						// to 2, the bracket index 3, and 不 index 4.
						if (st.length()>7&&st.substring(4,5).equals("不")) {
							chesun_bjst = ir.getShowValue();
							sb.append(ir.getShowName()).append(":").append(chesun_bjst).append(",");
						} else {
							chesunst = ir.getShowValue();
							sb.append(ir.getShowName()).append(":").append(chesunst).append(",");
						}
					} else if (st.substring(0, 3).equals("指定专")) {
						zhidingst = ir.getShowValue();
						sb.append(ir.getShowName()).append(":").append(zhidingst).append(",");
						// Names here need at least eight characters. The 国产 label is kept as is,
						// and any other name maps to the import label.
						if (st.substring(0, 8).equals("指定专修(国产)")) {
							zhidingspst = "指定专修(国产)";
						} else {
							zhidingspst = "指定专修(进口)";
						}
					} else if (st.substring(0, 3).equals("三者险")) {
						if (st.length()>7&&st.substring(4,5).equals("不")) {
							sanzhe_bjst = ir.getShowValue();
							sb.append(ir.getShowName()).append(":").append(sanzhe_bjst).append(",");
						} else {
							sanzhest = ir.getShowValue();
							sb.append(ir.getShowName()).append(":").append(sanzhest).append(",");
						}
					} else if (st.substring(0, 3).equals("司机座")) {
						// A four-character prefix such as 司机座位 followed by the ending 险 pushes the
						// marker to index 6.
						if (st.length()>7&&st.substring(6, 7).equals("不")) {
							sijizuo_bjst = ir.getShowValue();
							sb.append(ir.getShowName()).append(":").append(sijizuo_bjst).append(",");
						} else {
							sijizuost = ir.getShowValue();
							sb.append(ir.getShowName()).append(":").append(sijizuost).append(",");
						}
					} else if (st.substring(0, 3).equals("乘客座")) {
						if (st.length()>7&&st.substring(6, 7).equals("不")) {
							chenkezuo_bjst = ir.getShowValue();
							sb.append(ir.getShowName()).append(":").append(chenkezuo_bjst).append(",");
						} else {
							chenkezuost = ir.getShowValue();
							sb.append(ir.getShowName()).append(":").append(chenkezuost).append(",");
						}
					} else if (st.substring(0, 3).equals("盗抢险")) {
						if (st.length()>7&&st.substring(4,5).equals("不")) {
							daoqiang_bjst = ir.getShowValue();
							sb.append(ir.getShowName()).append(":").append(daoqiang_bjst).append(",");
						} else {
							daoqiangst = ir.getShowValue();
							sb.append(ir.getShowName()).append(":").append(daoqiangst).append(",");
						}
					} else if (st.substring(0, 3).equals("玻璃险")) {
						bolist = ir.getShowValue();
						sb.append(ir.getShowName()).append(":").append(bolist).append(",");
						// Names here need at least seven characters, the length of the 国产 label
						// compared against.
						if (st.substring(0, 7).equals("玻璃险(国产)")) {
							bolispst = "玻璃险(国产)";
						} else {
							bolispst = "玻璃险(进口)";
						}
					} else if (st.substring(0, 3).equals("自燃险")) {
						ziranst = ir.getShowValue();
						sb.append(ir.getShowName()).append(":").append(ziranst).append(",");
					} else {
						chechuanst = ir.getShowValue();
						sb.append(ir.getShowName()).append(":").append(chechuanst).append(",");
					}
				} else {
					// Names in this branch need at least nine characters. The last two checks
					// compare against nine-character prefixes that stop before the closing
					// bracket. A name matching none of the five is skipped.
					if (st.substring(0, 9).equals("不计免赔(车损险)")) {
						chesun_bjst = ir.getShowValue();
						sb.append(ir.getShowName()).append(":").append(chesun_bjst).append(",");
					} else if (st.substring(0, 9).equals("不计免赔(三者险)")) {
						sanzhe_bjst = ir.getShowValue();
						sb.append(ir.getShowName()).append(":").append(sanzhe_bjst).append(",");
					} else if (st.substring(0, 9).equals("不计免赔(盗抢险)")) {
						daoqiang_bjst = ir.getShowValue();
						sb.append(ir.getShowName()).append(":").append(daoqiang_bjst).append(",");
					} else if (st.substring(0, 9).equals("不计免赔(司机座位")) {
						sijizuo_bjst = ir.getShowValue();
						sb.append(ir.getShowName()).append(":").append(sijizuo_bjst).append(",");
					} else if (st.substring(0, 9).equals("不计免赔(乘客座位")) {
						chenkezuo_bjst = ir.getShowValue();
						sb.append(ir.getShowName()).append(":").append(chenkezuo_bjst).append(",");
					}
				}
			}
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back behaves like the cancel button: it returns the caller's fee or 0.00 and the
		// original summary, then finishes.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = getIntent();
			if (list==null&&integer4==0) {
				intent.putExtra("theEndHeJi",df2.format(0.0));
			}else{
				intent.putExtra("theEndHeJi", fee);
			}
			makeMyStringsb();
			getStringFromText();
			stringsb=stringsb2;
			intent.putExtra("stringsb", stringsb);
			intent.putExtra("integer4",integer4);
			setResult(RESULT_OK, intent);
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onRestart() {
		// Re-runs init, so coming back to this screen refills the fields from the launching
		// intent, rebuilds the total and replaces the click and focus listeners.
		super.onRestart();
		 init();
		 
	}
}
