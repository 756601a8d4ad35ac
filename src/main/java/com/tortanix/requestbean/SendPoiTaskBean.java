package com.tortanix.requestbean;

import com.tortanix.url.Paths;

/**
 * Sends a place (addName, x longitude, y latitude) as a navigation task to the user with phone
 * receiNum; the server pushes it on. password signs the request.
 */
public class SendPoiTaskBean {
	public String a = Paths.A_USER;
	public String m = Paths.M_sendPoiTask;
	public String userId;
	public String appCookie;
	public String password;
	public String receiNum;
	public String addName;
	public String x;
	public String y;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setAppCookie(String appCookie) {
		this.appCookie = appCookie;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setReceiNum(String receiNum) {
		this.receiNum = receiNum;
	}

	public void setAddName(String addName) {
		this.addName = addName;
	}

	public void setX(String x) {
		this.x = x;
	}

	public void setY(String y) {
		this.y = y;
	}
}
