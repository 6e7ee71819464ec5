/*
 * Shows the claims service page in a WebView with a back button and a progress bar. The
 * constructor inflates the layout, finds the views and wires the back button to the open listener,
 * then init loads the page. A WebViewClient shows the progress bar while a page loads and hides it
 * when loading ends or fails. A script object named tels lets the page open the phone dialer.
 */
package com.brasaza.quote.menu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.view.FlipperLayout.OnOpenListener;

/**
 * 理赔服务
 * 
 */
public class ClaimServing {

	private Context mContext;
	private QuoteApplication mApplication;
	private View mClaimServing;

	private OnOpenListener mOnOpenListener;

	private Button backbtn;

	private ProgressBar pb;
	private WebView wv = null;
	public ClaimServing(Context c, QuoteApplication app) {
		mContext = c;
		mApplication = app;
		mClaimServing = LayoutInflater.from(c).inflate(R.layout.serving, null);
		findViewById();
		setListener();
		init();
	}

	private void findViewById() {
		backbtn = (Button) mClaimServing.findViewById(R.id.newsleft);
		pb = (ProgressBar) mClaimServing.findViewById(R.id.newsProgress);
		wv = (WebView) mClaimServing.findViewById(R.id.webview);
	}

	private void setListener() {
		backbtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (mOnOpenListener != null) {
					mOnOpenListener.open();
				}
			}
		});
	}

	/**
	 * 页面初始化
	 */
	private void init() {
		WebSettings webSettings=wv.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		// Page scripts see TelPlugin under the name tels, which works only because JavaScript is
		// enabled above.
		wv.addJavascriptInterface(new TelPlugin(), "tels");
		wv.setWebViewClient(new WebViewClient(){

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				pb.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				// INVISIBLE rather than GONE keeps the bar's space in the layout, so the page does
				// not shift.
				pb.setVisibility(View.INVISIBLE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				pb.setVisibility(View.INVISIBLE);
				// The description from the WebView is shown as is in a short toast.
				Toast.makeText(mContext, description, Toast.LENGTH_SHORT).show();
			}
			
		});
		wv.loadUrl("http://apps.quote.example:8068/lpfw.html");
	
	}

	public View getView() {
		return mClaimServing;
	}

	public void setOnOpenListener(OnOpenListener openListener) {
		mOnOpenListener = openListener;
	}
	
	/**
	 * 供页面脚本调用的拨号接口
	 */
	private final class TelPlugin
	{		
		public void call(String mobile)
		{
			// ACTION_DIAL only fills the dialer, so "123" becomes tel:123 and the user must still
			// press call.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + mobile));
			mContext.startActivity(intent);
		}
	}

}
