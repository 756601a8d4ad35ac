/*
 * Wraps MusicUtils.scanMusic in an AsyncTask: the MediaStore query runs on a worker thread, and
 * the filled list goes to IBtnMusicTool.scanMusic on the main thread. Each scanMusic() call starts
 * its own task and delivers its own list. A separate static helper loads an album cover by album
 * id.
 */
package com.tortanix.music.service;

import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;

import com.tortanix.music.local.Local_data;

import java.io.InputStream;
import java.util.ArrayList;

/**
 * Scans the phone's music in the background and hands the new list to the listener on the main
 * thread, always later than the scanMusic() call.
 */
public class MusicTool {
	private Context mContext;
	private IBtnMusicTool mIBtnMusicTool;

	public interface IBtnMusicTool {
		void scanMusic(ArrayList<Local_data> list);
	}

	public MusicTool(Context context, IBtnMusicTool mIBtnMusicTool) {
		this.mContext = context;
		this.mIBtnMusicTool = mIBtnMusicTool;
	}

	public void scanMusic() {
		new AsyncTask<Void, Void, ArrayList<Local_data>>() {
			@Override
			protected ArrayList<Local_data> doInBackground(Void... params) {
				// Each task fills a fresh list, so a later scan never clears a list already handed
				// out.
				ArrayList<Local_data> list = new ArrayList<Local_data>();
				MusicUtils.scanMusic(mContext, list);
				return list;
			}

			@Override
			protected void onPostExecute(ArrayList<Local_data> list) {
				mIBtnMusicTool.scanMusic(list);
			}
		}.execute();
	}

	// 专辑封面, 没有时返回 null
	public static Bitmap loadCoverFromMediaStore(Context context, long albumId) {
		// The album-art provider URI with the id appended; for example, album id 5 gives
		// .../audio/albumart/5.
		Uri uri = ContentUris.withAppendedId(Uri.parse("content://media/external/audio/albumart"), albumId);
		try {
			InputStream is = context.getContentResolver().openInputStream(uri);
			if (is == null) {
				return null;
			}
			// decodeStream gives null for data it cannot decode, so that also returns null.
			Bitmap bitmap = BitmapFactory.decodeStream(is);
			is.close();
			return bitmap;
		} catch (Exception e) {
			return null;
		}
	}
}
