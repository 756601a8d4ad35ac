// Stand-in for the iFlytek MSC SDK's SpeechUtility: the service set-up with the app id ("appid=..."); nothing to set up here.
package com.iflytek.cloud;

import android.content.Context;

public class SpeechUtility {
	public static SpeechUtility createUtility(Context context, String params) {
		return new SpeechUtility();
	}
}
