package com.tortanix.view;

import android.graphics.Bitmap;

public class ImageUtils {

	/**
	 * Scales the bitmap to width x height (aspect not kept).
	 */
	public static Bitmap resizeImage(Bitmap bitmap, int width, int height) {
		return Bitmap.createScaledBitmap(bitmap, width, height, true);
	}
}
