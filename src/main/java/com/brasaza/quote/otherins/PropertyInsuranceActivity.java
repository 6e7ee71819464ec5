/*
 * Shows the property-insurance product page in a WebView for a fixed category, building its URL
 * from DES-encrypted, URL-encoded config values. Every link, whatever its host, is loaded in the
 * same WebView, and a progress bar tracks each page load. Back navigation, from the title button
 * or the device key, walks the WebView history before closing the activity.
 */
package com.brasaza.quote.otherins;

import android.app.Activity;
import android.graphics.Bitmap;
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

import java.net.URLEncoder;

/**
 * 财产险
 * 
 */
public class PropertyInsuranceActivity extends Activity {

    /**
     * Assigned in onCreate after the back-button listener is created; the listener reads it only
     * on click.
     */
    WebView wv = null;
    ProgressBar pb = null;

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.news);

        TextView tv = (TextView) findViewById(R.id.newstitle);
        tv.setText(R.string.app_insure_property);
        Button btn = (Button) findViewById(R.id.newsleft);
        pb = (ProgressBar) findViewById(R.id.newsProgress);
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

        wv.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loads every requested URL in this WebView and returns true, so no link leaves
                // for an external app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shown on every page start, including redirects, and hidden again when the page
                // finishes or an error is reported.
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
                Toast.makeText(PropertyInsuranceActivity.this, description,
                        Toast.LENGTH_SHORT).show();
            }
        });
        try {
            String companyId = DES.encryptDES(
                    Config.instance().getConfig("companyId"), "YOUR_KEY");
            // Encrypts the text of the property code resource rather than a category from the
            // intent, so this screen always requests the same category.
            String category = DES.encryptDES(
                    getResources().getString(R.string.app_product_property_code),
                    "YOUR_KEY");
            String memberId = DES.encryptDES(
                    Config.instance().getConfig("memberId"), "YOUR_KEY");
            String accessRole = DES.encryptDES(
                    Config.instance().getConfig("accessRole"), "YOUR_KEY");
            // Each encrypted value is URL-encoded because it may contain characters that are
            // reserved in a query string.
            String url = String
                    .format("http://apps.quote.example:8068/product.jsp?companyId=%s&category=%s&memberId=%s&accessRole=%s",
                            URLEncoder.encode(companyId, "utf-8"),
                            URLEncoder.encode(category, "utf-8"),
                            URLEncoder.encode(memberId, "utf-8"),
                            URLEncoder.encode(accessRole, "utf-8"));
            AppLog.logDebug("url:" + url);
            wv.loadUrl(url);
        } catch (Exception e) {
            // Any failure while building or encrypting the parameters leaves the WebView blank and
            // shows a fixed message; the exception itself is not logged.
            Toast.makeText(this, "data error", Toast.LENGTH_SHORT).show();
        }
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes back presses while history remains; otherwise the default handler finishes the
        // activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && wv.canGoBack()) {
            wv.goBack();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
