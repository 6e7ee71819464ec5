/*
 * Shows the policy list page from the server in a WebView, using the same layout as the news
 * screen but with the policy title. The stored login name and company id are DES-encrypted into
 * the page query before loading. Links open inside the same WebView, and the progress bar shows
 * only between page start and finish or error. The title-bar button and the hardware back key step
 * back through the WebView history first and close the activity only when none is left.
 */
package com.brasaza.quote;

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

import com.brasaza.quote.util.Config;
import com.brasaza.quote.util.encryption.DES;
import com.brasaza.quote.util.AppLog;

import java.util.HashMap;
import java.util.Map;

public class PolicyActivity extends Activity{
	
	WebView wv=null;
	ProgressBar pb=null;
    /**
     * Back button: steps back in WebView history when possible, else finishes the activity.
     */
    private View.OnClickListener cancleListener = new View.OnClickListener(){
    	
		@Override
		public void onClick(View v) {
			if (wv.canGoBack()){
				wv.goBack();
			}else{
				PolicyActivity.this.finish();
			}
			
		}
    };	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		
		//setup titlebar:
		TextView title=(TextView)findViewById(R.id.newstitle);
		title.setText(R.string.app_main_policy);
		final Button cancle=(Button)findViewById(R.id.newsleft);
		pb=(ProgressBar)findViewById(R.id.newsProgress);
		
		cancle.setOnClickListener(cancleListener);
		
		Map<String, String> extraHeaders = new HashMap<String, String>();    // 自定义头信息
		extraHeaders.put("Accept", "text/html");    //头信息
		extraHeaders.put("Accept-Language", "zh-CN");    //头信息
		
		wv=(WebView)findViewById(R.id.webview);
	  	WebSettings mWebSettings=wv.getSettings();
	  	mWebSettings.setLoadWithOverviewMode(true);    //加载
	  	mWebSettings.setJavaScriptEnabled(true);
	  	mWebSettings.setBuiltInZoomControls(true);       //放大//缩小 
	  	wv.setWebViewClient(new WebViewClient() {      //加载
	  		
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Returning true after loading here keeps tapped links inside this WebView instead
				// of handing them to the system.
				view.loadUrl(url);
				return true; 
			}
			@Override
			public void onPageStarted(WebView view, String url,Bitmap favicon) { 
				super.onPageStarted(view, url, favicon);
				pb.setVisibility(View.VISIBLE);
				
			}
			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				pb.setVisibility(View.GONE);
			}
			@Override
			public void onReceivedError(WebView view, int errorCode,String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Errors hide the progress bar and show the WebView's description text in a toast.
				pb.setVisibility(View.GONE);
				//toast
				Toast.makeText(PolicyActivity.this, description,Toast.LENGTH_SHORT).show();
			}
		});
	  	try{
	  		
	  		// Any exception from Config or encryption skips loading and shows a toast with the
	  		// exception's cause, which may print as "null".
	  		String accountid = DES.encryptDES(Config.instance().getConfig("loginName"), "CHANGEME");  //加密
	  		String companyid = DES.encryptDES(Config.instance().getConfig("companyId"), "CHANGEME");  //加密
	  		String url = String.format("http://apps.example:8068/getPolicyList.jsp?accountId=%s&companyId=%s",accountid,companyid);   //从服务器获取数据
	  		AppLog.logDebug("News Url :" + url);
	  		wv.loadUrl(url);   //载入URL
	  		
		  } catch (Exception e) {
			 Toast.makeText(this, "页面加载出错:" + e.getCause(), Toast.LENGTH_SHORT).show();
		  }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		boolean isKey=false;
		// Back is handled here only when there is page history; otherwise default key handling
		// applies, and for back that closes the activity.
		if ((keyCode==KeyEvent.KEYCODE_BACK)&&wv.canGoBack()){
			wv.goBack();
			isKey=true;
		}else{
			isKey=super.onKeyDown(keyCode, event);
		}
		return isKey;
	}
}
