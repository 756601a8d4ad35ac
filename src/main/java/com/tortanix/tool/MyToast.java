package com.tortanix.tool;

import android.content.Context;
import android.widget.Toast;

/**
 * One toast for the whole app: a new text replaces the one shown, cancel hides it.
 */
public class MyToast {
	private static Toast mToast;

	public static void makeText(Context context, String text) {
		if (mToast == null) {
			mToast = Toast.makeText(context.getApplicationContext(), text, Toast.LENGTH_SHORT);
		} else {
			mToast.setText(text);
		}
		mToast.show();
	}

	public static void makeText(Context context, int resId) {
		makeText(context, context.getString(resId));
	}

	public static void cancel(Context context) {
		if (mToast != null) {
			mToast.cancel();
			mToast = null;
		}
	}
}
