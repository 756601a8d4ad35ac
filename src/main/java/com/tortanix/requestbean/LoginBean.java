package com.tortanix.requestbean;

import com.tortanix.url.Paths;

/**
 * 登录. MyUrl.MyPostAsyn sends the public fields: a and m as form fields, password only as the
 * signing key, the others in the JSON arg. Also kept by MyPreference (Gson) for auto-login.
 */
public class LoginBean {
	public String a = Paths.A_USER;
	public String m = Paths.M_LOGIN;
	public String loginName;
	public String imei;
	public String password;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setImei(String imei) {
		this.imei = imei;
	}
}
