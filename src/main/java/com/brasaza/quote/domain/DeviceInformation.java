/*
 * Collects this phone's identity and system details in one object. A new instance has all fields
 * null until readPhoneData fills them from the telephony service and android.os.Build.
 * readPhoneData returns the same object, so creation and reading can be chained.
 */
package com.brasaza.quote.domain;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

/**
 * 手机设备信息
 */
public class DeviceInformation {

	// IMEI
	private String deviceId;
	// 手机型号
	private String model;
	// 厂商
	private String manufacturer;
	// 系统版本
	private String osVersion;
	// SDK版本号
	private String sdkVersion;

	public DeviceInformation() {
	}

	/**
	 * 读取本机信息(需要READ_PHONE_STATE权限)
	 */
	public DeviceInformation readPhoneData(Context context) {
		// getDeviceId needs the READ_PHONE_STATE permission named above.
		TelephonyManager tm = (TelephonyManager) context
				.getSystemService(Context.TELEPHONY_SERVICE);
		deviceId = tm.getDeviceId();
		// The id is not always available, so null becomes "" and getDeviceId never returns null
		// after this call.
		if (deviceId == null) {
			deviceId = "";
		}
		model = Build.MODEL;
		manufacturer = Build.MANUFACTURER;
		osVersion = Build.VERSION.RELEASE;
		// The API level number as text, for example 19 becomes "19".
		sdkVersion = String.valueOf(Build.VERSION.SDK_INT);
		// Returns this, so new DeviceInformation().readPhoneData(context) gives a filled object in
		// one line.
		return this;
	}

	public String getDeviceId() {
		return deviceId;
	}

	public String getModel() {
		return model;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getOsVersion() {
		return osVersion;
	}

	public String getSdkVersion() {
		return sdkVersion;
	}
}
