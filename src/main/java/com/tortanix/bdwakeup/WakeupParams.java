package com.tortanix.bdwakeup;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * Wake-up start parameters. The app has no wake-up engine, so there are none to give.
 */
public class WakeupParams {

	public WakeupParams(Context context) {
	}

	public Map<String, Object> fetch() {
		return new HashMap<String, Object>();
	}
}
