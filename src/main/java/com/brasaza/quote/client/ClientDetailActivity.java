/*
 * Shows one client fetched from the server by the "id" extra, and lets the user text, edit or
 * delete that client. getResult posts the id to the detail endpoint with a RequestTask. onSuccess
 * then stores each field and fills the matching TextView. Delete is offered from the options menu
 * and needs a confirmation first; its request carries request time 2, so onSuccess routes it to
 * the branch that shows a toast and closes the screen. Edit passes the stored fields to
 * EditClientActivity, and onRestart reloads the record so changes made there appear on return.
 */
package com.brasaza.quote.client;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.R;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class ClientDetailActivity extends Activity implements RequestListener {

	private TextView cname;
	private TextView cgender;
	private TextView cbirth;
	private TextView caddress;
	private TextView cmobiles;
	private TextView cstatus;
	private TextView homeTel;
	private TextView workTel;
	private TextView remarkTv;
	private TextView qqtv;
	private TextView emailtv;
	private TextView sendSms;
	String name;
	String gender;
	String birth;
	int status;
	String address;
	String mobile;
	String homMobile;
	String workMobile;
	String remark;
	long id;
	String qq;
	String email;
	/**
	 * Item id of the single options-menu entry, matched again in onOptionsItemSelected.
	 */
	private static final int ITEM = Menu.FIRST;
	List<String> ms = new ArrayList<String>();
	DecimalFormat df = new DecimalFormat("0.00");

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.client_detail);
		init();
		Intent intent = getIntent();
		// Falls back to 0 when the caller supplied no id. The same id is reused for reloads and
		// for delete.
		id = intent.getLongExtra("id", 0);
		getResult(id);

	}

	private void init() {
		cname = (TextView) findViewById(R.id.cname);
		cgender = (TextView) findViewById(R.id.cgender);
		cbirth = (TextView) findViewById(R.id.cbirth);
		caddress = (TextView) findViewById(R.id.caddress);
		cmobiles = (TextView) findViewById(R.id.cmobile);
		cstatus = (TextView) findViewById(R.id.cstatus);
		homeTel = (TextView) findViewById(R.id.homeTel);
		workTel = (TextView) findViewById(R.id.workTel);
		remarkTv = (TextView) findViewById(R.id.remarkTv);
		sendSms = (TextView) findViewById(R.id.sendSms);
		qqtv = (TextView) findViewById(R.id.QQ);
		emailtv = (TextView) findViewById(R.id.email);

		sendSms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sendSmsOnClick();

			}
		});

		TextView myTitleText = (TextView) findViewById(R.id.myTitleText);
		myTitleText.setText(R.string.app_customer_detail_title);
		Button b = (Button) findViewById(R.id.myTitleLeftButton);
		Button edit = (Button) findViewById(R.id.myTitleRightButton);
		b.setVisibility(View.VISIBLE);
		edit.setVisibility(View.VISIBLE);
		edit.setText(R.string.app_customer_detail_edit);
		b.setText(R.string.app_dialog_messge_back);

		b.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				ClientDetailActivity.this.finish();
			}
		});
		// Passes the last values loaded by onSuccess. Before the first successful load, the
		// strings are null and status and id hold their defaults.
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("name", name);
				intent.putExtra("gender", gender);
				intent.putExtra("status", status);
				intent.putExtra("address", address);
				intent.putExtra("mobile", mobile);
				intent.putExtra("homMobile", homMobile);
				intent.putExtra("remark", remark);
				intent.putExtra("workMobile", workMobile);
				intent.putExtra("birth", birth);
				intent.putExtra("email", email);
				intent.putExtra("qq", qq);
				intent.putExtra("id", id);
				intent.setClass(ClientDetailActivity.this,
						EditClientActivity.class);
				startActivity(intent);
			}

		});
	}

	public void sendSmsOnClick() {
		// Does nothing when no mobile number has been loaded. Otherwise ACTION_SENDTO with an
		// smsto: URI opens a messaging app addressed to that number.
		if (mobile != null && !mobile.equals("")) {
			Uri smsToUri = Uri.parse("smsto:" + mobile);
			Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
					smsToUri);
			startActivity(intent);
		}
	}

	/**
	 * Unlike delete, this sets no request time; onSuccess handles the detail payload under request
	 * time 1.
	 */
	private void getResult(long id) {
		RequestTask task = new RequestTask(ClientDetailActivity.this);
		task.setRequestListener(ClientDetailActivity.this);
		RequestParams params = new RequestParams();
		params.add("id", id);
		task.setRequestParams(params);
		task.execute("http://apps.quote.example:8068/m/getMyClientDetail.jsp");
	}

	private void delete() {
		RequestTask task = new RequestTask(ClientDetailActivity.this);
		task.setRequestListener(ClientDetailActivity.this);
		// Tags the request so onSuccess takes the deletion branch (request time 2) instead of
		// parsing client fields.
		task.setRequestTime(2);
		RequestParams params = new RequestParams();
		params.add("id", id);
		task.setRequestParams(params);
		task.execute("http://apps.quote.example:8068/m/delClient.jsp");
	}

	/**
	 * Maps status 0 to 3 onto the first four entries of the client_type array, e.g. status 2 gives
	 * clientTypes[2]. Any other value shows "ERROR". The array needs at least four entries.
	 */
	private String getCustomerStatus(int status) {
		String ret = "ERROR";
		String[] clientTypes = getResources()
				.getStringArray(R.array.client_type);
		switch (status) {
		case 0:
			ret = clientTypes[0];
			break;
		case 1:
			ret = clientTypes[1];
			break;
		case 2:
			ret = clientTypes[2];
			break;
		case 3:
			ret = clientTypes[3];
			break;

		}
		return ret;
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		menu.add(0, ITEM, 0, "删除");

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case ITEM:
			// Only the positive button sends the delete request; the negative one just closes the
			// dialog.
			new AlertDialog.Builder(ClientDetailActivity.this).setMessage("您确定要删除该记录吗？")
					.setPositiveButton(R.string.app_dialog_messge_ok,
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									delete();
								}
							}).setNegativeButton(R.string.app_dialog_messge_cancel,

							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									dialog.dismiss();
								}
							}).show();
			break;
		}
		// Falls through to the default handling even after the delete item is handled.
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Runs on return from another screen, for example EditClientActivity. It finds the views
		// and sets the listeners again, then fetches the record afresh so that edits show.
		init();
		getResult(id);
	}

	@Override
	public void onFailed(String errormsg, int requestTime) {
		
		// Only shows the error; the fields and views keep their previous values.
		Toast.makeText(ClientDetailActivity.this, errormsg, Toast.LENGTH_LONG).show();
	}

	@Override
	public void onSuccess(JSONObject jsonObject, int requestTime) {
		if (requestTime == 1) {
			try {
				// getString and getInt throw JSONException when a key is missing. The fields read
				// before that point keep their new values, but no view is updated, because every
				// setText comes after all the reads.
				name = jsonObject.getString("name");
				gender = jsonObject.getString("gender");
				birth = jsonObject.getString("birth");
				status = jsonObject.getInt("status");
				address = jsonObject.getString("address");
				mobile = jsonObject.getString("mobile");
				homMobile = jsonObject.getString("homeTel");
				workMobile = jsonObject.getString("workTel");
				remark = jsonObject.getString("remark");
				qq = jsonObject.getString("qq");
				email = jsonObject.getString("email");

				cname.setText(name);
				cgender.setText(gender);
				cbirth.setText(birth);
				cmobiles.setText(mobile);
				cstatus.setText(getCustomerStatus(status));
				caddress.setText(address);
				homeTel.setText(homMobile);
				workTel.setText(workMobile);
				remarkTv.setText(remark);
				qqtv.setText(qq);
				emailtv.setText(email);
			} catch (JSONException e) {
				Toast.makeText(ClientDetailActivity.this, e.getLocalizedMessage(),
						Toast.LENGTH_SHORT).show();
			}
		} else if (requestTime == 2) {
			// Closing returns to the previous screen; ClientListActivity reloads its list in
			// onRestart, so the deleted client drops out there.
			Toast.makeText(ClientDetailActivity.this, "删除成功",
					Toast.LENGTH_LONG).show();
			finish();
		}

	}
}
