/*
 * Adds nothing to WebChromeClient; pages get the default behaviour wherever this client is set.
 */
package com.brasaza.quote.view;

import android.webkit.WebChromeClient;

/**
 * 页面用的WebChromeClient。
 * WebView只有设置了WebChromeClient才会显示页面脚本的alert、confirm对话框，
 * 这里用系统默认的对话框，进度条由各页面的WebViewClient处理。
 */
public class MyWebChromeClient extends WebChromeClient {

	public MyWebChromeClient() {
		super();
	}
}
