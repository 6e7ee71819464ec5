/*
 * Shows a list of company branches in a ListView, one row per branch with its name, address and
 * phone. getView inflates company_list_item only when there is no view to recycle, caches the
 * three TextViews in a holder set as the view's tag, and on every call writes the branch at that
 * position into them. Item ids are simply the positions.
 */
package com.brasaza.quote.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brasaza.quote.R;
import com.brasaza.quote.domain.CompanyBranch;

import java.util.List;

public class CompanyBranchListAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Held by reference, not copied, so the adapter shows whatever the caller's list holds.
	 */
	private List<CompanyBranch> data;

	public CompanyBranchListAdapter(Context context, List<CompanyBranch> data) {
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
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids change when the list order changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BranchViewHolder holder;
		// A new row is inflated and its child views looked up only once; recycled rows get their
		// holder back from the tag.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.company_list_item, null);
			holder = new BranchViewHolder();
			holder.name = (TextView)convertView.findViewById(R.id.branch_item_name);
			holder.address = (TextView)convertView.findViewById(R.id.branch_item_address);
			holder.contactNumber = (TextView)convertView.findViewById(R.id.branch_item_contactnumber);
			convertView.setTag(holder);
		}else {
			holder = (BranchViewHolder)convertView.getTag();
		}

		// All three texts are set on every call, so a recycled row never keeps an earlier branch's
		// values.
		holder.name.setText(data.get(position).getBranchName());
		holder.address.setText(data.get(position).getAddress());
		holder.contactNumber.setText(data.get(position).getContactNumber());
		return convertView;
	}

	/**
	 * Caches the row's views so recycling skips findViewById.
	 */
	class BranchViewHolder{
		public TextView name;
		public TextView address;
		public TextView contactNumber;
	}

}
