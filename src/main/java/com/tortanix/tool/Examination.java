package com.tortanix.tool;

import android.content.Context;
import android.text.TextUtils;
import android.widget.CheckBox;

/**
 * Checks of what the user typed. Each returns true when the input passes; otherwise it shows
 * why in a toast and returns false.
 */
public class Examination {

	public static boolean MobilePhone(Context context, String phone) {
		if (TextUtils.isEmpty(phone)) {
			return fail(context, "请输入手机号");
		}
		if (!phone.matches("1\\d{10}")) {
			return fail(context, "请输入正确的11位手机号");
		}
		return true;
	}

	/** 6 to 16 characters. */
	public static boolean PassWord(Context context, String password) {
		if (TextUtils.isEmpty(password)) {
			return fail(context, "请输入密码");
		}
		if (password.length() < 6 || password.length() > 16) {
			return fail(context, "密码长度应为6-16位");
		}
		return true;
	}

	public static boolean PassWord(Context context, String password, String confirm) {
		if (!PassWord(context, password)) {
			return false;
		}
		if (!password.equals(confirm)) {
			return fail(context, "两次输入的密码不一致");
		}
		return true;
	}

	/** The typed old password against the stored one. */
	public static boolean MyPassWord(Context context, String password, String myPassword) {
		if (TextUtils.isEmpty(password)) {
			return fail(context, "请输入原密码");
		}
		if (!password.equals(myPassword)) {
			return fail(context, "原密码错误");
		}
		return true;
	}

	public static boolean Code(Context context, String code) {
		if (TextUtils.isEmpty(code)) {
			return fail(context, "请输入验证码");
		}
		return true;
	}

	public static boolean NickName(Context context, String name) {
		if (TextUtils.isEmpty(name) || name.trim().length() == 0) {
			return fail(context, "请输入昵称");
		}
		return true;
	}

	public static boolean Agreement(Context context, CheckBox checkBox) {
		if (!checkBox.isChecked()) {
			return fail(context, "请阅读并同意用户协议");
		}
		return true;
	}

	/**
	 * true when the server's version (e.g. "1.2.10") is newer than the installed versionName
	 * (e.g. "1.2.9"), comparing the dot-separated numbers in turn.
	 */
	public static boolean isUpVersion(Context context, String versionName, String verCode) {
		if (TextUtils.isEmpty(verCode)) {
			return false;
		}
		String[] mine = versionName.split("\\.");
		String[] server = verCode.split("\\.");
		for (int i = 0; i < Math.max(mine.length, server.length); i++) {
			int m = i < mine.length ? number(mine[i]) : 0;
			int s = i < server.length ? number(server[i]) : 0;
			if (s != m) {
				return s > m;
			}
		}
		return false;
	}

	private static int number(String part) {
		String digits = part.replaceAll("\\D", "");
		return digits.length() == 0 ? 0 : Integer.parseInt(digits);
	}

	private static boolean fail(Context context, String text) {
		MyToast.makeText(context, text);
		return false;
	}
}
