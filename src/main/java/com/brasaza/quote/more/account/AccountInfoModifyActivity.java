/*
 * Lets a logged-in user edit their profile and send it to the server. On start it fills a province
 * spinner from RegionManager and fires a load request tagged with request time 1. onSuccess then
 * copies the returned JSON into the string fields and the text boxes, checks the matching
 * insurance types and selects the province, whose listener rebuilds the city spinner. Save runs
 * commit, which strips whitespace, validates the input and sends an edit request tagged 2. A
 * success for that tag shows a toast, reopens AccountInfoActivity and finishes; both requests
 * share the same RequestListener callbacks, told apart only by request time.
 */
package com.brasaza.quote.more.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.R;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.util.AppUtil;
import com.brasaza.quote.util.Config;
import com.brasaza.quote.util.db.RegionManager;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.regex.Pattern;

public class AccountInfoModifyActivity extends Activity implements
		RequestListener {
	/**
	 * Input boxes for each profile field; itype is not typed into but opens the multi-choice
	 * dialog when clicked.
	 */
	private EditText realname, idnum, phone, tel, qq, address, certificate,
			businesstime, itype, remark;
	private Spinner city, province;
	private ArrayAdapter<String> provinceAdapter;
	private ArrayAdapter<String> cityAdapter;

	/**
	 * Text copies of the field values, filled from the server in onSuccess and overwritten from
	 * the boxes in commit; cityStr also tells the province listener which city to preselect.
	 */
	private String srealname, sidnum, sphone, stel, sqq, saddress, scertificate,
			sbusinesstime, sremark, provinceStr, cityStr;
	/**
	 * Comma-joined insurance type names; starts empty, so a form whose types are never loaded or
	 * picked sends an empty i_Type.
	 */
	private String sitype = "";
	/**
	 * Check state for the entries of user_info_itype, shared by the dialog, its OK handler and
	 * onSuccess; every loop indexes that array up to five, so it must hold at least five entries.
	 */
	boolean[] selected = new boolean[5];

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_info_modify);
		province = (Spinner) findViewById(R.id.aprovince);
		city = (Spinner) findViewById(R.id.atown);
		init();

	}

	public void init() {
		TextView tv = (TextView) findViewById(R.id.myTitleText);
		tv.setText(R.string.app_user_baseinfo_edit_title);

		Button cancel = (Button) findViewById(R.id.myTitleLeftButton);
		Button save = (Button) findViewById(R.id.myTitleRightButton);
		cancel.setText(R.string.app_dialog_messge_back);
		save.setText(R.string.app_main_backpreessed_save);
		save.setVisibility(View.VISIBLE);
		cancel.setVisibility(View.VISIBLE);

		// Back opens AccountInfoActivity before finishing, so the user returns to a freshly
		// started info screen.
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				AccountInfoModifyActivity.this
						.startActivity(new Intent(
								AccountInfoModifyActivity.this,
								AccountInfoActivity.class));
				AccountInfoModifyActivity.this.finish();
			}
		});
		save.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				commit();
			}
		});

		// The province spinner and its listener must exist before getResult, because onSuccess
		// selects the server's province through them.
		List<String> p_data = RegionManager.getInstance(this).getProvinces();

		provinceAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, p_data);
		provinceAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		province.setAdapter(provinceAdapter);
		province.setSelection(11);
		province.setOnItemSelectedListener(provinceListener);

		realname = (EditText) this.findViewById(R.id.umname);
		idnum = (EditText) this.findViewById(R.id.um_idnum);
		phone = (EditText) this.findViewById(R.id.um_phone);
		tel = (EditText) this.findViewById(R.id.um_tel);
		qq = (EditText) this.findViewById(R.id.um_qq);
		address = (EditText) this.findViewById(R.id.um_address);
		certificate = (EditText) this.findViewById(R.id.um_certificate);
		businesstime = (EditText) this.findViewById(R.id.um_businesstime);
		itype = (EditText) this.findViewById(R.id.um_itype);
		remark = (EditText) this.findViewById(R.id.um_remark);
		// showDialog(1) goes through onCreateDialog with id 1; the platform builds that dialog
		// once and reuses it on later clicks.
		itype.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDialog(1);

			}
		});

		// Starts the asynchronous load; the boxes stay empty until onSuccess fills them.
		getResult();
	}

	/**
	 * Rebuilds the city spinner whenever the selected province changes, whether the user picks it
	 * or code calls setSelection. Province ids are the position plus 2, so position 0 asks for
	 * region "2" and position 11 for region "13".
	 */
	AdapterView.OnItemSelectedListener provinceListener = new AdapterView.OnItemSelectedListener() {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view,
				int position, long id) {
			// region ids of the provinces start at 2
			c_data = RegionManager.getInstance(AccountInfoModifyActivity.this)
					.getCities(String.valueOf(position + 2));
			cityAdapter = new ArrayAdapter<String>(
					AccountInfoModifyActivity.this,
					android.R.layout.simple_spinner_item, c_data);
			cityAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
			city.setAdapter(cityAdapter);
			// Tries to keep the city held in cityStr selected in the rebuilt list.
			city.setSelection(c_data.indexOf(cityStr));
		}

		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
		}
	};
	/**
	 * Cities of the currently selected province, replaced on every province change.
	 */
	List<String> c_data;

	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;

		// Only id 1, the insurance type picker, is built; any other id returns null.
		if (id == 1) {
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setTitle("选择险种");
			DialogInterface.OnMultiChoiceClickListener mutiListener = new DialogInterface.OnMultiChoiceClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface,
						int which, boolean isChecked) {
					// Ticks only update the shared array; the text box and sitype change only when
					// OK is pressed.
					selected[which] = isChecked;
				}

			};
			builder.setMultiChoiceItems(R.array.user_info_itype, selected,
					mutiListener);
			DialogInterface.OnClickListener btnListener = new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialogInterface, int which) {
					// Builds a space-led list of the checked names, then turns it into comma form:
					// with entries 0 and 2 (names A and C) checked, the box shows " A C" and
					// sitype becomes "A,C".
					String itypeString = "";
					for (int i = 0; i < selected.length; i++) {
						if (selected[i]) {
							itypeString += " " + getResources().getStringArray(R.array.user_info_itype)[i];

						}
					}
					itype.setText(itypeString);
					sitype = itypeString.trim().replace(" ", ",");
				}
			};
			builder.setPositiveButton(R.string.app_main_backpreessed_ok,
					btnListener);
			dialog = builder.create();

		}
		return dialog;

	}

	private void commit() {

		// strips all whitespace from the entered values
		Pattern p = Pattern.compile("\\s*|\t|\r|\n");
		srealname = p.matcher(realname.getText().toString()).replaceAll("");
		sidnum = p.matcher(idnum.getText().toString()).replaceAll("");
		sphone = p.matcher(phone.getText().toString()).replaceAll("");
		stel = p.matcher(tel.getText().toString()).replaceAll("");
		sqq = p.matcher(qq.getText().toString()).replaceAll("");
		saddress = p.matcher(address.getText().toString()).replaceAll("");
		scertificate = p.matcher(certificate.getText().toString()).replaceAll(
				"");
		sbusinesstime = p.matcher(businesstime.getText().toString())
				.replaceAll("");
		sremark = p.matcher(remark.getText().toString()).replaceAll("");

		// The spinner choices are read too, so provinceStr and cityStr follow the form; the
		// request itself sends the unstripped selected items.
		provinceStr = p.matcher(province.getSelectedItem().toString())
				.replaceAll("");
		cityStr = p.matcher(city.getSelectedItem().toString()).replaceAll("");

		// Checks stop at the first failure, which shows its message and focuses that box; no
		// request is sent until all pass. Name and mobile are required, the ID number is checked
		// only when not empty, and business hours must pass isNumeric.
		if (TextUtils.isEmpty(srealname)) {
			Toast.makeText(this,
					R.string.app_user_baseinfo_edit_error_needname,
					Toast.LENGTH_SHORT).show();
			realname.requestFocus();
		} else if (TextUtils.isEmpty(sphone)) {
			Toast.makeText(this,
					R.string.app_user_baseinfo_edit_error_needmobile,
					Toast.LENGTH_SHORT).show();
			phone.requestFocus();
		} else if (!AppUtil.checkMobile(sphone)) {
			Toast.makeText(this,
					R.string.app_user_baseinfo_edit_error_invalidmobile,
					Toast.LENGTH_SHORT).show();
			phone.requestFocus();
		} else if (!AppUtil.checkID(sidnum)
				&& !TextUtils.isEmpty(sidnum)) {
			Toast.makeText(this,
					R.string.app_user_baseinfo_edit_error_invalidid,
					Toast.LENGTH_SHORT).show();
			idnum.requestFocus();
		} else if (!AppUtil.isNumeric(sbusinesstime)) {
			Toast.makeText(this,
					R.string.app_user_baseinfo_edit_error_neednumric,
					Toast.LENGTH_SHORT).show();
			// Only the business hours box is cleared on failure; the others keep what the user
			// typed.
			businesstime.setText("");
			businesstime.requestFocus();
		} else {
			// Request time 2 marks this as the save, so onSuccess handles it in its default
			// branch.
			RequestTask task = new RequestTask(this);
			RequestParams params = new RequestParams();
			task.setRequestTime(2);
			task.setRequestParams(params);
			// The member id comes from stored config, not from the form.
			params.add("memberId", Config.instance().getConfig("memberId"));
			params.add("name", srealname);
			params.add("idNumber", sidnum);
			params.add("mobtel", sphone);
			params.add("tel", stel);
			params.add("qq", sqq);
			params.add("address", saddress);
			params.add("certificate_number", scertificate);
			params.add("business_hours", sbusinesstime);
			params.add("i_Type", sitype);
			params.add("remark", sremark);

			params.add("province", province.getSelectedItem().toString());
			params.add("city", city.getSelectedItem().toString());
			task.setRequestListener(this);
			task.execute(new String[] { "http://apps.quote.example:8068/user/editUserInfo.jsp" });
		}

	}

	private void getResult() {

		// Sent with no parameters and tagged 1; onSuccess fills the form from its reply.
		RequestTask task = new RequestTask(this);
		RequestParams params = new RequestParams();
		task.setRequestTime(1);
		task.setRequestParams(params);
		task.setRequestListener(this);
		task.execute(new String[] { "http://apps.quote.example:8068/user/getUserInfo.jsp" });

	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
	}

	@Override
	public void onFailed(String errormsg, int requestTime) {
		Toast.makeText(this, errormsg, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void onSuccess(JSONObject jo, int requestTime) {
		// Request time 1 is the load from getResult; any other value, here only 2 from commit, is
		// treated as a finished save.
		switch (requestTime) {
		case 1:
			try {

				// getString and getInt throw JSONException when a key is missing, so one absent
				// key jumps to the catch and leaves every later box unfilled.
				saddress = jo.getString("address");
				sbusinesstime = String.valueOf(jo.getInt("businessTime"));
				scertificate = jo.getString("certificateId");
				sitype = jo.getString("i_Type");
				sidnum = jo.getString("idNum");
				sphone = jo.getString("mobTel");
				sqq = jo.getString("qq");
				srealname = jo.getString("realname");
				sremark = jo.getString("remark");
				stel = jo.getString("tel");

				provinceStr = jo.getString("province");
				cityStr = jo.getString("city");

				realname.setText(srealname);
				idnum.setText(sidnum);
				phone.setText(sphone);
				tel.setText(stel);
				qq.setText(sqq);
				address.setText(saddress);
				certificate.setText(scertificate);
				businesstime.setText(sbusinesstime);
				itype.setText(sitype);
				remark.setText(sremark);
				String[] types = getResources().getStringArray(
						R.array.user_info_itype);
				// Checks the entries for each stored type name. "A,C" is split and each part is
				// compared with the five array entries, a single name is compared directly, and an
				// empty string checks nothing. Entries are only ever set here, never cleared.
				if (!sitype.equals("")) {
					if (sitype.contains(",")) {
						String[] rr = sitype.split(",");

						for (String s : rr) {
							for (int i = 0; i < selected.length; i++) {
								if (s.equals(types[i])) {
									selected[i] = true;
								}
							}

						}

					} else {
						for (int i = 0; i < selected.length; i++) {
							if (sitype.equals(types[i])) {
								selected[i] = true;
							}
						}
					}

				}

				// Selecting the server's province fires provinceListener, which rebuilds the
				// cities and reads cityStr; that is why cityStr must be assigned above first.
				RegionManager manager = RegionManager
						.getInstance(AccountInfoModifyActivity.this);
				List<String> provinces = manager.getProvinces();
				int proIndex = provinces.indexOf(provinceStr);
				province.setSelection(proIndex);

			} catch (JSONException e) {
				Toast.makeText(AccountInfoModifyActivity.this,
						"数据解析出错:" + e.getLocalizedMessage(), Toast.LENGTH_SHORT)
						.show();
			}
			break;
		default:
			Toast.makeText(this, R.string.app_user_baseinfo_edit_success,
					Toast.LENGTH_SHORT).show();
			// After a save, the info screen is started again so it shows the new values, and this
			// form closes.
			startActivity(new Intent(this, AccountInfoActivity.class));
			finish();
			break;
		}

	}
}
