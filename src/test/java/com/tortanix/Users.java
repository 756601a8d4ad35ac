package com.tortanix;

import com.tortanix.requestbean.LoginBean;
import com.tortanix.requestbean.RegisterBean;
import com.tortanix.requestbean.VeriCodeBean;
import com.tortanix.responsebean.Login_Bean;
import com.tortanix.tool.MyPreference;
import com.tortanix.url.MyUrl;
import com.tortanix.url.UrlTool;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

/**
 * A user for the screens that need one: registered and logged in on the server replacement through
 * the app's own requests, the login stored as LoginActivity stores it.
 */
public class Users {
	public static Login_Bean login(AndroidSystem system, Server server, String phone, String password) throws Exception {
		VeriCodeBean code = new VeriCodeBean();
		code.setSmsType("0");
		code.setMobilePhone(phone);
		post(system, code);
		RegisterBean register = new RegisterBean();
		register.setNickName("小明");
		register.setIsAccepteSrv("1");
		register.setIconId("2");
		register.setMobilePhone(phone);
		register.setPwd(MD5(password));
		register.setConfirmPwd(MD5(password));
		register.setPhoneVeriCode(server.stub.smsCode(phone));
		post(system, register);
		LoginBean login = new LoginBean();
		login.setLoginName(phone);
		login.setPassword(password);
		Login_Bean bean = (Login_Bean) post(system, login).get("Login_Bean");
		bean.setPassword(password);
		MyPreference preference = new MyPreference(system.app);
		preference.setLoginPhone(bean.getMobilePhone());
		preference.setLogin_Bean(bean);
		return bean;
	}

	private static String MD5(String s) {
		return new UrlTool(null).getMD5(s);
	}

	private static HashMap<String, Object> post(AndroidSystem system, Object bean) throws Exception {
		final HashMap<String, Object> got = new HashMap<>();
		new MyUrl(system.app, new UrlTool.IBtnUrl() {
			@Override
			public void response(HashMap<String, Object> result) {
				got.putAll(result);
			}

			@Override
			public void error(int code, String tag) {
				throw new AssertionError(tag + " failed: " + code);
			}
		}).MyPostAsyn(bean);
		waitFor(system, () -> !got.isEmpty());
		return got;
	}

	/** Waits for a reply from the network (a real thread), letting the main looper run without moving its clock. */
	public static void waitFor(AndroidSystem system, BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
			Thread.sleep(10);
			system.pump();
		}
		if (!done.getAsBoolean()) {
			throw new AssertionError("no reply");
		}
	}
}
