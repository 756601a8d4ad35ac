package com.tortanix.requestbean;

import com.tortanix.url.Paths;

/**
 * 申请SERIAL: registers the connected box (Bluetooth address and UUID) to the user. The reply's
 * "qualified" says whether the box may be used. password signs the request.
 */
public class AddSerialBean {
	public String a = Paths.A_USER;
	public String m = Paths.M_addSerial;
	public String userId;
	public String macId;
	public String serial;
	public String password;

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public void setMacId(String macId) {
		this.macId = macId;
	}

	public void setSerial(String serial) {
		this.serial = serial;
	}

	public void setPassword(String password) {
		this.password = password;
	}
}
