/*
 * Holds one description of the newest app release as the server reports it: a version name and
 * integer code, an update time, a download address, a release note and the package file name. All
 * six values are set once by the constructor and only read afterwards, since there are no setters.
 */
package com.brasaza.quote.domain;

/**
 * 服务器上的最新版本信息
 * 
 */
public class VersionInfo {
	private String version;// 版本名称
	private String updateTime;// 更新时间
	private String downloadUrl;// 下载地址
	private String displayMessage;// 更新说明
	private int versionCode;// 版本号
	private String apkName;// 安装包文件名

	public VersionInfo(String version, String updateTime, String downloadUrl,
			String displayMessage, int versionCode, String apkName) {
		this.version = version;
		this.updateTime = updateTime;
		this.downloadUrl = downloadUrl;
		this.displayMessage = displayMessage;
		this.versionCode = versionCode;
		this.apkName = apkName;
	}

	public String getVersion() {
		return version;
	}

	public String getDisplayMessage() {
		return displayMessage;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getApkName() {
		return apkName;
	}

}
