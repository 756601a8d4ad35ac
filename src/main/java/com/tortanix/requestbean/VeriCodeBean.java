/*
 * Holds an SMS-code request (the phone number and smsType), with a and m preset from Paths.A_comm
 * and Paths.M_askPhoneVeriCode.
 */
package com.tortanix.requestbean;

import com.tortanix.url.Paths;

/**
 * 获取短信验证码. smsType "0" register, "1" reset password.
 */
public class VeriCodeBean {
	public String a = Paths.A_comm;
	public String m = Paths.M_askPhoneVeriCode;
	public String smsType;
	public String mobilePhone;

	public void setSmsType(String smsType) {
		this.smsType = smsType;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
}
