/*
 * Shows the stored messages, loaded once through MsgManager, and opens a detail screen for the
 * tapped row by passing that message's id. The title button asks the registered FlipperLayout
 * listener to open, and it does nothing until setOnOpenListener has been called.
 */
package com.brasaza.quote.menu;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brasaza.quote.R;
import com.brasaza.quote.adapter.MessageAdapter;
import com.brasaza.quote.domain.Message;
import com.brasaza.quote.msgcenter.MessageDetail;
import com.brasaza.quote.util.db.MsgManager;
import com.brasaza.quote.view.FlipperLayout;

import java.util.List;

public class Messages {
	private Context mContext;
	private View mMessage;
	private FlipperLayout.OnOpenListener mOnOpenListener;

	private Button titleLeftBtn;
	private TextView titleText;
	private ListView mDisplay;
	/**
	 * This is the same list given to the adapter, so a row position indexes it directly in the
	 * click handler.
	 */
	List<Message> data = null;
	
	public Messages(Context context) {
		mContext = context;

		mMessage = LayoutInflater.from(context).inflate(R.layout.message, null);
		
		findViewById();
		setListener();
		init();
	}

	private void findViewById() {
		titleLeftBtn = (Button) mMessage.findViewById(R.id.myTitleLeftButton);
		titleText = (TextView) mMessage.findViewById(R.id.myTitleText);
		mDisplay = (ListView) mMessage.findViewById(R.id.message_display);
	}

	private void setListener() {
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}
		});
	}

	private void init() {
		titleLeftBtn.setText("保险通");
		titleLeftBtn.setVisibility(View.VISIBLE);
		titleText.setText("消息中心");
		// getData must run before the click listener can fire, because the handler reads data by
		// position. The list is never reloaded, so newer messages appear only in a new instance.
		getData();
		mDisplay.setOnItemClickListener(new AdapterView.OnItemClickListener(){
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				Intent intent = new Intent(mContext,MessageDetail.class);
				intent.putExtra("NOTIFICATION_ID", data.get(position).getId());
				mContext.startActivity(intent);
			}
		});
	}

	private void getData() {
		data = MsgManager.getInstance(mContext).getMessages();
		MessageAdapter ma = new MessageAdapter(mContext,data);
		mDisplay.setAdapter(ma);
	}

	public View getView() {
		return mMessage;
	}

	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		this.mOnOpenListener = onOpenListener;
	}
}
