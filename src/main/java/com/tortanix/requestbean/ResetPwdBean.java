package com.tortanix.requestbean;

import com.tortanix.url.Paths;

/**
 * 重置密码, checked by the SMS code (no password field, so it is not signed).
 */
public class ResetPwdBean {
	public String a = Paths.A_USER;
	public String m = Paths.M_ResetPwd;
	public String mobilePhone;
	public String pwd;
	public String confirmPwd;
	public String phoneVeriCode;

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public void setPwd(String pwd) {
		this.pwd = pwd;
	}

	public void setConfirmPwd(String confirmPwd) {
		this.confirmPwd = confirmPwd;
	}

	public void setPhoneVeriCode(String phoneVeriCode) {
		this.phoneVeriCode = phoneVeriCode;
	}
}
