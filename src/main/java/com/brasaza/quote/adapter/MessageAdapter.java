/*
 * Shows messages in a ListView, one row each with title, time and content. A recycled row view
 * keeps its three TextViews in a shared ViewHolder stored as its tag; a new row is inflated from
 * msg_item only when none is passed in. Each call writes the message at that position into the
 * holder's views.
 */
package com.brasaza.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasaza.quote.R;
import com.brasaza.quote.domain.Message;
import com.brasaza.quote.domain.ViewHolder;

import java.util.List;

public class MessageAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference, so later changes to the caller's list show up in the rows.
	 */
	private List<Message> data;

	public MessageAdapter(Context context, List<Message> data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {

		return data.get(position);
	}

	public long getItemId(int position) {

		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {

		// The shared ViewHolder from the domain package; only its title, time and content fields
		// are used here.
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.msg_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.msg_item_title);
			holder.time = (TextView) convertView
					.findViewById(R.id.msg_item_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.msg_item_con);

			// Storing the holder on the view lets a recycled row skip the lookups below.
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every call overwrites all three texts, so a reused row shows only the current message.
		holder.title.setText(data.get(position).getTitle());
		holder.time.setText(data.get(position).getTime());
		holder.content.setText(data.get(position).getContent());
		return convertView;
	}
}
