/*
 * Static helpers used across the app: network and version checks, input format checks, the
 * plate-prefix lookup for the current region, a banner URL built from Config and the screen width,
 * a ListView sizing routine and a main-thread error dialog. Each call stands alone. The only
 * shared state is the Pattern constants, compiled once when the class loads and used with
 * matches(), so the whole string must fit.
 */
package com.brasaza.quote.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.common.Constant;

import java.util.regex.Pattern;

/**
 * 应用公用工具类
 */
public class AppUtil {

	/**
	 * "1" followed by exactly ten more digits passes; ten or twelve digits in all fail.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1\\d{10}$");
	private static final Pattern EMAIL = Pattern
			.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");
	private static final Pattern ID = Pattern
			.compile("^(\\d{15}|\\d{17}[\\dXx])$");
	/**
	 * Accepts "12", "12.", "12.5" and ".5"; rejects ".", signs and exponents such as "-1" or
	 * "1e3".
	 */
	private static final Pattern NUMBER = Pattern
			.compile("^(\\d+(\\.\\d*)?|\\.\\d+)$");

	/**
	 * 网络是否可用
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// A missing ConnectivityManager counts as no network rather than as an error.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network gives null, which also reads as offline.
		return info != null && info.isConnected();
	}

	/**
	 * 当前版本名称 (PackageInfo.versionName), "" when it cannot be read
	 */
	public static String getAppVersionName(Context context) {
		PackageInfo info = getPackageInfo(context);
		if (info == null || info.versionName == null) {
			return "";
		}
		return info.versionName;
	}

	/**
	 * 当前版本号 (PackageInfo.versionCode), 0 when it cannot be read
	 */
	public static int getAppVersionCode(Context context) {
		PackageInfo info = getPackageInfo(context);
		return info == null ? 0 : info.versionCode;
	}

	private static PackageInfo getPackageInfo(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			AppLog.logDebug("getPackageInfo error:" + e.getLocalizedMessage());
			// The two version getters turn this null into "" or 0.
			return null;
		}
	}

	/**
	 * 公司Banner图片地址: the server answers it with the image for this screen width
	 */
	public static String getPicWebPath(Context context) {
		int width = context.getResources().getDisplayMetrics().widthPixels;
		// The format receives the company id first and the width in pixels second, e.g. 720 on a
		// 720-pixel-wide screen.
		return String.format(Constant.URL_COMPANY_BANNER, Config.instance()
				.getConfig(Constant.COMPANYID), width);
	}

	/**
	 * 手机号码: 11 digits starting with 1
	 */
	public static boolean checkMobile(String mobile) {
		return mobile != null && MOBILE.matcher(mobile).matches();
	}

	/**
	 * 邮箱地址
	 */
	public static boolean checkEmail(String email) {
		return email != null && EMAIL.matcher(email).matches();
	}

	/**
	 * 身份证号: 15 digits, or 17 digits and a digit or X
	 */
	public static boolean checkID(String id) {
		return id != null && ID.matcher(id).matches();
	}

	/**
	 * 是否为数字 (digits with an optional decimal part); "" is not
	 */
	public static boolean isNumeric(String str) {
		return str != null && NUMBER.matcher(str).matches();
	}

	/**
	 * 当前地域的车牌省份简称, e.g. "鄂"; R.array.province and R.array.province_abbr run
	 * in the same order
	 */
	public static String getCarLicenseText(Context context) {
		String[] provinces = context.getResources().getStringArray(
				R.array.province);
		String[] abbrs = context.getResources().getStringArray(
				R.array.province_abbr);
		String region = QuoteApplication.getRegion();
		// The loop stops at the shorter array, so a missing abbreviation can't index past its end;
		// only the first character of the abbreviation is returned.
		for (int i = 0; i < provinces.length && i < abbrs.length; i++) {
			if (provinces[i].equals(region) && abbrs[i].length() > 0) {
				return abbrs[i].substring(0, 1);
			}
		}
		// Used when the region matches no province or its abbreviation is empty.
		return "鄂";
	}

	/**
	 * 设置ListView高度为全部行的高度 (for a list inside a ScrollView)
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		// Before the first layout the width is 0, so rows are measured with no width limit instead
		// of a zero width.
		int widthSpec = listView.getWidth() > 0 ? View.MeasureSpec
				.makeMeasureSpec(listView.getWidth(), View.MeasureSpec.AT_MOST)
				: View.MeasureSpec.makeMeasureSpec(0,
						View.MeasureSpec.UNSPECIFIED);
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			if (item.getLayoutParams() == null) {
				item.setLayoutParams(new ViewGroup.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.WRAP_CONTENT));
			}
			item.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0,
					View.MeasureSpec.UNSPECIFIED));
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Dividers sit only between rows, hence count - 1; e.g. three 100px rows, a 2px divider
		// and 10px top and bottom padding give 300 + 4 + 20 = 324. An empty adapter gives just the
		// padding.
		int height = totalHeight + listView.getDividerHeight()
				* Math.max(adapter.getCount() - 1, 0)
				+ listView.getPaddingTop() + listView.getPaddingBottom();
		if (params == null) {
			params = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, height);
		} else {
			params.height = height;
		}
		listView.setLayoutParams(params);
	}

	/**
	 * 系统错误提示 (may be called from any thread)
	 */
	public static void showSystemAlert(final Context context) {
		// Posting to the main looper lets worker threads call this, because the dialog has to be
		// built and shown on the UI thread.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(context)
						.setTitle("提示")
						.setMessage("系统错误，请稍后重试")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			}
		});
	}
}
