/*
 * Reports whether external storage is mounted; every other state, read-only included, gives false.
 */
package com.brasaza.quote.util;

import android.os.Environment;

/**
 * FileUtil.java文件工具类
 *
 */
public class FileUtil {

	/**
	 * 判断sd卡是否安装
	 * 
	 * @return boolean
	 */
	public static boolean hasSdcard() {
		String status = Environment.getExternalStorageState();
		if (status.equals(Environment.MEDIA_MOUNTED)) {
			return true;
		} else {
			return false;
		}
	}
}
