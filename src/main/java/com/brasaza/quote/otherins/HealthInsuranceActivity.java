/*
 * Shows the health-insurance product list in a WebView. It is built like the accident screen but
 * uses the health category code and has no script bridge. onCreate wires the title bar, progress
 * bar and page client, then loads a product.jsp URL whose four query values are DES-encrypted and
 * URL-encoded. Back, from the title button or the hardware key, walks the WebView's history before
 * closing.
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

public class HealthInsuranceActivity extends Activity {
	/**
	 * Both are set in onCreate and used by the click handler, page client and key handler, which
	 * all run only after that.
	 */
	WebView wv = null;
	ProgressBar pb = null;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.news );
		( ( TextView ) this.findViewById( R.id.newstitle ) ).setText( R.string.app_insure_health );
		Button btn = (Button) this.findViewById( R.id.newsleft );
		pb = (ProgressBar) this.findViewById( R.id.newsProgress );
		btn.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				// Steps back through pages first; the activity closes only when there is no
				// history left.
				if ( wv.canGoBack() ) {
					wv.goBack();
				} else {
					HealthInsuranceActivity.this.finish();
				}
			}
		} );
		wv = (WebView) this.findViewById( R.id.webview );
		WebSettings webSettings = wv.getSettings();
		webSettings.setLoadWithOverviewMode( true );
		webSettings.setJavaScriptEnabled( true );
		wv.setWebViewClient( new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading( WebView view, String url ) {
				// Returning true after loading here keeps followed links inside this WebView
				// rather than opening another app.
				view.loadUrl( url );
				return true;
			}

			@Override
			public void onPageStarted( WebView view, String url, Bitmap favicon ) {
				super.onPageStarted( view, url, favicon );
				// The bar stays visible from page start until the page finishes or fails.
				pb.setVisibility( View.VISIBLE );
			}

			@Override
			public void onPageFinished( WebView view, String url ) {
				super.onPageFinished( view, url );
				pb.setVisibility( View.GONE );
			}

			@Override
			public void onReceivedError( WebView view, int errorCode, String description, String failingUrl ) {
				super.onReceivedError( view, errorCode, description, failingUrl );
				pb.setVisibility( View.GONE );
				// The WebView's own error description is shown as is, after the bar is hidden.
				Toast.makeText( HealthInsuranceActivity.this, description, Toast.LENGTH_SHORT ).show();
			}
		} );
		// Any exception while reading config, encrypting or encoding skips the load and shows a
		// toast, leaving the WebView empty.
		try {
			String companyId = DES.encryptDES( Config.instance().getConfig( "companyId" ), "CHANGEME" );
			String category = DES.encryptDES( getResources().getString( R.string.app_product_health_code ), "CHANGEME" );
			String memberId = DES.encryptDES( Config.instance().getConfig( "memberId" ), "CHANGEME" );
			String accessRole = DES.encryptDES( Config.instance().getConfig( "accessRole" ), "CHANGEME" );
			// Values are URL-encoded after encryption so ciphertext characters cannot break the
			// query string.
			String url = String.format( "http://apps.quote.example:8068/product.jsp?companyId=%s&category=%s&memberId=%s&accessRole=%s", URLEncoder.encode( companyId, "utf-8" ), URLEncoder.encode( category, "utf-8" ), URLEncoder.encode( memberId, "utf-8" ), URLEncoder.encode( accessRole, "utf-8" ) );
			AppLog.logDebug( "url:" + url );
			wv.loadUrl( url );
		} catch ( Exception e ) {
			Toast.makeText( this, "data error", Toast.LENGTH_SHORT ).show();
		}
	}

	@Override
	public boolean onKeyDown( int keyCode, KeyEvent event ) {
		if ( ( keyCode == KeyEvent.KEYCODE_BACK ) && wv.canGoBack() ) {
			wv.goBack();
			// Consumes the key after going back; the default handling, which closes the screen,
			// runs only when there is no history.
			return false;
		}
		return super.onKeyDown( keyCode, event );
	}
}
