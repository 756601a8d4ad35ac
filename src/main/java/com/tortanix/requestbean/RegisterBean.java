/*
 * Collects the fields of a registration request; the setters only assign and do no checks, so any
 * checking of the values is left to the caller.
 */
package com.tortanix.requestbean;

import com.tortanix.url.Paths;

/**
 * 用户注册. pwd and confirmPwd arrive already md5-hashed; no password field, so it is not signed.
 */
public class RegisterBean {
	/**
	 * a and m take their values from Paths when the bean is built and have no setters, so every
	 * instance carries Paths.A_USER and Paths.M_UserRegister unless someone overwrites the public
	 * fields.
	 */
	public String a = Paths.A_USER;
	public String m = Paths.M_UserRegister;
	public String nickName;
	public String isAccepteSrv;
	public String iconId;
	public String mobilePhone;
	public String pwd;
	public String confirmPwd;
	public String phoneVeriCode;

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public void setIsAccepteSrv(String isAccepteSrv) {
		this.isAccepteSrv = isAccepteSrv;
	}

	public void setIconId(String iconId) {
		this.iconId = iconId;
	}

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
