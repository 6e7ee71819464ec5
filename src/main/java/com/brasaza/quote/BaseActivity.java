/*
 * Base class for the app's screens: on creation it keeps the application object and the screen
 * width in pixels for subclasses.
 */
package com.brasaza.quote;

import android.app.Activity;
import android.os.Bundle;

/**
 * 主界面的基类：取得应用对象和屏幕宽度
 */
public class BaseActivity extends Activity {

	protected QuoteApplication mApplication;

	// 屏幕宽度(像素)
	protected int mScreenWidth;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast succeeds only if the manifest names QuoteApplication as the application class.
		mApplication = (QuoteApplication) getApplication();
		// Measured once in onCreate, so it is the width in the orientation the screen was created
		// in.
		mScreenWidth = getResources().getDisplayMetrics().widthPixels;
	}
}
