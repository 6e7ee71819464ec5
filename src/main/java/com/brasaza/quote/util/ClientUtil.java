/*
 * Static client helpers: money and date formatting through shared formatter instances, process
 * exit, and blocking HTTP GETs through one shared client. Callers assign loading when they show a
 * dialog, then send any message to handler from any thread to close it on the UI thread. Both
 * fetch methods tag the URL with the app version and decode the body as GBK.
 */
package com.brasaza.quote.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

/**
 * 提供Client相关的一系列方法
 */
public class ClientUtil {

	public static ProgressDialog loading;
	
	/**
	 * "#.00" forces two decimals but gives no leading zero: 12.5 gives "12.50" and 0.5 gives
	 * ".50".
	 */
	public static DecimalFormat DF_4_MONEY = new DecimalFormat("#.00");
	
	public static String getShowMoney(String money){
		return YUAN + money;
	}
	
	public static String getShowMoney(double money){
		return YUAN + DF_4_MONEY.format(money);
	}
	
	public static String DATE_FORMAT = "yyyy-MM-dd HH:mm";
	
	public static String TIME_FORMAT = "HH:mm";
	
	public static String DATE_ONLY_FORMAT = "yyyy-MM-dd";
	
	public static SimpleDateFormat DATE_FORMATTER = new SimpleDateFormat(DATE_FORMAT);
	
	public static SimpleDateFormat TIME_FORMATTER = new SimpleDateFormat(TIME_FORMAT);
	
	public static SimpleDateFormat DATE_ONLY_FORMATTER = new SimpleDateFormat(DATE_ONLY_FORMAT);
	
	public static final String YUAN = "￥";
	
	public static String format(Date date){
		return DATE_FORMATTER.format(date);
	}
	
	public static String format(long dateTime){
		return DATE_FORMATTER.format(new Date(dateTime));
	}
	
	public static String formatTime(Date date){
		return TIME_FORMATTER.format(date);
	}
	
	public static String formatTime(long dateTime){
		return TIME_FORMATTER.format(new Date(dateTime));
	}
	
	public static String formatDateOnly(Date date){
		return DATE_ONLY_FORMATTER.format(date);
	}
	
	public static Date getTomorrow(){
		// Adds a fixed 86400000 ms (24 × 60 × 60 × 1000), so the result is exactly 24 hours ahead
		// at the same time of day.
		return new Date(Calendar.getInstance().getTime().getTime() + 86400000);
	}
	
	public static Date parse(String str) throws ParseException{
		return DATE_FORMATTER.parse(str);
	}
	
	public static void closeApplication() {
		// The no-argument Handler binds to the calling thread's Looper, so the caller needs one;
		// the zero-delay post lets the current message finish before exit.
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				System.exit(0);
			}
		}, 0);

	}

	/**
	 * Bound to the main looper; the message content is ignored, and each message only dismisses
	 * loading if it is showing.
	 */
	public static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (loading != null && loading.isShowing()) {
				loading.dismiss();
			}
		}
	};
	
	static DefaultHttpClient client = new DefaultHttpClient();

	public static String getStringFromUrl(String url, Context activity) {
		String CLIENT_VERSION = "Android_"+AppUtil.getAppVersionName(activity).replace('.', '_');
		String finalUrl;
		// Version "1.2.0" becomes "Android_1_2_0"; "a/b?x=1" then gets "&ver=Android_1_2_0", while
		// a URL without "?" gets "?ver=" instead.
		if (url.indexOf("?") != -1) {
			finalUrl = url + "&ver=" + CLIENT_VERSION;
		} else {
			finalUrl = url + "?ver=" + CLIENT_VERSION;
		}
		HttpGet get = new HttpGet(finalUrl);
		try {
			get.setHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=utf-8");
			HttpResponse response = client.execute(get);
			// Status 200 and status 500 both return the GBK-decoded body; any other status, or any
			// exception, falls through to "".
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(), "GBK");
			} else if(response.getStatusLine().getStatusCode() == 500) {
				return EntityUtils.toString(response.getEntity(), "GBK");
			}
		} catch (Exception e) {
			AppLog.logDebug("getStringFromUrl error: " + finalUrl, e);
		}
		return "";
	}
	
	/**
	 * Same request and result rules as getStringFromUrl; only the log message differs.
	 */
	public static String getStringFromUrlSilence(String url, Context activity) {
		String CLIENT_VERSION = "Android_"+AppUtil.getAppVersionName(activity).replace('.', '_');
		String finalUrl;
		if (url.indexOf("?") != -1) {
			finalUrl = url + "&ver=" + CLIENT_VERSION;
		} else {
			finalUrl = url + "?ver=" + CLIENT_VERSION;
		}
		HttpGet get = new HttpGet(finalUrl);
		try {
			get.setHeader("Content-Type",
					"application/x-www-form-urlencoded; charset=utf-8");
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(response.getEntity(), "GBK");
			}else if(response.getStatusLine().getStatusCode() == 500) {
				return EntityUtils.toString(response.getEntity(), "GBK");
			}
		} catch (Exception e) {
			AppLog.logDebug("getStringFromUrlSilence error", e);
		}
		return "";
	}
}
