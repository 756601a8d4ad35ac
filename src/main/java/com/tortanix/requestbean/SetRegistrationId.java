package com.tortanix.requestbean;

import com.tortanix.url.Paths;

/**
 * 极光绑定: tells the server the JPush registration id of this phone. password signs the request.
 */
public class SetRegistrationId {
	public String a = Paths.A_USER;
	public String m = Paths.M_SetRegistrationId;
	public String appCookie;
	public String userId;
	public String registrationId;
	public String password;
	public String language;

	public void setAppCookie(String appCookie) {
		this.appCookie = appCookie;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setRegistrationId(String registrationId) {
		this.registrationId = registrationId;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
