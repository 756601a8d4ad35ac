package com.tortanix.music.service;

import java.util.ArrayList;

/**
 * Player events, sent by the players through MusicBroadcast and delivered to the screens by
 * MusicReceiver. Mode: 1 local, 2 network, 3 USB stick; -1 in onPublish after a seek.
 */
public interface OnPlayerEventListener {
	// 当前歌曲; id < 0 表示没有歌曲
	<T> void onChange(int Mode, int id, T data);

	void onPlayerStart(int Mode);

	void onPlayerPause(int Mode);

	// 播放进度 (毫秒)
	void onPublish(int Mode, int progress, int Maxprogress);

	void onBufferingUpdate(int Mode, int percent);

	void onTimer(int Mode, long remain);

	void onMusicModeUpdate(int Mode);

	<T> void onMusicList(int Mode, ArrayList<T> mList);

	// U盘歌曲数: >0 已加载, 0 没有歌曲, <0 正在加载
	void onMusicUSB(int Mode, int size);
}
