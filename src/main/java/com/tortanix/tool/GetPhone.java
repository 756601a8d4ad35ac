package com.tortanix.tool;

import android.telephony.TelephonyManager;

/**
 * The phone's call state, as MusicService's phone listener last reported it.
 */
public class GetPhone {
	public static int state = TelephonyManager.CALL_STATE_IDLE;

	public static boolean isPhone() {
		return state != TelephonyManager.CALL_STATE_IDLE;
	}
}
