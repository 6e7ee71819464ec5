/*
 * First step of the car picker: lists the manufacturers of the mainType passed in the Intent, read
 * through CarbrandManager, with the fixed otherMF entry added at the end. init sets the title, the
 * click listener and a row animation on the ListView, then loadData fills the adapter. Picking a
 * manufacturer opens ChooseCarBrandActivity. Picking otherMF opens ChooseCar1HalfActivity with
 * otherMFList, the list fetched with false. doQuickSearch skips these steps and opens
 * ChooseCarTypeActivity with a search string.
 */
package com.brasaza.quote;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SectionIndexer;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.util.db.CarbrandManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ChooseCarManufacturerActivity extends Activity implements AdapterView.OnItemClickListener{
	CarTypeAdapter adapter;
	ListView carTypeList;
	final String otherMF="其他厂商";
	String mainType=null;
	ArrayList<String> otherMFList=new ArrayList<String>();
	/**
	 * Static handle that the later picker screens use to finish this one once a car is chosen.
	 */
	public static ChooseCarManufacturerActivity instance;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		instance=this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_car_1);
		init();
	}
	
	public void init() {
		// 设置标题
		TextView  tv= (TextView) findViewById(R.id.myTitleText);
		tv.setText("选择厂商");
		Bundle b = this.getIntent().getExtras();

		

		// adapter is still null when init runs from onCreate, so this branch binds a null adapter
		// until loadData replaces it.
		if(adapter==null){
			carTypeList = (ListView) findViewById(R.id.carTypeList);
			carTypeList.setAdapter(adapter);
			carTypeList.setOnItemClickListener(this);
		}
		
		if(carTypeList!=null){
			// Each row fades in over 50 ms while sliding down from one own-height above over 100
			// ms. The 0.5 delay starts each row half an animation duration after the previous one,
			// about 50 ms here.
			AnimationSet set = new AnimationSet(true);
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(50);//设置动画持续时间
			set.addAnimation(animation);

			animation = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0.0f,
					TranslateAnimation.RELATIVE_TO_SELF,0.0f, TranslateAnimation.RELATIVE_TO_SELF,
					-1.0f,TranslateAnimation.RELATIVE_TO_SELF, 0.0f
			);
			animation.setDuration(100);
			set.addAnimation(animation);

			LayoutAnimationController controller = new LayoutAnimationController(set, 0.5f);
			carTypeList.setLayoutAnimation(controller);//两种效果一起展现
		}
		loadData();
		
	}
	
	/**
	 * 快速搜索车型。
	 */
	public void doQuickSearch(View view){
		EditText et = (EditText) findViewById(R.id.searchString);
		String ss = et.getText().toString();//包含空格
		// Trims the text and turns each run of whitespace into one comma, so "  ab  cd " becomes
		// "ab,cd". The length check uses the trimmed text, so "a b" (length 3) passes.
		String string = ss.trim().replaceAll("\\s+", ",");//将空格换成逗号
		if(ss.trim().length()<2){
			Toast.makeText(this, "请至少输入两个字符", Toast.LENGTH_SHORT).show();
			return;
		}else{
			Intent intent = new Intent();
			intent.setClass(this, ChooseCarTypeActivity.class);
			intent.putExtra("searchString", string);
			startActivity(intent);
		}
	}
	
	public void loadData(){
		
		Intent i = this.getIntent();
		//确定大类别
		 mainType=i.getStringExtra("mainType");
		
		 List<String> carlists = new ArrayList<String>();
		 CarbrandManager cmg=CarbrandManager.getInstance(this);
		// The list fetched with true is shown. The list fetched with false is kept only to pass on
		// when otherMF is tapped.
		carlists=cmg.findManufacturer(mainType, true);//获得厂 商名称
		// Appending otherMF last keeps it at the bottom, which is why the adapter's index loop
		// stops one item early.
		carlists.add(otherMF);//这是最后一个选项
		otherMFList=cmg.findManufacturer(mainType, false);
		
		 adapter = new CarTypeAdapter(this,carlists);
		 carTypeList.setAdapter(adapter);
	}
	class ViewHolder{
		ImageView image;
		TextView carName;
	}
	
	class CarTypeAdapter extends ArrayAdapter<String> implements SectionIndexer{
		
		  HashMap<String, Integer> alphaIndexer;
	      String[] sections;

		private LayoutInflater mInflater;
		
		public CarTypeAdapter(Context context,
				 List<String> items) {
			super(context, R.layout.car_row_1, items);
			mInflater = LayoutInflater.from(context);
			alphaIndexer = new HashMap<String, Integer>();
		     
			// Each name is keyed by its second character, upper-cased. A later name with the same
			// key overwrites the earlier position, so if positions 0 and 3 share a key, the map
			// holds 3. A name shorter than two characters throws StringIndexOutOfBoundsException.
			int size = items.size();
			for(int i = 0 ; i < size - 1 ; i++) {
		        String ch = items.get(i).substring(1,2);
		        ch=ch.toUpperCase();
		        
		        alphaIndexer.put(ch, i);
		    }
			
        // The distinct keys, sorted in natural String order, become the section labels for fast
        // scrolling.
        Set<String> sectionLetters = alphaIndexer.keySet();

        // create a list from the set to sort
        ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);

        Collections.sort(sectionList);

        sections = new String[sectionList.size()];

        sectionList.toArray(sections);
		
		}
		
		/**
		 * alphaIndexer and sections stay null with this constructor, so the SectionIndexer methods
		 * need the list constructor.
		 */
		public CarTypeAdapter(Context context) {
			super(context, R.layout.car_row_1);
			mInflater = LayoutInflater.from(context);
			
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if(convertView==null){
				convertView = mInflater.inflate(R.layout.car_row_1, null);
				viewHolder = new ViewHolder();
				viewHolder.image = (ImageView) convertView.findViewById(R.id.choosecarselectimg);
				viewHolder.carName = (TextView) convertView.findViewById(R.id.choosecarselectname);
				convertView.setTag(viewHolder);
			}else{
				viewHolder = (ViewHolder) convertView.getTag();
			}
			
			String carType =  getItem(position);
			viewHolder.carName.setText(carType);
			// Every row uses the same drawable.
			viewHolder.image.setImageResource(R.drawable.choosechangshang);
			return convertView;
		}
		
		@Override
		public Object[] getSections() {
			return sections;
		}

		@Override
		public int getPositionForSection(int section) {
			// section must lie within the bounds of sections; the stored Integer is unboxed to the
			// position.
			return alphaIndexer.get(sections[section]);
		}

		@Override
		public int getSectionForPosition(int position) {
			return 1;
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, 
			int position, long id) {
		String carType1 =  adapter.getItem(position);
		
		// The match is by string equality, so any item equal to otherMF takes this path.
		if(carType1.equals(otherMF))
		{
			Intent intent = new Intent();
			intent.setClass(this, ChooseCar1HalfActivity.class);
			intent.putStringArrayListExtra("otherMFList", otherMFList);
			intent.putExtra("carType1", carType1);
			intent.putExtra("mainType", mainType);
			startActivity(intent);
		
		
		}else
		{
		Intent intent = new Intent();
		intent.setClass(this, ChooseCarBrandActivity.class);
		intent.putExtra("carType1", carType1);
		intent.putExtra("mainType", mainType);
		startActivity(intent);
		}
		
	}
}
