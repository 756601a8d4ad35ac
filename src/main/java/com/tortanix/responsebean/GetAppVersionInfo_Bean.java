package com.tortanix.responsebean;

/**
 * Reply of getAppVersionInfo: the newest version on the server and where to download it.
 */
public class GetAppVersionInfo_Bean extends ResponseBean {
	/** 最新版本号, compared with the installed versionName */
	private String verCode;
	private String verName;
	private String apkName;
	private String downloadUrl;
	private String apkSize;

	public String getVerCode() {
		return verCode;
	}

	public String getVerName() {
		return verName;
	}

	public String getApkName() {
		return apkName;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public String getApkSize() {
		return apkSize;
	}
}
