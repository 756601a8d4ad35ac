/*
 * Declares a broadcast receiver whose onReceive ignores every intent, plus a public "command" key
 * name.
 */
package com.tortanix.ibluz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BluetoothBoxControl extends BroadcastReceiver {
	public static final String CMDNAME = "command";
	private static String TAG="abc";

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
