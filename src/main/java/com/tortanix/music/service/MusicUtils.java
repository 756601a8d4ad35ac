/*
 * Fills the caller's list with one Local_data per MediaStore audio row marked as music, in the
 * provider's default order. The list ends up empty when the query is refused or yields no cursor.
 */
package com.tortanix.music.service;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import com.tortanix.music.local.Local_data;

import java.util.List;

/**
 * Reads the phone's music from MediaStore. Blocking: call it off the main thread.
 */
public class MusicUtils {

	// 扫描手机里的音乐, 结果放进 list (先清空)
	public static void scanMusic(Context context, List<Local_data> list) {
		// Clearing first means every early return leaves an empty list, never stale entries.
		list.clear();
		Cursor cursor;
		try {
			// Only rows whose IS_MUSIC flag is not 0 are kept; the four projected columns fix the
			// indexes read below.
			cursor = context.getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					new String[] { MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST,
							MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID },
					MediaStore.Audio.Media.IS_MUSIC + "!=?", new String[] { "0" },
					MediaStore.Audio.Media.DEFAULT_SORT_ORDER);
		} catch (SecurityException e) {
			// 没有读取存储的权限: 空列表
			return;
		}
		if (cursor == null) {
			return;
		}
		while (cursor.moveToNext()) {
			// Indexes 0 to 3 follow the projection: title, artist, file path, album id.
			list.add(new Local_data(cursor.getString(0), cursor.getString(1), cursor.getString(2),
					cursor.getLong(3)));
		}
		cursor.close();
	}
}
