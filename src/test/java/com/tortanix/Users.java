package com.tortanix;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import com.tortanix.activity.LoginActivity;
import com.tortanix.mylisten.R;
import com.tortanix.requestbean.LoginBean;
import com.tortanix.requestbean.RegisterBean;
import com.tortanix.requestbean.VeriCodeBean;
import com.tortanix.responsebean.Login_Bean;
import com.tortanix.tool.MyPreference;
import com.tortanix.url.MD5;
import com.tortanix.url.MyUrl;
import com.tortanix.url.UrlTool;

import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * A user for the screens that need one: registered and logged in on the server replacement through
 * the app's own requests, or logged in on the screens as a user does.
 */
public class Users {
	/** Registered and logged in, the login stored as LoginActivity stores it. */
	public static Login_Bean login(AndroidSystem system, Server server, String phone, String password) throws Exception {
		register(system, server, phone, password, "小明");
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

	/** An account made as RegisterActivity makes it: SMS code, then md5 passwords (no nickName: the server takes the phone). */
	public static void register(AndroidSystem system, Server server, String phone, String password, String nickName)
			throws Exception {
		VeriCodeBean code = new VeriCodeBean();
		code.setSmsType("0");
		code.setMobilePhone(phone);
		post(system, code);
		RegisterBean register = new RegisterBean();
		register.setNickName(nickName);
		register.setIsAccepteSrv("1");
		register.setIconId("3");
		register.setMobilePhone(phone);
		register.setPwd(MD5.getMD5(password));
		register.setConfirmPwd(MD5.getMD5(password));
		register.setPhoneVeriCode(server.stub.smsCode(phone));
		assertEquals("userRegister", post(system, register).get("tag"));
	}

	/** From the main screen on top: the user button, yes to the prompt to log in, then {@link #logIn}. */
	public static void logInFromMain(AndroidSystem system, String phone, String password) throws Exception {
		tap(system, system.top().findViewById(R.id.ima_user));
		Dialog prompt = ShadowDialog.getLatestDialog();
		assertTrue(prompt.isShowing());
		assertEquals("您还没有登录，是否现在登录？", AndroidSystem.texts(prompt.getWindow().getDecorView()).get(0));
		tap(system, prompt.findViewById(R.id.positiveButton));
		logIn(system, phone, password);
	}

	/** On the LoginActivity on top: types the phone and password, taps login and waits for the screen to close. */
	public static void logIn(AndroidSystem system, String phone, String password) throws Exception {
		Activity login = system.top();
		assertEquals(LoginActivity.class, login.getClass());
		((EditText) login.findViewById(R.id.ed_username)).setText(phone);
		((EditText) login.findViewById(R.id.ed_password)).setText(password);
		tap(system, login.findViewById(R.id.bt_login));
		waitFor(system, login::isFinishing);
	}

	private static void tap(AndroidSystem system, View v) {
		assertTrue(v.isEnabled());
		v.performClick();
		system.pump();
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
