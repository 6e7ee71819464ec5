/*
 * Shows a fixed network-error page. It borrows the news layout, sets that layout's title to the
 * error text, lets the left button close the screen, and loads Constant.URL_ERROR_PAGE into its
 * WebView. Nothing is read from the starting Intent.
 */
package com.brasaza.quote.otherins;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.brasaza.quote.R;
import com.brasaza.quote.common.Constant;

/**
 * 网络不可用提示页 (the local error page; the categoryId extra is not needed)
 */
public class ErrorNetActivity extends Activity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);

		TextView title = (TextView) findViewById(R.id.newstitle);
		title.setText("网络错误");
		Button back = (Button) findViewById(R.id.newsleft);
		back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		WebView wv = (WebView) findViewById(R.id.webview);
		wv.loadUrl(Constant.URL_ERROR_PAGE);
	}
}
