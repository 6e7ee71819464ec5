/*
 * Checks the server for a newer build and, if the user agrees, downloads the APK and opens it for
 * installation. doInBackground fetches and parses the version JSON, and onPostExecute shows the
 * update dialog. Accepting starts a download thread that reports through handler: message 1 moves
 * the progress bar and message 0 closes the dialog and launches the installer. info is written
 * during the check and read later by the dialog, the download thread and installApk.
 */
package com.brasaza.quote.common;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brasaza.quote.QuoteApplication;
import com.brasaza.quote.R;
import com.brasaza.quote.domain.VersionInfo;
import com.brasaza.quote.util.AppLog;
import com.brasaza.quote.util.AppUtil;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 执行版本更新异步类
 */

public class UpdateTask extends AsyncTask<Void, String, Integer> {

	private VersionInfo info = null;
	/**
	 * Set by the cancel button on the main thread and polled by the download loop, which stops
	 * after the chunk in progress; a cancelled download never sends message 0, so no install
	 * starts.
	 */
	private boolean isInterceptDownload = false;
	private Context mContext;
	private boolean showingToast = false;

	private ProgressBar progressBar;
	private int progress = 0;
	private Dialog downloadDialog = null;

	/**
	 * Download folder on external storage; resolveApkFile keeps every APK path inside it.
	 */
	private String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/youyou/";

	public UpdateTask(Context context, boolean showToast) {
		this.mContext = context;
		this.showingToast = showToast;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
	}

	@Override
	protected Integer doInBackground(Void... params) {
		// 用户已选择“以后再说”则不再检查更新
		if ("ignore".equals(QuoteApplication.updateShow)) {
			return 0;
		} else {
			return checkUpdate();
		}
	}

	@Override
	protected void onProgressUpdate(String... values) {
		super.onProgressUpdate(values);
	}

	@Override
	protected void onPostExecute(Integer result) {
		super.onPostExecute(result);

		int hasUpdate = result;
		if (hasUpdate == 1) {
			// Result 0 covers an up-to-date app, a skipped check and a failed lookup alike, so the
			// toast may appear even when the server could not be reached.
			showUpdateDialog();
		} else if (showingToast) {
			Toast.makeText(mContext, R.string.app_updated_message_latest_version,
					Toast.LENGTH_LONG).show();
		}
	}

	@Override
	protected void onCancelled() {
		super.onCancelled();
	}

	/**
	 * 检查版本
	 * 
	 * @return
	 */
	public Integer checkUpdate() {
		// 从服务器获取最新的版本信息
		info = getVersionInfoFromServer();
		if (info != null) {
			// 获取当前应用的版本
			int versionCode = AppUtil.getAppVersionCode(mContext);
			// Compares the integer versionCode, not the version name: an installed code of 12
			// against a server code of 13 returns 1, while equal or higher codes return 0.
			if (versionCode < info.getVersionCode()) { // 版本比较
				// 服务器上的版本>当前应用程序的版本
				return 1;
			} else {
				return 0;
			}
		}

		return 0;
	}

	/**
	 * 从服务器端获取程序最新的版本信息
	 */
	private VersionInfo getVersionInfoFromServer() {

		URL url = null;
		HttpURLConnection urlConn = null;
		VersionInfo info = null;
		try {
			url = new URL(Constant.URL_APP_UPDATE);
			urlConn = (HttpURLConnection) url.openConnection();
			info = getUpdateInfo(urlConn.getInputStream());

			urlConn.disconnect();
		} catch (IOException e) {
			AppLog.logDebug("app update getVersionInfoFromServer error:" + e.getLocalizedMessage());
		}

		return info;
	}

	/**
	 * 从输入流解析版本信息
	 * 
	 * @param is
	 * @return
	 */
	public VersionInfo getUpdateInfo(InputStream is) {
		// All five fields are required; a missing field or a non-integer versionCode throws
		// JSONException and yields null, which checkUpdate treats as no update. The download URL
		// is URL_APP_DOWNLOAD followed by apkName.
		VersionInfo info = null;
		String result = streamToString(is);
		try {
			JSONObject jo = new JSONObject(result);
			String version = jo.getString(Constant.VERSION);
			String updateTime = jo.getString("updateTime");
			String displayMessage = jo.getString("displayMessage");
			int versionCode = jo.getInt("versionCode");
			String apkName = jo.getString("apkName");

			info = new VersionInfo(version, updateTime,
					Constant.URL_APP_DOWNLOAD + apkName, displayMessage,
					versionCode, apkName);
		} catch (JSONException e) {
			AppLog.logDebug("app update getUpdateInfo error:" + e.getLocalizedMessage());
		}

		return info;
	}

