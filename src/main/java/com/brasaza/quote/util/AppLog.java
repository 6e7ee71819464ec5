/*
 * Thin wrapper over android.util.Log, so every message, with or without a Throwable, shares one
 * tag and the debug level.
 */
package com.brasaza.quote.util;

import android.util.Log;

/**
 * All output goes to debug level under the tag "LXT".
 */
public class AppLog {

	public static final String TAG = "LXT";
	
	public static void logDebug(String message){
		Log.d(TAG, message);
	}
	
	public static void logDebug(String logData, Throwable e){
		Log.d(TAG, logData, e);
	}
}
