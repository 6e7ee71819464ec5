/*
 * Shows Client records as rows with name, gender, mobile and a status label. Row views are reused
 * through a ClientViewHolder stored as the view's tag.
 */
package com.brasaza.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasaza.quote.R;
import com.brasaza.quote.domain.Client;

import java.util.List;

public class ClientAdapter extends BaseAdapter {
	
	private Context context;
	private List<Client> data;

	public ClientAdapter(Context context, List<Client> data) {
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
		// Returns null here and 0 from getItemId for every row, so callers must look up the Client
		// in their own list by position.
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClientViewHolder holder;
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.client_item, null);
			holder = new ClientViewHolder();
			holder.name = (TextView)convertView.findViewById(R.id.client_name);
			holder.gender = (TextView)convertView.findViewById(R.id.client_gender);
			holder.mobile = (TextView)convertView.findViewById(R.id.client_mobile);
			holder.status = (TextView)convertView.findViewById(R.id.client_status);
			convertView.setTag(holder);
		}else {
			holder = (ClientViewHolder)convertView.getTag();
		}
		
		holder.name.setText(data.get(position).getName());
		holder.gender.setText(data.get(position).getGender());
		holder.mobile.setText(data.get(position).getMobile());
		holder.status.setText(getPStatus(data.get(position).getStatus()));
		return convertView;
	}
	
	/**
	 * Maps 0 to a target-client label, 1 to prospective, 2 to dormant and 3 to closed-deal. Any
	 * other code, such as 4 or -1, shows "ERROR".
	 */
	private String getPStatus(int status)
	{
		String s;
		
		switch(status)
		{
		case 0:
			s = "目标客户";
			break;
		case 1:
			s = "准客户";
			break;
		case 2:
			s = "睡眠客户";
			break;
		case 3:
			s = "成交客户";
			break;
		default:
			s = "ERROR";
		}
		
		return s;
	}
	
	/**
	 * Caches the row's text views so findViewById runs only when a row is first inflated.
	 */
	class ClientViewHolder{
		public TextView name;
		public TextView gender;
		public TextView mobile;
		public TextView status;	
	}

}
