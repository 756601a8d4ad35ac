package com.tortanix.requestbean;

import com.tortanix.url.Paths;

/**
 * 获取配置 (call-centre phone, UDP server). The reply comes back raw under "sJsonData".
 */
public class GetTargetConfigBean {
	public String a = Paths.A_config;
	public String m = Paths.M_getTargetConfig;
	public String appCookie;

	public void setAppCookie(String appCookie) {
		this.appCookie = appCookie;
	}
}
