/*
 * Shows a list of IPolicy records as rows of the ipolicy_item layout. Each new row's text views
 * are looked up once and kept in an IPolicyViewHolder stored as the view's tag, so a recycled row
 * is refilled without new lookups.
 */
package com.brasaza.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasaza.quote.R;
import com.brasaza.quote.domain.IPolicy;

import java.text.DecimalFormat;
import java.util.List;

public class PolicyAdapter extends BaseAdapter {
	private List<IPolicy> data;
	private Context context;
	DecimalFormat df;

	public PolicyAdapter(Context context, List<IPolicy> data) {
		this.context = context;
		this.data = data;
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return null;
	}

	public long getItemId(int position) {
		return 0;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// The "0.00" pattern always prints two decimals, so a fee of 12.5 shows as "12.50".
		df = new DecimalFormat("0.00");
		IPolicyViewHolder holder;
		// A null convertView means there is no recycled row to reuse, so the layout is inflated
		// and its views are looked up once; otherwise the holder saved in the tag is reused.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.ipolicy_item, null);
			holder = new IPolicyViewHolder();
			holder.pno = (TextView) convertView.findViewById(R.id.pno); 
			holder.pfee = (TextView) convertView.findViewById(R.id.pfee);
			holder.pcompany_type = (TextView) convertView
					.findViewById(R.id.ptype);
			holder.type = (TextView) convertView
					.findViewById(R.id.pholder);
			holder.status = (TextView) convertView
					.findViewById(R.id.pstatus); 
			convertView.setTag(holder);
		} else {
			holder = (IPolicyViewHolder) convertView.getTag();
		}
		IPolicy ip = data.get(position);
		// Holder fields do not match what they show: pno holds the insurer, type the policy type
		// and status the date.
		holder.pno.setText(ip.getInsurer());
		holder.pfee.setText("保费：" + df.format(ip.getPfee()));		
		holder.pcompany_type.setText(ip.getPcompany() );
		holder.type.setText(ip.getPtype());
		holder.status.setText(ip.getPdate());
		return convertView;
	}

	class IPolicyViewHolder {
		public TextView type; // ipolicy-card type
		public TextView status;

		public TextView pfee;// 金额
		public TextView pno;
		public TextView pnew;
		public TextView pcompany_type;// ipolicy公司名称
	}

}
