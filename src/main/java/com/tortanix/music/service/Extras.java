/*
 * Builds the intents that drive MusicService: each helper starts the service with one action, and
 * any argument travels as an extra keyed by an action string. MusicService.onStartCommand switches
 * on these same constants, so changing one here breaks that match. startService reaches the
 * running service or creates it first.
 */
package com.tortanix.music.service;

import android.content.Context;
import android.content.Intent;

/**
 * Commands to MusicService. Each helper starts the service with an action; the values travel
 * under the action string, as in IbluzExtras. Mode 0 keeps the current mode, 1/2/3 switch to it.
 */
public class Extras {
	/**
	 * Each constant is used both as an intent action and as an extra key.
	 */
	public static final String ACTION_MEDIA_PLAY_PAUSE = "com.tortanix.ACTION_MEDIA_PLAY_PAUSE";
	public static final String ACTION_MEDIA_NEXT = "com.tortanix.ACTION_MEDIA_NEXT";
	public static final String ACTION_MEDIA_PREVIOUS = "com.tortanix.ACTION_MEDIA_PREVIOUS";
	public static final String ACTION_MEDIA_gotoid = "com.tortanix.ACTION_MEDIA_gotoid";
	public static final String ACTION_MEDIA_kuwo_up = "com.tortanix.ACTION_MEDIA_kuwo_up";
	public static final String ACTION_MEDIA_requestAudioFocus = "com.tortanix.ACTION_MEDIA_requestAudioFocus";
	public static final String ACTION_MEDIA_updata = "com.tortanix.ACTION_MEDIA_updata";
	public static final String ACTION_MEDIA_SeekTo = "com.tortanix.ACTION_MEDIA_SeekTo";
	public static final String ACTION_MEDIA_mode = "com.tortanix.ACTION_MEDIA_mode";
	public static final String ACTION_location = "com.tortanix.ACTION_location";
	public static final String ACTION_APPDisplay = "com.tortanix.ACTION_APPDisplay";
	public static final String ACTION_USER = "com.tortanix.ACTION_USER";

	/**
	 * onStartCommand applies the mode before acting: for example, mode 2 with ACTION_MEDIA_NEXT
	 * stops the player in use, switches to the network player and then skips on it.
	 */
	public static void startCommand(Context context, int mode, String action) {
		Intent mIntent = new Intent(context, MusicService.class);
		mIntent.setAction(action);
		mIntent.putExtra(ACTION_MEDIA_mode, mode);
		context.startService(mIntent);
	}

	/**
	 * id is a list position, which MusicService.play hands to whichever player the mode selects.
	 */
	public static void startCommand_id(Context context, int mode, String action, int id) {
		Intent mIntent = new Intent(context, MusicService.class);
		mIntent.setAction(action);
		mIntent.putExtra(ACTION_MEDIA_mode, mode);
		mIntent.putExtra(ACTION_MEDIA_gotoid, id);
		context.startService(mIntent);
	}

	// 重新发送播放列表和当前状态
	public static void startCommand_updata(Context context) {
		// The updata branch of MusicService ignores the mode and asks all three sources to resend
		// their data.
		startCommand(context, 0, ACTION_MEDIA_updata);
	}

	/**
	 * No mode extra is sent, so MusicService seeks only when the current mode is 1 or 2, and a
	 * seek in USB mode does nothing.
	 */
	public static void startCommand_SeekTo(Context context, int msec) {
		Intent mIntent = new Intent(context, MusicService.class);
		mIntent.setAction(ACTION_MEDIA_SeekTo);
		mIntent.putExtra(ACTION_MEDIA_SeekTo, msec);
		context.startService(mIntent);
	}

	// 开始定位并重发最后的位置
	public static void startCommand_location(Context context) {
		Intent mIntent = new Intent(context, MusicService.class);
		mIntent.setAction(ACTION_location);
		context.startService(mIntent);
	}

	/**
	 * MusicService only stores this flag in its APPDisplay field.
	 */
	public static void startCommand_APPDisplay(Context context, boolean display) {
		Intent mIntent = new Intent(context, MusicService.class);
		mIntent.setAction(ACTION_APPDisplay);
		mIntent.putExtra(ACTION_APPDisplay, display);
		context.startService(mIntent);
	}

	// 登录信息已保存
	public static void startCommand_USER(Context context) {
		Intent mIntent = new Intent(context, MusicService.class);
		mIntent.setAction(ACTION_USER);
		context.startService(mIntent);
	}
}
