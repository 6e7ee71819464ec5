/*
 * Builds the settings screen with a title bar whose left button asks the registered FlipperLayout
 * listener to open. init does nothing, so the screen shows only what the inflated layout provides.
 */
package com.brasaza.quote.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.view.FlipperLayout;

public class Settings {
	private Context mContext;
	private QuoteApplication mApplication;
	private View mSettings;
	private FlipperLayout.OnOpenListener mOnOpenListener;

	private Button titleLeftBtn;
	private TextView titleText;

	public Settings(Context context, QuoteApplication application) {
		mContext = context;
		mApplication = application;

		// Inflated without a parent; getView returns it for the host to attach.
		mSettings = LayoutInflater.from(context).inflate(R.layout.settings,
				null);
		findViewById();
		setListener();
		init();
	}

	private void findViewById() {
		titleLeftBtn = (Button) mSettings.findViewById(R.id.myTitleLeftButton);
		titleLeftBtn.setVisibility(View.VISIBLE);
		titleLeftBtn.setText("保险通");
		titleText = (TextView) mSettings.findViewById(R.id.myTitleText);
		titleText.setText("设置");
	}

	private void setListener() {
		titleLeftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Until setOnOpenListener is called, a click on this button does nothing.
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}
		});
	}

	private void init() {
	}

	public View getView() {
		return mSettings;
	}

	public void setOnOpenListener(FlipperLayout.OnOpenListener onOpenListener) {
		this.mOnOpenListener = onOpenListener;
	}

}
