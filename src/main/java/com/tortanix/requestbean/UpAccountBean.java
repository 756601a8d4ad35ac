/*
 * Carries an account-update request; nickName, iconId and wxHead are the only fields with getters,
 * so only they can be read back after being set.
 */
package com.tortanix.requestbean;

import com.tortanix.url.Paths;

/**
 * 修改账号信息: nickname, avatar id, WeChat head ("0" = not bound). password signs the request.
 */
public class UpAccountBean {
	public String a = Paths.A_USER;
	public String m = Paths.M_upAccount;
	public String password;
	public String appCookie;
	/**
	 * userId is an int, so an id that is never set reads as 0, while each unset String field here
	 * stays null.
	 */
	public int userId;
	public String nickName;
	public String iconId;
	public String wxHead;

	public void setPassword(String password) {
		this.password = password;
	}

	public void setAppCookie(String appCookie) {
		this.appCookie = appCookie;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getIconId() {
		return iconId;
	}

	public void setIconId(String iconId) {
		this.iconId = iconId;
	}

	public String getWxHead() {
		return wxHead;
	}

	public void setWxHead(String wxHead) {
		this.wxHead = wxHead;
	}
}
