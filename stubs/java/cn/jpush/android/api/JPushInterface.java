// Stand-in for the JPush Android SDK's JPushInterface: the device's push registration. The registration id is made
// up once per install (random hex) and, with the alias, kept in the SharedPreferences file "jpush" (keys
// "registration_id", "alias"). A push reaches the app as the broadcast the SDK would send; a run sends it itself.
package cn.jpush.android.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.security.SecureRandom;

public class JPushInterface {
	public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
	public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
	public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
	public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
	public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
	public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
	private static final String TAG = "JPush";
	private static boolean debug;

	private static SharedPreferences prefs(Context context) {
		return context.getApplicationContext().getSharedPreferences("jpush", Context.MODE_PRIVATE);
	}

	public static void setDebugMode(boolean on) {
		debug = on;
	}

	public static void init(Context context) {
		SharedPreferences sp = prefs(context);
		if (!sp.contains("registration_id")) {
			sp.edit().putString("registration_id", String.format("%016x", new SecureRandom().nextLong())).apply();
		}
		if (debug) {
			Log.d(TAG, "init, registration id " + getRegistrationID(context));
		}
	}

	// The stand-in never stops the push service, so there is nothing to resume.
	public static void resumePush(Context context) {
	}

	public static String getRegistrationID(Context context) {
		return prefs(context).getString("registration_id", "");
	}

	public static void setAlias(Context context, int sequence, String alias) {
		prefs(context).edit().putString("alias", alias).apply();
		if (debug) {
			Log.d(TAG, "alias set: " + alias);
		}
	}

	public static void deleteAlias(Context context, int sequence) {
		prefs(context).edit().remove("alias").apply();
		if (debug) {
			Log.d(TAG, "alias deleted");
		}
	}
}
