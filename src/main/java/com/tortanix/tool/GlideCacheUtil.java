package com.tortanix.tool;

import android.content.Context;

import com.bumptech.glide.Glide;

/**
 * Empties Glide's caches, so an image file rewritten under the same path is loaded again.
 */
public class GlideCacheUtil {
	private static GlideCacheUtil inst;

	public static GlideCacheUtil getInstance() {
		if (inst == null) {
			inst = new GlideCacheUtil();
		}
		return inst;
	}

	/** Call on the main thread; the disk cache is cleared on a worker thread, as Glide requires. */
	public void clearImageAllCache(Context context) {
		final Context app = context.getApplicationContext();
		Glide.get(app).clearMemory();
		new Thread(new Runnable() {
			@Override
			public void run() {
				Glide.get(app).clearDiskCache();
			}
		}).start();
	}
}
