package com.tortanix.tool;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;

import java.util.ArrayList;
import java.util.List;

/**
 * Superclass of BaseActivity. From API 23 on it asks at creation for the runtime permissions the
 * app's jobs use and that are not granted yet. It also opens the system screens the prompts of the
 * main activities point to.
 */
public class MainPermission extends Activity {
	private static final int REQUEST_PERMISSION = 1001;
	// 定位、存储、电话状态、通讯录、录音、拍照、拨号
	private static final String[] PERMISSIONS = { "android.permission.ACCESS_COARSE_LOCATION",
			"android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
			"android.permission.READ_PHONE_STATE", "android.permission.READ_CONTACTS",
			"android.permission.RECORD_AUDIO", "android.permission.CAMERA", "android.permission.CALL_PHONE" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		List<String> denied = getDenied();
		if (!denied.isEmpty()) {
			requestPermissions(denied.toArray(new String[denied.size()]), REQUEST_PERMISSION);
		}
	}

	/**
	 * Permissions of PERMISSIONS not granted yet; always empty below API 23, where they are granted
	 * at install.
	 */
	private List<String> getDenied() {
		List<String> denied = new ArrayList<String>();
		if (Build.VERSION.SDK_INT >= 23) {
			for (String permission : PERMISSIONS) {
				if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
					denied.add(permission);
				}
			}
		}
		return denied;
	}

	/**
	 * 打开系统蓝牙设置
	 */
	public void openSetting() {
		startActivity(new Intent(Settings.ACTION_BLUETOOTH_SETTINGS));
	}

	/**
	 * 打开权限设置: the app's own settings page while a permission is missing, otherwise the
	 * system location settings (a fix without a position means location is off).
	 */
	public void open_Jurisdiction() {
		if (getDenied().isEmpty()) {
			startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
		} else {
			startActivity(new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
					Uri.fromParts("package", getPackageName(), null)));
		}
	}
}
