/*
 * Shows one stored message in full. init sets up the title bar and binds the three text views,
 * then setValue looks the message up through MsgManager by the NOTIFICATION_ID intent extra and
 * fills in title, time and content.
 */
package com.brasaza.quote.msgcenter;

import android.app.Activity;
import android.os.Bundle;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasaza.quote.R;
import com.brasaza.quote.domain.Message;
import com.brasaza.quote.util.db.MsgManager;

public class MessageDetail extends Activity{
	
	TextView title;
	TextView con;
	TextView time;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.msg_detail);
		init();
	}
	
	private void init(){
		
		(( TextView )findViewById( R.id.myTitleText ) ).setText( "消息详情" );
		Button mytitlelefttext = (Button) this.findViewById(R.id.myTitleLeftButton);
		mytitlelefttext.setVisibility(View.VISIBLE);
		mytitlelefttext.setText("返回");
		mytitlelefttext.setOnClickListener(new View.OnClickListener(){
			public void onClick(View v) {
				finish();
			}
		});
		title = (TextView) findViewById(R.id.msgTitle);
		time = (TextView) findViewById(R.id.msgTime);
		con = (TextView) findViewById(R.id.msgCon);
		// Must follow the findViewById calls above, because setValue writes into those fields.
		setValue();
	}
	
	private void setValue(){
		String id = this.getIntent().getStringExtra("NOTIFICATION_ID");
		Message msg = MsgManager.getInstance(this).getMessage(id);
		title.setText(msg.getTitle());
		time.setText(msg.getTime());
		con.setText(msg.getContent());
		// Lets content longer than the view scroll inside the TextView itself.
		con.setMovementMethod(ScrollingMovementMethod.getInstance());
	}

}
