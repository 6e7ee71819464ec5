/*
 * Sends this device's details to the server's device address once, off the main thread. It reads
 * the details kept on QuoteApplication, puts five fields into request parameters, and hands them
 * to a RequestClient. The response is ignored, and a failure is only logged.
 */
package com.brasaza.quote.common;

import android.content.Context;
import android.os.AsyncTask;

import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.domain.DeviceInformation;
import com.brasaza.quote.util.AppLog;

/**
 * 启动任务：把本机设备信息提交到服务器(设备注册信息)，不处理返回结果
 */
public class StartTask extends AsyncTask<Void, Void, Void> {

	/**
	 * Passed to RequestClient along with the URL.
	 */
	private Context context;

	public StartTask(Context context) {
		this.context = context;
	}

	@Override
	protected Void doInBackground(Void... params) {
		DeviceInformation info = QuoteApplication.myDeviceInformation;
		// Without device details there is nothing to send, so no request is made.
		if (info == null) {
			return null;
		}
		try {
			RequestParams requestParams = new RequestParams();
			// The order of adds is the order of the parameters in RequestParams.
			requestParams.add("deviceId", info.getDeviceId());
			requestParams.add("model", info.getModel());
			requestParams.add("manufacturer", info.getManufacturer());
			requestParams.add("osVersion", info.getOsVersion());
			requestParams.add("sdkVersion", info.getSdkVersion());

			RequestClient client = new RequestClient(Constant.URL_DEVICE, context);
			client.setParameter(requestParams);
			// Whatever execute returns is not kept, so the server's answer has no effect here.
			client.execute();
		} catch (Exception e) {
			AppLog.logDebug("StartTask:" + e);
		}
		return null;
	}
}
