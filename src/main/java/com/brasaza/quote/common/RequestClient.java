/*
 * Builds one form-encoded POST for a given endpoint and sends it with the Apache HttpClient. The
 * constructor checks the network and prepares the client and headers, setParameter fills the body,
 * and execute attaches that body and sends it. execute relies on setParameter having run first,
 * since only setParameter creates the parameter list. Every value sent, the header token included,
 * is DES-encrypted with the same fixed key, while parameter names stay plain.
 */
package com.brasaza.quote.common;

import android.content.Context;

import com.brasaza.quote.R;
import com.brasaza.quote.util.AppUtil;
import com.brasaza.quote.util.Config;
import com.brasaza.quote.util.encryption.DES;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

/**
 * 网络通信相关类
 */

public class RequestClient {
	
	// HTTP请求的公用参数
	private HttpClient client;
	private HttpPost post;
	private List<NameValuePair> nameValuePairs;
	private Context context;

	/**
	 * 构造请求对象
	 * 
	 * @param url
	 * @param context
	 * @throws Exception
	 */
	public RequestClient(String url, Context context) throws Exception{

		this.context = context;

		// 网络不可用提示
		if (!AppUtil.isNetworkAvailable(context)) {
			// Thrown before any connection is made; RequestTask passes this HttpException's
			// localized message to its listener as the failure text.
			throw new HttpException(context.getResources().getString(
					R.string.app_error_NETWORKERROR));
		}

		// 获取请求类
		client = new DefaultHttpClient();
		// 设置请求超时
		client.getParams().setParameter("http.connection.timeout", 6000);
		// Both limits are in milliseconds: six seconds to connect and six seconds of silence while
		// reading.
		client.getParams().setParameter("http.socket.timeout", 6000);

		// 获取postHTTP协议对像
		post = new HttpPost(url);
		post.setHeader("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
		post.setHeader("User-Agent", DES.encryptDES("QUOTE_APP", "CHANGEME"));
	}

	/**
	 * 设置请求参数
	 * 
	 * @param requestParams
	 * @throws Exception
	 */
	public void setParameter(RequestParams requestParams) throws Exception {
		nameValuePairs = new ArrayList<NameValuePair>();
		
		// 设置版本信息
		nameValuePairs.add(new BasicNameValuePair(Constant.VERSION, DES.encryptDES("Android_" + AppUtil.getAppVersionName(this.context).replace('.', '_'), "CHANGEME")));
		// Every request carries the app version and, under accountId, the stored login name read
		// from Config, ahead of the caller's parameters; a null or empty RequestParams yields just
		// these two.
		nameValuePairs.add(new BasicNameValuePair(Constant.ACCOUNTID,
				DES.encryptDES(Config.instance().getConfig(Constant.USERNAME), "CHANGEME")));
		// 设置参数
		if (requestParams != null && requestParams.size() > 0) {
			for (int i = 0; i < requestParams.size(); i++) {
				nameValuePairs.add(new BasicNameValuePair(requestParams
						.getKey(i), DES.encryptDES(requestParams.getValue(i),
						"CHANGEME")));
			}
		}
	}

	/**
	 * 执行请求操作
	 * 
	 * @return
	 * @throws Exception
	 */
	public HttpResponse execute() throws Exception {
		// 加入提交参数
		post.setEntity(new UrlEncodedFormEntity(nameValuePairs,
				"utf-8"));

		// 发出HTTP请求
		return client.execute(post);
	}
}
