/*
 * Turns the music stream down to 1 in Close and back up in open, keeping the level it replaced in
 * MyVolume between the two calls.
 */
package com.tortanix.tool;

import android.app.Activity;
import android.content.Context;
import android.media.AudioManager;

public class VolumeTool {

	private AudioManager mAudioManager;

	public VolumeTool(Activity mActivity) {
		mAudioManager = (AudioManager) mActivity.getSystemService(Context.AUDIO_SERVICE);
	}

	/**
	 * Same values as AudioManager's ringer mode constants.
	 */
	public static final int RINGER_MODE_SILENT = 0;
	public static final int RINGER_MODE_VIBRATE = 1;
	public static final int RINGER_MODE_NORMAL = 2;

	private int MyVolume = 0;

	public void Close() {
		// Only acts at volume 5 or more; below that nothing is saved, so MyVolume keeps its
		// previous value.
		if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) >= 5) {
			MyVolume = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			// FLAG_REMOVE_SOUND_AND_VIBRATE suppresses any feedback sound or vibration from the
			// change.
			mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 1, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
		}
	}

	public void open() {
		if (mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC) < 5) {
			// Restores only when the current level is below 5. With a maximum of 15 the half is 7
			// (integer division): a saved 10 is restored, while a saved 6, or 0 if Close never
			// saved anything, becomes 7.
			if (MyVolume > mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2) {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, MyVolume,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			} else {
				mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,
						mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2,
						AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
			}
		}
	}

}
