/*
 * Shows InsureBean records as rows with date, licence plate, insurance type, status text and
 * company. Row views are reused through an InsureHolder kept as the view's tag. For records whose
 * status is not 0, a profile button opens a dialog with that record's profile text through a
 * CompanyProfile listener made for each row.
 */
package com.brasaza.quote.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.brasaza.quote.R;
import com.brasaza.quote.ipolicy.insureApply.InsureBean;
import com.brasaza.quote.ipolicy.insureApply.InsureHolder;

import java.util.List;

public class CarInsureListAdapter extends BaseAdapter {
	
	private Context context;
	private List<InsureBean> data;
	/**
	 * The list is kept by reference, so changes the caller makes appear once the adapter is told
	 * to refresh.
	 */
	public CarInsureListAdapter(Context context, List<InsureBean> data) {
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
		return this.data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The row id is simply the position.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InsureHolder holder;
		// A row is inflated only when no recycled view is offered. The findViewById lookups happen
		// once per inflated row and are reused through the tag after that.
		if(convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.company_list_carinsure_item, null);
			holder = new InsureHolder();
			holder.date = (TextView)convertView.findViewById(R.id.insure_date);
			holder.carLicense = (TextView)convertView.findViewById(R.id.insure_carlicense);
			holder.insType = (TextView)convertView.findViewById(R.id.insure_insuretype);
			holder.status = (TextView)convertView.findViewById(R.id.insure_status);
			holder.company = (TextView)convertView.findViewById(R.id.insure_company);
			holder.profile = (Button) convertView.findViewById(R.id.insure_profile);
			convertView.setTag(holder);
		}else {
			holder = (InsureHolder)convertView.getTag();
		}
		
		holder.date.setText(data.get(position).getTime());
		holder.carLicense.setText(data.get(position).getCarLicense());
		holder.insType.setText(data.get(position).getInsType());
		// Status 0 shows "unprocessed", 1 shows "in progress", and any other value, such as 2 or
		// -1, shows "completed".
		holder.status.setText(data.get(position).getStatus() == 0 ? "未处理": data.get(position).getStatus() == 1 ? "处理中" : "已完成");
		holder.company.setText(data.get(position).getCompanyName());
		if(data.get(position).getStatus() == 0) {
			// INVISIBLE keeps the button's space, so the rows stay aligned whether or not the
			// button shows.
			holder.profile.setVisibility(View.INVISIBLE);
		} else {
			holder.profile.setVisibility(View.VISIBLE);
			// A new listener is made on each bind, because a recycled row may now show a different
			// position.
			holder.profile.setOnClickListener(new CompanyProfile(position));
		}
		return convertView;
	}
	
	/**
	 * Captures the position at bind time and reads the list at click time. It shows the profile of
	 * whatever record is at that index when the button is tapped.
	 */
	class CompanyProfile implements OnClickListener
	{
		private int position = 0;
		CompanyProfile(int pos) {
			position = pos;
		}
		@Override
		public void onClick(View v) {
			popDialog(data.get(position).getProfile());		
		}
		private void popDialog(String profile) {
			AlertDialog.Builder builder = new AlertDialog.Builder(context);
			builder.setMessage(profile).setTitle(R.string.app_insureapplication_list_title_pop).setCancelable(true)
			.setPositiveButton(R.string.app_common_ok, new DialogInterface.OnClickListener() {
				// The OK button has no action of its own; AlertDialog closes itself when the
				// button is pressed.
				public void onClick(DialogInterface dialog, int id) {
				}
			});
			AlertDialog alert = builder.create();
			alert.show();
			
		}
		
		
	}

}
