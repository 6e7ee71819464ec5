/*
 * Shows a news list page from the server in a WebView under a title bar with a back button. On
 * create it DES-encrypts the stored login name and company id and puts them into the page query.
 * Links tapped in the page load in the same WebView, and the progress bar is visible only while a
 * page is loading. The title-bar button and the hardware back key both step back through the
 * WebView history, and leave the activity only when there is no history left.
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

public class NewsActivity extends Activity{
   
	WebView wv=null;
	ProgressBar pb=null;
	
    /**
     * Goes back one page while history exists; otherwise closes the activity.
     */
    private View.OnClickListener cancleListener = new View.OnClickListener(){  //返回
    	
		@Override
		public void onClick(View v) {
			if (wv.canGoBack()){
				wv.goBack();
			}else{
				NewsActivity.this.finish();
			}
			
		}
    };	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news);
		
		//setup titlebar:
		TextView title=(TextView)findViewById(R.id.newstitle);  //标题
		title.setText(R.string.app_main_news);
		final Button cancle=(Button)findViewById(R.id.newsleft);  //返回
		pb=(ProgressBar)findViewById(R.id.newsProgress);    //进度条
		
		cancle.setOnClickListener(cancleListener);    //注册返回事件
		
		wv=(WebView)findViewById(R.id.webview);   //内容WEB
	  	WebSettings mWebSettings=wv.getSettings();   //加载WEB
	  	mWebSettings.setLoadWithOverviewMode(true);   //加载
	  	mWebSettings.setJavaScriptEnabled(true);      //支持脚本
	  	mWebSettings.setBuiltInZoomControls(true);       //放大//缩小 
	  	wv.setWebViewClient(new WebViewClient() {
	  		
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				
				// Loading the link here and returning true keeps navigation inside this WebView
				// rather than passing it to another app.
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
				// On a load error the bar is hidden and the WebView's error description is shown
				// as a toast.
				pb.setVisibility(View.GONE);
				//toast
				Toast.makeText(NewsActivity.this, description,Toast.LENGTH_SHORT).show();
			}
		});
	  	
	  	try{
	  		
	  		// If a Config lookup or the encryption throws, the page is never loaded. The toast
	  		// then shows the exception's cause, which prints as "null" when there is none.
	  		String accountid = DES.encryptDES(Config.instance().getConfig("loginName"), "CHANGEME");  //加密
	  		String companyid = DES.encryptDES(Config.instance().getConfig("companyId"), "CHANGEME");  //加密
	  		String url = String.format("http://apps.example:8068/getNewsList.jsp?accountId=%s&companyId=%s",accountid,companyid);   //从服务器获取数据
	  		AppLog.logDebug("News Url :" + url);
	  		wv.loadUrl(url);   //载入URL
	  		
		  } catch (Exception e) {
			 Toast.makeText(this, "页面加载出错:" + e.getCause(), Toast.LENGTH_SHORT).show();
		  }
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		
		boolean isKey=false;
		// Back is consumed only when the WebView can go back. Any other key, or back with no
		// history, goes to the default handling, which for back closes the activity.
		if ((keyCode==KeyEvent.KEYCODE_BACK)&&wv.canGoBack()){
			wv.goBack();
			isKey=true;
		}else{
			isKey=super.onKeyDown(keyCode, event);
		}
		return isKey;
	}	
}
