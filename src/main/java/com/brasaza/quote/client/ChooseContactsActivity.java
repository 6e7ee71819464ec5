/*
 * Lets the user pick a phone contact and hands that contact's name and numbers to
 * AddClientActivity. onCreate shows an indeterminate progress dialog and starts a background
 * thread, which reads every phone row from the contacts provider into a map from display name to
 * numbers. The thread then sends message 0 to a handler built on the main thread. The handler
 * copies the map's keys into names, binds the ListView, and dismisses the dialog. Tapping a row
 * joins that contact's numbers with commas, starts AddClientActivity with the incoming extras
 * passed on, and closes this screen.
 */
package com.brasaza.quote.client;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brasaza.quote.R;
import com.brasaza.quote.adapter.ContactsAdapter;
import com.brasaza.quote.util.AppUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ChooseContactsActivity extends Activity {
	private LinearLayout layout;
	StringBuffer numbers;

	String name = null;
	String number = null;

	/**
	 * Row order for the list: filled from the map's key iteration, so a ListView position picks
	 * both the display name and its entry in map.
	 */
	List<String> names=new ArrayList<String>();
	/**
	 * Stays null until the background thread assigns it, and is read by the handler only after
	 * message 0, which is sent after that assignment.
	 */
	LinkedHashMap<String, ArrayList<String>> map = null;

	/**
	 * Read from the "integer" extra (0 when absent) and passed back unchanged in the "integer"
	 * extra to AddClientActivity.
	 */
	int isRedirect;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.client_contacts);
		Intent intent=getIntent();
		isRedirect=intent.getIntExtra("integer", 0);
		layout=(LinearLayout) findViewById(R.id.choose_contacts_linear);
		init();

	}

	private ProgressDialog pd = null;

	/**
	 * Built during field initialisation on the main thread, so handleMessage runs on the UI thread
	 * and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				for (String key : map.keySet()) {
					names.add(key);
				}
				final ListView lv = (ListView) findViewById(R.id.contacts_list);
				lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// The numbers are appended with a trailing comma each, e.g. ["123", "456"]
						// gives "123,456,", and the substring below drops the last character to
						// give "123,456". Each list in map holds at least one number, so the
						// string is never empty there.
						numbers=new StringBuffer("");
						for(String s:map.get(names.get(position))){
							numbers.append(s+",");
						}
						String joinedNumbers=numbers.toString();

						Intent intent1 = getIntent();
						Intent intent = new Intent();
						// The "integer4" string extra received by this activity is passed on
						// unchanged.
						intent.putExtra("integer4", intent1.getStringExtra("integer4"));
						intent.putExtra("name", names.get(position));
						intent.putExtra("number", joinedNumbers.substring(0, joinedNumbers.length()-1));
						intent.putExtra("integer", isRedirect);
						intent.setClass(ChooseContactsActivity.this,
								AddClientActivity.class);
						startActivity(intent);
						// Finishing here means Back from AddClientActivity does not return to the
						// contact picker.
						ChooseContactsActivity.this.finish();
					}
				});
				layout.setVisibility(View.VISIBLE);
				ContactsAdapter ca = new ContactsAdapter(
						ChooseContactsActivity.this, map);
				lv.setAdapter(ca);
				AppUtil.setListViewHeight(lv);
				// The dialog is dismissed only once the list is fully bound.
				pd.dismiss();
			}
		}
	};

	private void init() {
		TextView tv = (TextView) findViewById(R.id.myTitleText);
		Button cancel = (Button) findViewById(R.id.myTitleLeftButton);
		tv.setText(R.string.app_choosecontact_messge_title);
		cancel.setVisibility(View.VISIBLE);
		cancel.setText(R.string.app_dialog_messge_cancel);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				 ChooseContactsActivity.this.finish();
			}
		});

		

		
		String pdText = (String)getResources().getText(R.string.app_contact_message_choosecontacts_wait);
		// Indeterminate and cancelable, so the user can dismiss it with Back while the query is
		// still running.
		pd = ProgressDialog.show(this, null, pdText, true, true);
		// Both provider queries run off the main thread; only the handler touches the UI once
		// loading is done.
		new Thread(new Runnable() {

			@Override
			public void run() {
				getUserInfo();
				map = getContacts(ChooseContactsActivity.this);
				handler.sendEmptyMessage(0);
			}
		}).start();
		
	}


	public void getUserInfo() {
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				null, null, null);
		while (cursor.moveToNext()) {
			String id = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.Contacts._ID));
			name = cursor
					.getString(cursor
							.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			int isHas = Integer
					.parseInt(cursor
							.getString(cursor
									.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER)));
			if (isHas > 0) {
				Cursor pCur = cr
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = " + id, null, null);
				while (pCur.moveToNext()) {
					number = pCur
							.getString(pCur
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				}
				pCur.close();

			}
		}
		cursor.close();
	}

	/**
	 * Makes a single query over phone data rows, projecting only number and display name, with no
	 * selection or sort order. Rows are grouped by display name in the order they first appear, so
	 * two different contacts with the same display name end up in one entry.
	 */
	public LinkedHashMap<String, ArrayList<String>> getContacts(Context context) {
		ContentResolver cr = context.getContentResolver();
		LinkedHashMap<String, ArrayList<String>> hs = new LinkedHashMap<String, ArrayList<String>>();
		
		Cursor phone = cr.query(
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.NUMBER,
						ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME }, null,
				null, null);
		while (phone.moveToNext()) {

			String strPhoneNumber = phone
					.getString(phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
			String name = phone
					.getString(phone
							.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

			// For rows ("Ann","1"), ("Bob","2"), ("Ann","3"), the result is Ann→["1","3"],
			// Bob→["2"], with Ann first.
			ArrayList<String> ad = hs.get(name);
			if (ad == null) {
				ad = new ArrayList<String>();
				ad.add(strPhoneNumber);
				hs.put(name, ad);
			} else {
				ad.add(strPhoneNumber);
			}

		}
		phone.close();
		return hs;
	}
}
