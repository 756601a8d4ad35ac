package com.tortanix.tool;

import android.content.Context;

public class EToast {

	/** dp to px (negative values stay negative). */
	public static int dp2px(Context context, float dp) {
		return Math.round(dp * context.getResources().getDisplayMetrics().density);
	}
}
