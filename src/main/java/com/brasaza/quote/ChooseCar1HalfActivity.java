/*
 * Shows a list of other manufacturers passed in the "otherMFList" extra, indexed by first letter
 * for fast scrolling. Tapping one opens ChooseCarBrandActivity with that name and the incoming
 * mainType. doQuickSearch instead sends typed text to ChooseCarTypeActivity. Each onResume puts a
 * fade-and-slide layout animation on the list.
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

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public class ChooseCar1HalfActivity extends Activity implements AdapterView.OnItemClickListener {
	ListView carTypeList;
	CarTypeAdapter adapter;
	String mainType;
	/**
	 * Set in onCreate before super, so it always points at the most recently created instance.
	 */
	public static ChooseCar1HalfActivity instance;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		instance=this;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_car_1);
		init();
	}

	public void init() {
		TextView title = (TextView) findViewById(R.id.myTitleText);
		title.setText("其他厂商");

		// Kept only so it can be passed on when an item is clicked.
		mainType = getIntent().getStringExtra("mainType");

		Bundle b = getIntent().getExtras();
		if(b!=null){
			List<String> list = b.getStringArrayList("otherMFList");
			// The adapter is built only once. If the intent has no extras, carTypeList stays null
			// and onResume skips the animation.
			if(null==adapter){
				adapter = new CarTypeAdapter(this, list);
				carTypeList = (ListView) findViewById(R.id.carTypeList);
				carTypeList.setAdapter(adapter);
				carTypeList.setOnItemClickListener(this);
			}
		}
	}

	public void loadData() {

	}

	// 快速搜索车型（choose_car_1 的搜索按钮）
	public void doQuickSearch(View view){
		String ss = ((EditText) findViewById(R.id.searchString)).getText().toString();
		// Rejects input with fewer than two characters after trimming.
		if(ss.trim().length()<2){
			Toast.makeText(this, "请至少输入两个字符", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent();
		intent.setClass(this, ChooseCarTypeActivity.class);
		// Collapses each whitespace run into a comma; for example "  ab  cd " becomes "ab,cd".
		intent.putExtra("searchString", ss.trim().replaceAll("\\s+", ","));
		startActivity(intent);
	}

	@Override
	protected void onResume() {
		super.onResume();

		if (null != carTypeList) {
			AnimationSet set = new AnimationSet(true);

			// Rows fade in over 50 ms while sliding down from one row-height above over 100 ms.
			// The 0.5 delay starts each row half an animation length after the one before.
			Animation animation = new AlphaAnimation(0.0f, 1.0f);
			animation.setDuration(50);
			set.addAnimation(animation);

			animation = new TranslateAnimation(
					Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
					0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
					Animation.RELATIVE_TO_SELF, 0.0f);
			animation.setDuration(100);
			set.addAnimation(animation);

			LayoutAnimationController controller = new LayoutAnimationController(
					set, 0.5f);
			carTypeList.setLayoutAnimation(controller);
		}

		loadData();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		
		// The adapter holds plain name strings, so the item is the manufacturer name itself.
		String carType1 = adapter.getItem(position);
		
		Intent intent=new Intent();
		intent.setClass(this, ChooseCarBrandActivity.class);
		intent.putExtra("carType1", carType1);
		intent.putExtra("mainType", mainType);
		startActivity(intent);
	}

	/**
	 * Only the list constructor builds the letter index; after the context-only constructor,
	 * alphaIndexer and sections stay null.
	 */
	class CarTypeAdapter extends ArrayAdapter<String> implements SectionIndexer{
		private LayoutInflater mInflater;
		HashMap<String, Integer> alphaIndexer;
		String[] sections;
		
		public CarTypeAdapter(Context context) {
			super(context, R.layout.car_row_1);
			mInflater = LayoutInflater.from(context);
		}

		public CarTypeAdapter(Context context, List<String> listData) {
			super(context, R.layout.car_row_1, listData);
			mInflater = LayoutInflater.from(context);
			
			// Each name must be non-empty, and at least two characters long if it starts with "(".
			alphaIndexer = new HashMap<String, Integer>();
			int size = listData.size();
			for(int i = 0;i<size;i++){
				String name = listData.get(i);
				String key;
				// A leading "(" is skipped, so the key is the next character.
				if(name.startsWith("(")){
					key = name.substring(1,2);
				}else{
					key = name.substring(0,1);
				}
				key = key.toUpperCase();
				// put overwrites, so each letter maps to its last position. For
				// ["Audi","BMW","(b)X"], the key B ends at 2, not 1.
				alphaIndexer.put(key, i);
			}
			Set<String> sectionLetters = alphaIndexer.keySet();
			
			ArrayList<String> sectionList = new ArrayList<String>(sectionLetters);
			// Sections are sorted in natural String order, so index 0 is the smallest letter.
			Collections.sort(sectionList);
			
			sections = new String[sectionList.size()];
			
			sectionList.toArray(sections);
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// Inflates a row only when nothing can be reused, and caches its child views in the
			// tag for recycled rows.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.car_row_1, null);

				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.choosecarselectimg);
				holder.carName = (TextView) convertView.findViewById(R.id.choosecarselectname);

				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			String carName = getItem(position);

			holder.carName.setText(carName);
			holder.image.setImageResource(R.drawable.choosechangshang);

			return convertView;
		}

		@Override
		public Object[] getSections() {
			return sections;
		}

		@Override
		public int getPositionForSection(int section) {
			// Looks up the sorted letter in the map to get the row position for that section.
			return alphaIndexer.get(sections[section]);
		}

		@Override
		public int getSectionForPosition(int position) {
			return 1;
		}
		
	}

	class ViewHolder {
		TextView carName;
		ImageView image;
	}
}
