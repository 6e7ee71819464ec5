/*
 * Runs one encrypted POST off the main thread and reports the outcome to a RequestListener on the
 * main thread. doInBackground only fetches the raw ciphertext or records a failure text;
 * onPostExecute decrypts, parses and picks onSuccess or onFailed. The URL comes as the first
 * execute argument, and parameters, listener and progress flag must be set before execute is
 * called.
 */
package com.brasaza.quote.common;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;

import com.brasaza.quote.util.AppLog;
import com.brasaza.quote.util.encryption.DES;
import org.json.JSONObject;

import java.io.IOException;

import org.apache.http.HttpException;
import org.apache.http.HttpResponse;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.util.EntityUtils;

/**
 * 执行网络通信异步类
 */

public class RequestTask extends AsyncTask<String, Integer, String> {

	// 请求参数类
	private RequestParams requestParams;
	
	/**
	 * Failure text given to the listener when no body was read: the HTTP status line for a non-200
	 * reply, or a message chosen from the exception type.
	 */
	private String extraErrorMsg;

	// 返回的结果
	private String strResult;

	// 返回的JSON结果
	private JSONObject jsonResult;

	// 显示的进度条
	private String strProgress;

	// 标识
	private static Object tag = null;

	// 超时提示文字
	private String ERROR_SO_TIMEOUT = "数据读取超时,请重试";
	private String ERROR_TIMEOUT = "请求超时";

	private ProgressDialog pd = null;
	/**
	 * Passed back unchanged in every callback, starting at 1, so a caller can match callbacks to
	 * the value it set.
	 */
	private int requestTime = 1;

	private boolean showProgress = true;

	private Context context;

	/**
	 * 构造函数
	 */
	public RequestTask(Context context, RequestParams requestParams) {
		// 初始化
		this.context = context;
		this.requestParams = requestParams;
	}

	public RequestTask(Context context) {
		// 初始化
		this.context = context;
	}
	
	/**
	 * 设置显示请求动画
	 * @param isProgress
	 */
	public void setProgress(boolean isProgress){
		this.showProgress = isProgress;
	}
	
	/**
	 * 设置请求参数
	 * @param requestParams
	 */
	public void setRequestParams(RequestParams requestParams) {
		this.requestParams = requestParams;
	}
	
	/**
	 * 请求返回结果处理
	 */
	private RequestListener requestListener;
	public void setRequestListener(RequestListener requestListener) {
		this.requestListener = requestListener;
	}

	/**
	 * 设置请求状态提示信息
	 */
	public void setStrProgress(String strProgress) {
		this.strProgress = strProgress;
	}

	/**
	 * 设置请求次数
	 */
	public void setRequestTime(int requestTime) {
		this.requestTime = requestTime;
	}

	/**
	 * 返回JSON数据的方法
	 */
	public JSONObject getJsonResult() {
		return jsonResult;
	}

	/**
	 * 标识
	 */
	public static Object getTag() {
		return tag;
	}

	public static void setTag(Object tag) {
		RequestTask.tag = tag;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();

		// Any text given through setStrProgress is replaced here, so the dialog always shows this
		// fixed text.
		strProgress = "请稍候。。。";

		// 提示进度条
		if (showProgress) {
			pd = ProgressDialog.show(context, null, strProgress, true, true);
		}
	}

	@Override
	protected String doInBackground(String... params) {
		// 创建请求类
		try {
			RequestClient client = new RequestClient(params[0], context);

			// 输入请求参数
			client.setParameter(requestParams);

			// 执行请求方法
			HttpResponse httpResponse = client.execute();

			if (httpResponse.getStatusLine().getStatusCode() == 200) {
				strResult = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
				
				// strResult keeps the ciphertext; decrypting here only feeds the debug log, and
				// onPostExecute decrypts again.
				AppLog.logDebug("HttpStatus=200:" + DES.decryptDES(strResult, "CHANGEME"));
			} else {
				this.extraErrorMsg = httpResponse.getStatusLine().toString();
			}
		} catch (Exception e) {
			AppLog.logDebug(e.getLocalizedMessage());
			strResult = null;
			// The checks run in order and the last match wins: ConnectTimeoutException is also an
			// IOException, so a connect timeout ends with ERROR_TIMEOUT, other I/O errors with
			// ERROR_SO_TIMEOUT, and the no-network HttpException from RequestClient with its own
			// message. Nothing is recorded when no listener is set.
			if(e instanceof HttpException && this.requestListener != null){
				this.extraErrorMsg = e.getLocalizedMessage();
			}
			if (e instanceof IOException && this.requestListener != null) {
				// 读取超时
				this.extraErrorMsg = this.ERROR_SO_TIMEOUT;
			}
			if (e instanceof ConnectTimeoutException && this.requestListener != null) {
				// 连接超时
				this.extraErrorMsg = this.ERROR_TIMEOUT;
			}
		}

		return strResult;
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(String result) {
		super.onPostExecute(result);

		if (pd != null && pd.isShowing()) {
			pd.dismiss();
		}

		try{
			// A null result means no body was read; otherwise the ciphertext is decrypted and
			// parsed, and any decryption or JSON error falls to the catch below and reaches
			// onFailed with that exception's message.
			if (result != null) {
				strResult = DES.decryptDES(result, "CHANGEME");
				jsonResult = new JSONObject(strResult);
				
				// 先check success
				if (jsonResult.getBoolean(Constant.SUCCESS)) {
					// 获取 data 字段内容信息
					if(requestListener != null)requestListener.onSuccess(jsonResult.getJSONObject(Constant.DATA), requestTime);
				}else{
					requestListener.onFailed(jsonResult.getString(Constant.MSG), requestTime);
				}
			}else if(this.extraErrorMsg != null && this.requestListener != null){
				this.requestListener.onFailed(this.extraErrorMsg, this.requestTime);
			}
		}catch(Exception e){
			if(this.requestListener != null)this.requestListener.onFailed(e.getLocalizedMessage(), this.requestTime);
		}
	}
}
