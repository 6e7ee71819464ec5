/*
 * Shows insurance products of one category in a WebView, loading a product page whose query
 * parameters are DES-encrypted, URL-encoded config values. Navigation on the same scheme, host and
 * port as that first URL stays in the WebView, and any other link is handed to the system as an
 * ACTION_VIEW intent. Page scripts can call consult.start(...) to open the consult screen, but
 * only while the current page passes the same origin check. productUri is written once in onCreate
 * and currentUrl on each page start, and both are read on the JavaScript bridge thread, which is
 * why they are volatile.
 */
package com.brasaza.quote.otherins;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.R;
import com.brasaza.quote.util.Config;
import com.brasaza.quote.util.encryption.DES;
import com.brasaza.quote.util.AppLog;
import com.brasaza.quote.view.MyWebChromeClient;

import java.net.URLEncoder;

public class OtherInsuranceActivity extends Activity {

	private WebView wv = null;
	private ProgressBar pb = null;
	/**
	 * Action of the intent that ConsultPlugin.start fires; if no activity handles it,
	 * startActivity throws ActivityNotFoundException, which start does not catch.
	 */
	private String ACTION_CONSULT = "com.brasaza.consult";
	/**
	 * Holds a string resource id taken from the intent, not a plain number: it is matched against
	 * R.string codes for the title, resolved with getString for the request, and forwarded to the
	 * consult screen.
	 */
	private int categoryId;
	private volatile Uri productUri = null;
	private volatile String currentUrl = null;

	/**
	 * Compares only scheme, host and port with productUri, ignoring path and query; a null base or
	 * url gives false. Example: if productUri has port 8068 and a link on the same host omits the
	 * port, getPort() returns -1, so the link counts as external.
	 */
	private boolean isProductPage(String url) {
		Uri base = productUri;
		if (base == null || url == null) {
			return false;
		}
		Uri uri = Uri.parse(url);
		return base.getScheme() != null
				&& base.getScheme().equalsIgnoreCase(uri.getScheme())
				&& base.getHost() != null
				&& base.getHost().equalsIgnoreCase(uri.getHost())
				&& base.getPort() == uri.getPort();
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.news);

		TextView tv = (TextView) findViewById(R.id.newstitle);
		// Defaults to 0 when the extra is missing; the title then stays unset, and getString(0)
		// below throws, landing in the catch that shows a toast.
		categoryId = getIntent().getIntExtra("categoryId", 0);
		switch (categoryId) {
		case R.string.app_product_accident_code:// 意外险
			tv.setText(getResources().getString(R.string.app_product_accident));
			break;
		case R.string.app_product_property_code: // 财产险
			tv.setText(getResources().getString(R.string.app_product_property));
			break;
		case R.string.app_product_life_code: // 寿险
			tv.setText(getResources().getString(R.string.app_product_life));
			break;
		case R.string.app_product_health_code: // 健康险
			tv.setText(getResources().getString(R.string.app_product_health));
			break;
		default:
			break;
		}
		Button btn = (Button) findViewById(R.id.newsleft);
		pb = (ProgressBar) findViewById(R.id.newsProgress);
		// The listener reads wv only when clicked, after onCreate has assigned it.
		btn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (wv.canGoBack()) {
					wv.goBack();
				} else {
					finish();
				}
			}
		});

		wv = (WebView) findViewById(R.id.webview);

		WebSettings webSettings = wv.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		wv.setWebChromeClient(new MyWebChromeClient());
		wv.addJavascriptInterface(new ConsultPlugin(), "consult");
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Both branches return true, so the WebView never loads a non-matching URL itself;
				// an external link with no handler is only logged.
				if (isProductPage(url)) {
					view.loadUrl(url);
					return true;
				}
				try {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
				} catch (ActivityNotFoundException e) {
					AppLog.logDebug("no handler for url:" + url);
				}
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				// Recorded so ConsultPlugin can check the origin of the page that is calling it.
				currentUrl = url;
				pb.setVisibility(View.VISIBLE);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pb.setVisibility(View.GONE);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				pb.setVisibility(View.GONE);
				Toast.makeText(OtherInsuranceActivity.this, description,
						Toast.LENGTH_SHORT).show();
			}
		});
		try {
			String companyId = DES.encryptDES(
					Config.instance().getConfig("companyId"), "YOUR_KEY");
			String category = DES.encryptDES(getResources().getString(
					categoryId), "YOUR_KEY");
			String memberID = DES.encryptDES(
					Config.instance().getConfig("memberId"), "YOUR_KEY");
			String accessRole = DES.encryptDES(
					Config.instance().getConfig("accessRole"), "YOUR_KEY");
			String url = String.format(
					"http://apps.quote.example:8068/product.jsp?companyId=%s&category=%s&memberId=%s&accessRole=%s",
					URLEncoder.encode(companyId, "utf-8"),
					URLEncoder.encode(category, "utf-8"),
					URLEncoder.encode(memberID, "utf-8"),
					URLEncoder.encode(accessRole, "utf-8"));
			AppLog.logDebug("url:" + url);
			// Set before loadUrl so redirects and links from the first page are already recognised
			// by isProductPage.
			productUri = Uri.parse(url);
			wv.loadUrl(url);
		} catch (Exception e) {
			Toast.makeText(this, e.getLocalizedMessage(), Toast.LENGTH_SHORT)
					.show();
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through WebView history first; only when no history is left does the default
		// handling close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
			wv.goBack();
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	private final class ConsultPlugin {

		/**
		 * Runs on the bridge thread. Calls made while the current page is off the product origin
		 * are ignored. Otherwise every argument, plus this screen's categoryId, is forwarded as an
		 * extra under a matching key.
		 */
		public void start(String productId, String productName,
				String productType, String companyId, String companyName,
				String memberId, String insurer) {
			if (!isProductPage(currentUrl)) {
				return;
			}
			// 在此处调用android的方法
			System.out.println("call tel:" + productId + "," + productName + ","
					+ productType + "," + companyId + "," + companyName + ","
					+ memberId);
			Intent i = new Intent(ACTION_CONSULT);
			i.putExtra("productId", productId);
			i.putExtra("productName", productName);
			i.putExtra("productType", productType);
			i.putExtra("companyId", companyId);
			i.putExtra("companyName", companyName);
			i.putExtra("memberId", memberId);
			i.putExtra("insurer", insurer);
			i.putExtra("categoryId", categoryId);
			startActivity(i);
		}

	}
}
