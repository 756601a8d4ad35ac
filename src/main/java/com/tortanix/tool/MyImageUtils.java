package com.tortanix.tool;

import android.graphics.Bitmap;

/**
 * Blurred background from an album cover.
 */
public class MyImageUtils {
	private static final int SCALE = 8;
	private static final int RADIUS = 4;

	/**
	 * A small, blurred copy of the bitmap (a 1/8 size copy, box-blurred twice each way); the view
	 * showing it scales it up.
	 */
	public static Bitmap blur(Bitmap source) {
		int w = Math.max(1, source.getWidth() / SCALE);
		int h = Math.max(1, source.getHeight() / SCALE);
		Bitmap small = Bitmap.createScaledBitmap(source, w, h, true);
		int[] pixels = new int[w * h];
		small.getPixels(pixels, 0, w, 0, 0, w, h);
		for (int pass = 0; pass < 2; pass++) {
			boxBlur(pixels, w, h, 1, w);// rows
			boxBlur(pixels, h, w, w, 1);// columns
		}
		Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		out.setPixels(pixels, 0, w, 0, 0, w, h);
		return out;
	}

	/**
	 * Averages each pixel with its RADIUS neighbours on either side along lines of length len;
	 * step is the distance between neighbours, next the distance between lines.
	 */
	private static void boxBlur(int[] pixels, int len, int lines, int step, int next) {
		int[] line = new int[len];
		for (int l = 0; l < lines; l++) {
			int start = l * next;
			for (int i = 0; i < len; i++) {
				line[i] = pixels[start + i * step];
			}
			for (int i = 0; i < len; i++) {
				int a = 0, r = 0, g = 0, b = 0, n = 0;
				for (int k = Math.max(0, i - RADIUS); k <= Math.min(len - 1, i + RADIUS); k++) {
					int c = line[k];
					a += c >>> 24;
					r += (c >> 16) & 0xff;
					g += (c >> 8) & 0xff;
					b += c & 0xff;
					n++;
				}
				pixels[start + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
			}
		}
	}
}