	/**
	 * 将输入流转化成字符串
	 * 
	 * @param is
	 * @return
	 */
	public String streamToString(InputStream is) {
		StringBuilder sb = new StringBuilder("");
		try {
			BufferedReader br = new BufferedReader(new InputStreamReader(is,
					"UTF-8"));
			String text_line = null;
			while ((text_line = br.readLine()) != null) {
				// Each line is re-terminated with a newline; a read error returns whatever was
				// read so far, and the JSON parser receives that as is.
				sb.append(text_line).append("\n");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		return sb.toString();
	}

	/**
	 * 更新软件提示
	 */
	public void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setTitle("软件更新");
		builder.setMessage("【V" + info.getVersion() + "】更新说明：\n"
				+ info.getDisplayMessage());
		builder.setPositiveButton("下载安装",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();

						showDownDialog();
					}
				});
		builder.setNegativeButton("以后再说",
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// 本次运行不再提示更新
						QuoteApplication.updateShow = "ignore";
						// Static field, so every later UpdateTask in this process returns 0 at
						// once instead of checking, until the value changes.
						dialog.dismiss();
					}
				});
		builder.create().show();
	}

	/**
	 * 显示下载进度对话框并开始下载
	 */
	private void showDownDialog() {

		View v = LayoutInflater.from(mContext).inflate(R.layout.update_prgress,
				null);
		progressBar = (ProgressBar) v.findViewById(R.id.pb_update_progress);
		downloadDialog = new AlertDialog.Builder(mContext)
				.setView(v)
				.setTitle("下载中")
				.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								isInterceptDownload = true;
							}
						}).create();
		downloadDialog.show();

		// The dialog and progress bar are assigned before the thread starts, so progress messages
		// always find them set.
		downloadApk();

	}

	/**
	 * 下载APK
	 */
	private void downloadApk() {
		// 启动新线程下载软件
		Thread downLoadThread = new Thread(downApkRunnable);
		downLoadThread.start();
	}

	/**
	 * 下载APK线程
	 */
	private Runnable downApkRunnable = new Runnable() {
		@Override
		public void run() {
			String state = Environment.getExternalStorageState();
			// Without mounted external storage nothing is downloaded; the notice is posted through
			// handler because this code runs on the download thread.
			if (!state.equals(Environment.MEDIA_MOUNTED)) {
				// 对话框须在主线程显示
				handler.post(new Runnable() {
					@Override
					public void run() {
						AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
						builder.setTitle("提示");
						builder.setMessage("当前设备无SD卡，数据无法下载");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								});
						builder.show();
					}
				});
			} else {
				try {
					URL url = new URL(Constant.URL_APP_DOWNLOAD
							+ info.getApkName());
					HttpURLConnection conn = (HttpURLConnection) url
							.openConnection();
					conn.connect();

					// 获取文件大小
					int length = conn.getContentLength();
					InputStream is = conn.getInputStream();

					File file = new File(path);
					if (!file.exists()) {
						file.mkdir();
					}

					// resolveApkFile throws IOException for a name that would resolve outside
					// path, which ends the download before any file is written.
					File apk = resolveApkFile(info.getApkName());
					FileOutputStream fos = new FileOutputStream(apk);

					int count = 0;
					byte buf[] = new byte[1024];

					do {
						int numread = is.read(buf);
						count += numread;

						// Percentage of the reported content length; 512000 of 1024000 bytes gives
						// 50. It is sent before the end-of-stream check, so the last update also
						// goes out.
						progress = (int) (((float) count / length) * 100);
						// 更新进度
						handler.sendEmptyMessage(1);
						// read returns -1 at the end of the stream, which triggers installation
						// through message 0.
						if (numread <= 0) {
							// 下载完成通知安装
							handler.sendEmptyMessage(0);
							break;
						}
						fos.write(buf, 0, numread);
					} while (!isInterceptDownload);
					fos.close();
					is.close();
				} catch (MalformedURLException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	};

	/**
	 * 安装APK
	 */
	private void installApk() {
		File apkfile;
		try {
			apkfile = resolveApkFile(info.getApkName());
		} catch (IOException e) {
			e.printStackTrace();
			return;
		}
		// Launches the system installer with the APK MIME type only when the file exists;
		// otherwise nothing happens.
		if (apkfile.exists()) {
			Intent i = new Intent(Intent.ACTION_VIEW);
			i.setDataAndType(Uri.fromFile(new File(apkfile.getAbsolutePath())),
					"application/vnd.android.package-archive");
			mContext.startActivity(i);
		}
	}

	/**
	 * 获取下载目录中的APK文件
	 */
	private File resolveApkFile(String apkName) throws IOException {
		File dir = new File(path).getCanonicalFile();
		File apk = new File(dir, apkName).getCanonicalFile();
		// Both paths are canonical, so ".." segments and links are resolved first: a name like
		// quote.apk stays under dir and passes, while one that climbs out of it fails this prefix
		// test.
		if (!apk.getPath().startsWith(dir.getPath() + File.separator)) {
			throw new IOException("Invalid apk name: " + apkName);
		}
		return apk;
	}

	/**
	 * 通信主Handler
	 */
	private Handler handler = new Handler() {
		// Created on the thread that constructs UpdateTask and bound to its looper, so these UI
		// updates run there rather than on the download thread.
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressBar.setVisibility(View.INVISIBLE);
				downloadDialog.dismiss();

				// 安装APK
				installApk();
				break;
			case 1:
				progressBar.setProgress(progress);
				break;
			}
		}
	};
}
