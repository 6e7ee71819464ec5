/*
 * Shows HistoryQuote entries as rows with a plate number, a time and three insurer prices. Row
 * views are reused through a holder stored as the view's tag. Each price is looked up in the
 * entry's money map by a fixed insurer-name key.
 */
package com.brasaza.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasaza.quote.R;
import com.brasaza.quote.domain.HistoryQuote;

import java.util.List;

public class HistoryQuoteAdapter extends BaseAdapter {
	private Context context;
	private List<HistoryQuote> data;
	public HistoryQuoteAdapter(Context context, List<HistoryQuote> data) {
		super();
	
		this.context = context;
		this.data = data;
	}
	
	@Override
	public int getCount() {
		return this.data.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns null here and 0 from getItemId for every row, so callers must work with
		// positions.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		HistoryViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.history_item, null);
			holder = new HistoryViewHolder();
			holder.licensenum = (TextView)convertView.findViewById(R.id.car_id);
			holder.taipingyang = (TextView)convertView.findViewById(R.id.taipingyang);
			holder.renbao = (TextView)convertView.findViewById(R.id.renbao);
			holder.yangguang = (TextView)convertView.findViewById(R.id.yangguang);
			holder.time = (TextView)convertView.findViewById(R.id.data);				
			convertView.setTag(holder);
		}else {
			holder = (HistoryViewHolder)convertView.getTag();
		}
		
		holder.licensenum.setText(data.get(position).getLicensenum());
		holder.time.setText(data.get(position).getTime());
		// String.valueOf turns a missing key into the text "null". The spaces inside the labels
		// pad the shorter names so the three price lines line up.
		holder.renbao.setText("人    保:  " + String.valueOf(data.get(position).getMoney().get("人保")));
		holder.taipingyang.setText("太平洋:  " + String.valueOf(data.get(position).getMoney().get("太平洋")));
		holder.yangguang.setText("阳    光:  " + String.valueOf(data.get(position).getMoney().get("阳光")));
		
		return convertView;
	}
	/**
	 * Caches the row's text views, so findViewById runs only when a row is first inflated.
	 */
	class HistoryViewHolder{
		public TextView licensenum;
		public TextView renbao;
		public TextView taipingyang;
		public TextView yangguang;
		public TextView time;
		public TextView quote;
	}

}
