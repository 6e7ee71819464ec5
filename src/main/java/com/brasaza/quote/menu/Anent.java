/*
 * Shows the static About Us screen. The constructor inflates the layout, sets the left button and
 * the title text, and wires the left button to the listener given through setOnOpenListener.
 */
package com.brasaza.quote.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.view.FlipperLayout.OnOpenListener;

/**
 * 关于我们
 */
public class Anent {

	private Context mContext;

	private View mAnent;

	private Button titleLeftBtn;

	private TextView titleText;

	private QuoteApplication mApplication;

	private OnOpenListener mOnOpenListener;

	public Anent(Context c, QuoteApplication app) {
		mContext = c;
		mApplication = app;
		mAnent = LayoutInflater.from(c).inflate(R.layout.anent, null);
		findViewById();
		setListener();
		// init has an empty body, so the layout is shown as inflated with no further setup.
		init();
	}

	private void findViewById() {
		titleLeftBtn = (Button) mAnent.findViewById(R.id.myTitleLeftButton);
		titleLeftBtn.setVisibility(View.VISIBLE);
		titleLeftBtn.setText("保险通");
		titleText = (TextView) mAnent.findViewById(R.id.myTitleText);
		titleText.setText("关于我们");
	}

	private void setListener() {
		titleLeftBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// A tap before setOnOpenListener is called is ignored.
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}

			}
		});

	}

	/**
	 * 界面初始化
	 */
	private void init() {

	}

	/**
	 * Returns the same view on every call; it is built once in the constructor.
	 */
	public View getView() {
		return mAnent;
	}

	public void setOnOpenListener(OnOpenListener openListener) {
		mOnOpenListener = openListener;
	}

}
