package com.tortanix.requestbean;

import com.tortanix.url.Paths;

/**
 * 修改密码. password is the old plain password (signing key only); newPwd and confirmPwd are md5.
 */
public class UpPwdBean {
	public String a = Paths.A_USER;
	public String m = Paths.M_UpPwd;
	public String password;
	public String newPwd;
	public String confirmPwd;
	public String appCookie;
	public int userId;

	public void setPassword(String password) {
		this.password = password;
	}

	public void setNewPwd(String newPwd) {
		this.newPwd = newPwd;
	}

	public void setConfirmPwd(String confirmPwd) {
		this.confirmPwd = confirmPwd;
	}

	public void setAppCookie(String appCookie) {
		this.appCookie = appCookie;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}
}
