/*
 * Shows the company information page in a WebView. The progress bar is visible while a page loads,
 * and the back button steps back through the WebView history before closing the screen. The page
 * address carries the configured companyId after it passes through DES.encryptDES. Any exception
 * while building or loading that address is shown as a toast.
 */
package com.brasaza.quote;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.util.AppLog;
import com.brasaza.quote.util.Config;
import com.brasaza.quote.util.encryption.DES;

public class CompanyDetailActivity extends Activity {
	
	WebView wv = null;
	ProgressBar pb = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news);
		
		TextView title = (TextView) findViewById(R.id.newstitle);
		title.setText(R.string.app_company_title);
		Button cancle = (Button) findViewById(R.id.newsleft);
		pb = (ProgressBar) findViewById(R.id.newsProgress);
		cancle.setOnClickListener(cancleListener);
		
		wv = (WebView) findViewById(R.id.webview);
		wv.setWebViewClient(new WebViewClient() {
			// Loading every link in this same WebView keeps navigation on this screen, so the back
			// button can step through it.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pb.setVisibility(View.VISIBLE);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pb.setVisibility(View.INVISIBLE);
			}

			// The error description is shown as a toast, and the bar is hidden so it does not stay
			// visible after a failed load.
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				pb.setVisibility(View.INVISIBLE);
				Toast.makeText(CompanyDetailActivity.this, description, Toast.LENGTH_SHORT).show();
			}

		});
		try {
			String host = DES.encryptDES(Config.instance().getConfig(
					"companyId"), "CHANGEME");
			String url = String.format(
					"http://apps.quote.example:8068/getConpanyInfo.jsp"
							+ "?companyId=%s", host);
			AppLog.logDebug("Company Url :" + url);
			wv.loadUrl(url);
		} catch (Exception e) {
			Toast.makeText(this, "load page error:"+e.getCause(), Toast.LENGTH_SHORT).show();
		}
	}


	/**
	 * Back steps through pages visited in the WebView first; only when there is no history does it
	 * finish the activity.
	 */
	private View.OnClickListener cancleListener = new View.OnClickListener() {
		public void onClick(View v) {
			if (wv.canGoBack()) {
				wv.goBack();
			} else {
				finish();
			}

		}
	};
}
