package com.tortanix.requestbean;

import com.tortanix.url.Paths;

/**
 * 获取最新版本信息 of this app type. appVersion is filled in by MyUrl.MyPostAsyn with the
 * installed versionName.
 */
public class GetAppVersionInfoBean {
	public String a = Paths.A_comm;
	public String m = Paths.M_getAppVersionInfo;
	public String appType = Paths.APPTYPE;
	public String appVersion;
}
