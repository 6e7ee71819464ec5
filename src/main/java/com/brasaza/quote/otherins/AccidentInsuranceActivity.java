/*
 * Shows the accident-insurance product list in a WebView. onCreate wires the title bar, progress
 * bar and page client, then builds a product.jsp URL from four DES-encrypted, URL-encoded values
 * and loads it. Back, from either the title button or the hardware key, steps through the
 * WebView's history before closing the screen. Pages can call the consult bridge to open the
 * dialer, but only while the current page is served from PRODUCT_HOST, which onPageStarted records
 * in pageHost.
 */
package com.brasaza.quote.otherins;

import android.app.Activity;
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

public class AccidentInsuranceActivity extends Activity {
	private static final String PRODUCT_HOST = "apps.quote.example";
	WebView wv = null;
	ProgressBar pb = null;
	/**
	 * Host of the page now loading. It is written on the UI thread in onPageStarted and read from
	 * the WebView's JavaScript bridge thread, hence volatile.
	 */
	private volatile String pageHost = null;

	@Override
	public void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.news );
		( ( TextView ) this.findViewById( R.id.newstitle ) ).setText( R.string.app_insure_accident );
		Button btn = (Button) this.findViewById( R.id.newsleft );
		pb = (ProgressBar) this.findViewById( R.id.newsProgress );
		btn.setOnClickListener( new View.OnClickListener() {

			@Override
			public void onClick( View v ) {
				if ( wv.canGoBack() ) {
					wv.goBack();
				} else {
					AccidentInsuranceActivity.this.finish();
				}
			}
		} );
		wv = (WebView) this.findViewById( R.id.webview );
		WebSettings webSettings = wv.getSettings();
		webSettings.setLoadWithOverviewMode( true );
		webSettings.setJavaScriptEnabled( true );
		wv.setWebChromeClient( new MyWebChromeClient() );
		// Exposes ConsultPlugin to page scripts as the object named consult.
		wv.addJavascriptInterface( new ConsultPlugin(), "consult" );
		wv.setWebViewClient( new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading( WebView view, String url ) {
				// Loading the link here and returning true keeps every navigation inside this
				// WebView instead of handing it to another app.
				view.loadUrl( url );
				return true;
			}

			@Override
			public void onPageStarted( WebView view, String url, Bitmap favicon ) {
				super.onPageStarted( view, url, favicon );
				// Set before the page can run script, so ConsultPlugin checks against the page now
				// loading. A null URL gives a null host, which never matches.
				pageHost = url == null ? null : Uri.parse( url ).getHost();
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
				Toast.makeText( AccidentInsuranceActivity.this, description, Toast.LENGTH_SHORT ).show();
			}
		} );
		// Any exception from reading config, encrypting or encoding lands in the catch, so no page
		// loads and only a toast is shown.
		try {
			String companyId = DES.encryptDES( Config.instance().getConfig( "companyId" ), "CHANGEME" );
			String category = DES.encryptDES( getResources().getString( R.string.app_product_accident_code ), "CHANGEME" );
			String memberID = DES.encryptDES( Config.instance().getConfig( "memberId" ), "CHANGEME" );
			String accessRole = DES.encryptDES( Config.instance().getConfig( "accessRole" ), "CHANGEME" );
			// Each value is URL-encoded after encryption because the ciphertext may hold
			// characters that would break the query string.
			String url = String.format( "http://apps.quote.example:8068/product.jsp?companyId=%s&category=%s&memberId=%s&accessRole=%s", URLEncoder.encode( companyId, "utf-8" ), URLEncoder.encode( category, "utf-8" ), URLEncoder.encode( memberID, "utf-8" ), URLEncoder.encode( accessRole, "utf-8" ) );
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
			// The back key is consumed by history navigation. Only when no history is left does
			// the default handling close the activity.
			return false;
		}
		return super.onKeyDown( keyCode, event );
	}

	private final class ConsultPlugin {

		@SuppressWarnings( "unused" )
		public void start( String mobile ) {
			// The comparison ignores case, so a host of APPS.QUOTE.EXAMPLE also passes. A null
			// number or any other host returns without effect.
			if ( mobile == null || !PRODUCT_HOST.equalsIgnoreCase( pageHost ) ) {
				return;
			}
			System.out.println( "call tel:" + mobile );
			// ACTION_DIAL opens the dialer with the number filled in; the user still places the
			// call.
			Intent intent = new Intent( Intent.ACTION_DIAL, Uri.fromParts( "tel", mobile, null ) );
			startActivity( intent );
		}
	}
}
