/*
 * Fetches a URL's whole body into memory with a plain HTTP GET, giving six seconds each to connect
 * and to read.
 */
package com.brasaza.quote.util;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载工具类
 */
public class DownloadUtils {

	/**
	 * 下载图片: the body of a GET, or null when the server does not answer 200
	 */
	public static byte[] getImage(String path) throws Exception {
		URL url = new URL(path);
		HttpURLConnection conn = (HttpURLConnection) url.openConnection();
		conn.setConnectTimeout(6000);
		conn.setReadTimeout(6000);
		conn.setRequestMethod("GET");
		try {
			// Any status other than 200 returns null; the finally block disconnects on this path
			// too.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int len;
			while ((len = is.read(buf)) != -1) {
				bos.write(buf, 0, len);
			}
			is.close();
			return bos.toByteArray();
		} finally {
			conn.disconnect();
		}
	}
}
