/*
 * Shows the user's activity log in a WebView and lets the user clear it. The page address carries
 * the login name from config, DES-encrypted and URL-encoded, as its uid parameter. Each page load
 * shows a progress dialog kept in ClientUtil.loading and posts message 0 to ClientUtil.handler
 * when it finishes. The clear button asks for confirmation, sends a clear request, and on success
 * reloads the page.
 */
package com.brasaza.quote.more.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.brasaza.quote.R;
import com.brasaza.quote.common.RequestListener;
import com.brasaza.quote.common.RequestParams;
import com.brasaza.quote.common.RequestTask;
import com.brasaza.quote.util.ClientUtil;
import com.brasaza.quote.util.Config;
import com.brasaza.quote.util.encryption.DES;
import org.json.JSONObject;

import java.net.URLEncoder;

public class LogActivity extends Activity implements RequestListener {
	WebView wv;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);

		wv = (WebView) findViewById(R.id.webview);
		WebSettings webSettings = wv.getSettings();
		// JavaScript is enabled for the log page, and overview mode fits the page width to the
		// screen.
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		wv.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				// A new dialog is shown on every page start, including the reload after clearing;
				// the user can cancel it with back.
				ClientUtil.loading = ProgressDialog.show(
						LogActivity.this, null, "正在获取数据，请稍候。。。", true, true);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// End of loading is signalled through the shared handler; this callback does not
				// touch the dialog itself.
				ClientUtil.handler.sendEmptyMessage(0);

			}
		});

		// Any exception while encrypting or encoding the login name is only printed, and no page
		// is loaded.
		try {

			wv.loadUrl(String.format("http://apps.quote.example:8068/user/userLog.jsp?uid=%s",
					URLEncoder.encode(DES.encryptDES(Config.instance()
							.getConfig("loginName"), "CHANGEME")), "utf-8"));

		} catch (Exception e) {
			e.printStackTrace();
		}

		init();

	}

	public void init() {
		Button cancel = (Button) findViewById(R.id.newsleft);
		// The right title button serves as the clear-log button.
		Button edit = (Button) findViewById(R.id.right);
		TextView text = (TextView) findViewById(R.id.newstitle);
		text.setText(R.string.app_user_log_title);
		cancel.setText(R.string.app_dialog_messge_back);
		cancel.setVisibility(View.VISIBLE);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				LogActivity.this.finish();
			}
		});

		edit.setText(R.string.app_user_log_clear);
		edit.setVisibility(View.VISIBLE);
		edit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showDialog();

			}
		});

	}

	private void clearLog() {
		// Sends no parameters and sets no request time; onSuccess here ignores the request time.
		RequestTask task = new RequestTask(this);
		task.setRequestListener(this);
		RequestParams params = new RequestParams();
		task.setRequestParams(params);
		task.execute(new String[] { "http://apps.quote.example:8068/user/clearLog.jsp" });

	}

	private void showDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		// The dialog cannot be cancelled, so the user must press OK or Cancel; only OK sends the
		// clear request.
		builder.setMessage(R.string.app_user_log_clear_confirm)
				.setTitle(R.string.app_dialog_messge_title)
				.setCancelable(false)
				.setPositiveButton(R.string.app_main_backpreessed_ok,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								clearLog();

							}
						})
				.setNegativeButton(R.string.app_dialog_messge_cancel,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.cancel();
							}
						});
		AlertDialog alert = builder.create();
		alert.show();

	}

	@Override
	protected void onResume() {
		super.onResume();
		overridePendingTransition(R.anim.push_left_in, R.anim.push_left_out);
	}

	@Override
	public void onFailed(String errormsg, int requestTime) {
		Toast.makeText(LogActivity.this, errormsg, Toast.LENGTH_LONG).show();

	}

	@Override
	public void onSuccess(JSONObject json, int requestTime) {
		try {
			// Reloading requests the same address again, so the page is fetched anew after the
			// clear and the progress dialog shows again.
			wv.reload();

		} catch (Exception e) {
			Toast.makeText(LogActivity.this, e.getLocalizedMessage(),
					Toast.LENGTH_LONG).show();
		}

	}

}
