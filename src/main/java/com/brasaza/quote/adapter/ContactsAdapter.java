/*
 * Shows contacts from a map of names to number lists as rows of a name and its first number. The
 * constructor flattens the map into two parallel lists in key order, and rows and getItem index
 * those lists by position.
 */
package com.brasaza.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasaza.quote.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

public class ContactsAdapter extends BaseAdapter {

	private Context context;
	private HashMap<String, ArrayList<String>>data;
	
	//支持一个人拥有多个电话号码，此处只取第一个号码
	private List<String> names = new ArrayList<String>();
	private List<String> nums = new ArrayList<String>();
	
	/**
	 * Every number list must hold at least one entry. An empty list makes get(0) throw
	 * IndexOutOfBoundsException, and a null list throws NullPointerException.
	 */
	public ContactsAdapter(Context context, LinkedHashMap<String, ArrayList<String>> data) {
		super();
		this.context = context;
		this.data = data;
		
		// LinkedHashMap iterates in insertion order, so row positions follow the order in which
		// contacts were added.
		for(String s : data.keySet())
		{
			names.add(s);
			nums.add(data.get(s).get(0));
		}
	}
	
	@Override
	public int getCount() {
		// Counts the map, which matches the lengths of the two lists as long as the map is not
		// changed after construction.
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the whole number list for that name, not only the first number shown in the row.
		return data.get(names.get(position));
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContactsViewHolder holder;
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.client_contacts_item, null);
			holder = new ContactsViewHolder();
			
			holder.name = (TextView)convertView.findViewById(R.id.contacts_name);
			holder.num = (TextView)convertView.findViewById(R.id.contacts_num);
			
			convertView.setTag(holder);
		}else
		{
			holder = (ContactsViewHolder)convertView.getTag();
		}
		
		holder.name.setText(names.get(position));
		holder.num.setText(nums.get(position));
		return convertView;
	}

	class ContactsViewHolder{
		public TextView name;
		public TextView num;
	}
}
