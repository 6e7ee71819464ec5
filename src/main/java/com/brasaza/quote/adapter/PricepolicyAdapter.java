/*
 * Shows PricepolicyBase entries as list rows with a subject, a creation time and a description.
 * Each new row's text views are kept in a shared ViewHolder stored as the view's tag, so recycled
 * rows are reused. getItem returns the entry and getItemId returns its position.
 */
package com.brasaza.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasaza.quote.R;
import com.brasaza.quote.domain.PricepolicyBase;
import com.brasaza.quote.domain.ViewHolder;

import java.util.List;

public class PricepolicyAdapter extends BaseAdapter {
	private Context context;
	private List<PricepolicyBase> data;

	public PricepolicyAdapter(Context context, List<PricepolicyBase> data) {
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

		ViewHolder holder;
		// Inflation and the findViewById lookups happen only when the list offers no recycled row
		// to reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.app_item_pricepolicy_item, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView
					.findViewById(R.id.pricepolicy_item_title);
			holder.time = (TextView) convertView
					.findViewById(R.id.pricepolicy_item_time);
			holder.content = (TextView) convertView
					.findViewById(R.id.pricepolicy_item_con);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// getCreatedDate must not return null here, because length() is called on it below.
		String time = data.get(position).getCreatedDate();

		// The leading tab indents the subject text, and the description below gets the same tab.
		holder.title.setText("\t" + data.get(position).getSubject());
		// 21-character timestamps lose their last two characters
		holder.time
				.setText(time.length() == 21 ? time.substring(0,
						time.length() - 2) : time);
		holder.content.setText("\t" + data.get(position).getDescription());
		return convertView;
	}
}
