/*
 * Lists ClientBrief records as name and mobile rows. A row is inflated only when no recycled view
 * is offered, and its views are then read from a holder stored as the view's tag.
 */
package com.brasaza.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasaza.quote.R;
import com.brasaza.quote.domain.ClientBrief;

import java.util.List;

public class ClientBriefAdapter extends BaseAdapter {

	private Context context;
	private List<ClientBrief> data;
	
	public ClientBriefAdapter(Context context, List<ClientBrief> data) {
		super();
		this.context = context;
		this.data = data;
	}

	@Override
	public Object getItem(int position) {
		// Returns the record itself, and its position serves as its id.
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ClientViewHolder holder;
		if(convertView == null)
		{
			convertView = LayoutInflater.from(context).inflate(R.layout.sim_client_item, null);
			holder = new ClientViewHolder();
			
			holder.name = (TextView)convertView.findViewById(R.id.client_name_holder);
			holder.client_mobile = (TextView)convertView.findViewById(R.id.client_mobile_holder);
			
			convertView.setTag(holder);
		}else {
			holder = (ClientViewHolder)convertView.getTag();
		}
		holder.name.setText(data.get(position).getName());
		holder.client_mobile.setText(data.get(position).getMobile());
		return convertView;

	}

	@Override
	public int getCount() {
		return data.size();
	}
	
	/**
	 * A separate class from ClientAdapter's holder of the same name; each inner class belongs only
	 * to its own adapter.
	 */
	class ClientViewHolder{
		public TextView name;
		public TextView client_mobile;
	}

}
