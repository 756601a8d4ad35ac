/*
 * Owns the three players and routes every command to the one that mode selects. onCreate builds
 * the helpers and starts listening to call state. onStartCommand decodes the actions from Extras,
 * applies the requested mode through setMode, then runs the command on that player, and hands any
 * other action to IbluzManger. Public methods such as showPlay/showPause,
 * registerReceiver/unregisterReceiver and Reset are what other classes call back into. onDestroy
 * stops the players before releasing them.
 */
package com.tortanix.music.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Build;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

import com.actions.ibluz.manager.BluzManagerData;
import com.baidu.location.BDLocation;
import com.tortanix.bdmap_tool.MyBDLocation;
import com.tortanix.ibluz.IbluzManger;
import com.tortanix.jpush.BroadcastTool;
import com.tortanix.tool.GetPhone;
import com.tortanix.music.activity.MusicActivity;
import com.tortanix.music.kuwo.KuwoMusic;
import com.tortanix.music.kuwo.Kuwojson;
import com.tortanix.music.local.Local_data;
import com.tortanix.music.local.Local_music;
import com.tortanix.music.local.MusicBroadcast;
import com.tortanix.mylisten.R;
import com.tortanix.tool.Logger;

/**
 * The app's background part: the three players (mode 1 local, 2 network, 3 the box's USB stick),
 * the Bluetooth box, the phone's location with the server heartbeat, and the call state. Screens
 * send commands through Extras / IbluzExtras and hear back through MusicBroadcast / IbluzBroadcast.
 */
public class MusicService extends Service {
	private static final String TAG = "MusicService";
	private static final int NOTIFY_ID = 1;
	/**
	 * Public; mode 3 commands go through its mIbluzConnecti field.
	 */
	public IbluzManger mIbluzManger;
	/**
	 * Written only by the ACTION_APPDisplay command.
	 */
	public boolean APPDisplay = false; // 有界面在前台
	private Local_music mLocal_music;
	private KuwoMusic mKuwoMusic;
	private MyBDLocation mMyBDLocation;
	private MusicBroadcast mMusicBroadcast;
	private AudioFocusManager mAudioFocusManager;
	private TelephonyManager mTelephonyManager;
	/**
	 * The player in use: 1 local, 2 network, 3 USB. It is assigned only inside setMode, which also
	 * broadcasts every change.
	 */
	private int mode = 1;
	/**
	 * True while mNoisyReceiver is registered, so registering and unregistering each happen at
	 * most once.
	 */
	private boolean isReceiver = false;

	@Override
	public IBinder onBind(Intent intent) {
		// The service is only started, never bound; returning null refuses binding.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		mMusicBroadcast = new MusicBroadcast(this);
		mAudioFocusManager = new AudioFocusManager();
		mLocal_music = new Local_music(this);
		mKuwoMusic = new KuwoMusic(this);
		mIbluzManger = new IbluzManger(this);
		mMyBDLocation = new MyBDLocation(this);
		mTelephonyManager = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		// Call states reach mPhoneStateListener until onDestroy stops the listening.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A restart after the process was killed brings no intent
		if (intent == null || intent.getAction() == null) {
			// Nothing runs for such an intent; START_STICKY keeps the service restartable.
			return START_STICKY;
		}
		// 0 when absent, which setMode ignores, so commands without a mode act on the current
		// player.
		int newMode = intent.getIntExtra(Extras.ACTION_MEDIA_mode, 0);
		switch (intent.getAction()) {
		case Extras.ACTION_MEDIA_PLAY_PAUSE:
			// setMode runs before the command so the command reaches the new player. For example,
			// with mode 1 playing, PLAY_PAUSE with mode 2 stops local playback, switches to 2 and
			// toggles the network player.
			setMode(newMode);
			playPause();
			break;
		case Extras.ACTION_MEDIA_NEXT:
			setMode(newMode);
			next();
			break;
		case Extras.ACTION_MEDIA_PREVIOUS:
			setMode(newMode);
			prev();
			break;
		case Extras.ACTION_MEDIA_gotoid:
			setMode(newMode);
			play(intent.getIntExtra(Extras.ACTION_MEDIA_gotoid, 0));
			break;
		case Extras.ACTION_MEDIA_kuwo_up:
			// 新的搜索结果
			setMode(newMode);
			// The old network playback is stopped and its list reset before the new results are
			// fetched.
			stopKuwo();
			mKuwoMusic.Reset();
			mKuwoMusic.getData();
			break;
		case Extras.ACTION_MEDIA_requestAudioFocus:
			mAudioFocusManager.requestAudioFocus();
			break;
		case Extras.ACTION_MEDIA_updata:
			// All three sources resend their data, whatever the mode.
			mLocal_music.getData();
			mKuwoMusic.getData();
			mIbluzManger.mIbluzConnecti.getData();
			break;
		case Extras.ACTION_MEDIA_SeekTo:
			int msec = intent.getIntExtra(Extras.ACTION_MEDIA_SeekTo, 0);
			// Mode 3 has no seek branch, so a seek in USB mode is dropped.
			if (mode == 1) {
				mLocal_music.seekTo(msec);
			} else if (mode == 2) {
				mKuwoMusic.seekTo(msec);
			}
			break;
		case Extras.ACTION_location:
			mMyBDLocation.Start();
			mMyBDLocation.upLocation();
			break;
		case Extras.ACTION_APPDisplay:
			APPDisplay = intent.getBooleanExtra(Extras.ACTION_APPDisplay, false);
			break;
		case Extras.ACTION_USER:
			mMyBDLocation.upUser();
			break;
		default:
			// IbluzExtras: 蓝牙设备和FM
			mIbluzManger.onStartCommand(intent, flags, startId);
			break;
		}
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// Call-state callbacks are stopped and audio focus is given up before any player is torn
		// down.
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		mAudioFocusManager.abandonAudioFocus();
		// Stopped first, so no progress task or song URL reaches a released player
		mLocal_music.stop();
		stopKuwo();
		unregisterReceiver();
		mLocal_music.onDestroy();
		mKuwoMusic.onDestroy();
		mIbluzManger.onDestroy();
		mMyBDLocation.onDestroy();
		// stopForeground(true) removes the foreground notification; cancel also removes the plain
		// one that showPause may have left.
		stopForeground(true);
		((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).cancel(NOTIFY_ID);
		super.onDestroy();
	}

	public int getMode() {
		return mode;
	}

	/**
	 * Switches the player in use. The one left is stopped first, so its last events still carry
	 * its own mode. 0 (or the current mode) changes nothing.
	 */
	public void setMode(int newMode) {
		// Negative values are ignored just like 0.
		if (newMode <= 0 || newMode == mode) {
			return;
		}
		switch (mode) {
		case 1:
			mLocal_music.stop();
			break;
		case 2:
			stopKuwo();
			break;
		case 3:
			mIbluzManger.mIbluzConnecti.stop();
			break;
		}
		mode = newMode;
		// The broadcast carries the new mode, sent after the field has changed.
		mMusicBroadcast.onMusicModeUpdate(mode);
	}

	// 离开U盘模式 (U盘拔出, 没有歌曲, 设备断开)
	public void Reset() {
		// This only leaves USB mode; in modes 1 and 2 nothing happens. The pause event for mode 1
		// then shows the local player as stopped.
		if (mode == 3) {
			setMode(1);
			mMusicBroadcast.onPlayerPause(1);
		}
	}

	// 连接的蓝牙设备变了
	public void DeviceChange() {
		Logger.info(TAG, "DeviceChange");
	}

	public BDLocation getLocation() {
		// Null only before onCreate has built the locator; otherwise whatever MyBDLocation last
		// holds.
		return mMyBDLocation == null ? null : mMyBDLocation.getLocation();
	}

	// TelephonyManager.CALL_STATE_*, 0 = 空闲
	public int getCallState() {
		// GetPhone.state is written by mPhoneStateListener on every call-state change.
		return GetPhone.state;
	}

	public void playPause() {
		switch (mode) {
		case 1:
			mLocal_music.playPause();
			break;
		case 2:
			mKuwoMusic.playPause();
			break;
		case 3:
			mIbluzManger.mIbluzConnecti.playPause();
			break;
		}
	}

	public void next() {
		switch (mode) {
		case 1:
			mLocal_music.next();
			break;
		case 2:
			mKuwoMusic.next();
			break;
		case 3:
			mIbluzManger.mIbluzConnecti.next();
			break;
		}
	}

	public void prev() {
		switch (mode) {
		case 1:
			mLocal_music.prev();
			break;
		case 2:
			mKuwoMusic.prev();
			break;
		case 3:
			mIbluzManger.mIbluzConnecti.previous();
			break;
		}
	}

	// id: 列表位置, U盘从1开始
	private void play(int id) {
		switch (mode) {
		case 1:
			mLocal_music.play(id);
			break;
		case 2:
			mKuwoMusic.play(id);
			break;
		case 3:
			mIbluzManger.mIbluzConnecti.play(id);
			break;
		}
	}

	private void pause() {
		// Only the local and network players pause; in USB mode unplugging headphones or losing
		// focus leaves the box playing.
		if (mode == 1) {
			mLocal_music.pause();
		} else if (mode == 2) {
			mKuwoMusic.pause();
		}
	}

	/**
	 * KuwoMusic.stop() on a playing track leaves isPause false; the second pause() sets it, so a
	 * song URL still on its way is dropped instead of playing under another mode.
	 */
	private void stopKuwo() {
		mKuwoMusic.stop();
		mKuwoMusic.pause();
	}

	public AudioFocusManager getAudioFocusManager() {
		return mAudioFocusManager;
	}

	public <T> void showPlay(T music) {
		showNotify(music, true);
	}

	public <T> void showPause(T music) {
		showNotify(music, false);
	}

	// 通知栏: 播放时前台服务, 暂停时普通通知
	private void showNotify(Object music, boolean play) {
		String title;
		String text;
		// The type of music tells which source is playing: Local_data, Kuwojson or MusicEntry. Any
		// other type leaves the notification unchanged.
		if (music instanceof Local_data) {
			title = ((Local_data) music).getTitle();
			text = "本地-" + ((Local_data) music).getArtist();
		} else if (music instanceof Kuwojson) {
			title = ((Kuwojson) music).getNAME();
			text = "网络-" + ((Kuwojson) music).getARTIST();
		} else if (music instanceof BluzManagerData.MusicEntry) {
			title = ((BluzManagerData.MusicEntry) music).name;
			text = "USB";
		} else {
			return;
		}
		// Tapping opens MusicActivity; FLAG_UPDATE_CURRENT reuses one PendingIntent for request
		// code 0 and replaces its extras.
		PendingIntent pi = PendingIntent.getActivity(this, 0, new Intent(this, MusicActivity.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification.Builder(this).setSmallIcon(R.drawable.ic_launcher)
				.setContentTitle(title).setContentText(text).setContentIntent(pi).build();
		if (play) {
			// While playing, the notification is the foreground one. When paused,
			// stopForeground(false) keeps it on screen and notify replaces it with the paused
			// song's, under the same NOTIFY_ID.
			startForeground(NOTIFY_ID, notification);
		} else {
			stopForeground(false);
			((NotificationManager) getSystemService(NOTIFICATION_SERVICE)).notify(NOTIFY_ID, notification);
		}
	}

	// 播放时注册: 耳机拔出时暂停. 两个播放器共用, 重复调用没有影响
	public void registerReceiver() {
		if (!isReceiver) {
			isReceiver = true;
			IntentFilter filter = new IntentFilter(AudioManager.ACTION_AUDIO_BECOMING_NOISY);
			if (Build.VERSION.SDK_INT >= 33) {
				registerReceiver(mNoisyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
			} else {
				registerReceiver(mNoisyReceiver, filter);
			}
		}
	}

	public void unregisterReceiver() {
		if (isReceiver) {
			isReceiver = false;
			// The flag check matters because unregistering a receiver that is not registered
			// throws.
			unregisterReceiver(mNoisyReceiver);
		}
	}

	private BroadcastReceiver mNoisyReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// ACTION_AUDIO_BECOMING_NOISY arrives when output is about to move to the speaker, for
			// example when headphones are unplugged.
			pause();
		}
	};

	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// Every state is stored, idle included, so getCallState also sees a call end.
			GetPhone.state = state;
			// 来电或通话中: 界面停止语音识别
			if (state == TelephonyManager.CALL_STATE_RINGING || state == TelephonyManager.CALL_STATE_OFFHOOK) {
				BroadcastTool.Phone_call(MusicService.this, state);
			}
		}
	};

	public class AudioFocusManager implements AudioManager.OnAudioFocusChangeListener {
		/**
		 * The initializer uses the enclosing service's getSystemService, so an instance can only
		 * be built once the service has its context, as in onCreate.
		 */
		private AudioManager mAudioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

		public boolean requestAudioFocus() {
			// True only when focus is granted; onStartCommand ignores the result.
			return mAudioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC,
					AudioManager.AUDIOFOCUS_GAIN) == AudioManager.AUDIOFOCUS_REQUEST_GRANTED;
		}

		void abandonAudioFocus() {
			mAudioManager.abandonAudioFocus(this);
		}

		@Override
		public void onAudioFocusChange(int focusChange) {
			switch (focusChange) {
			// Any loss pauses, and regaining focus only restores the volume without resuming
			// playback.
			case AudioManager.AUDIOFOCUS_LOSS:
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				pause();
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
				// Both players are lowered, whichever one is in use.
				mLocal_music.setlower();
				mKuwoMusic.setlower();
				break;
			case AudioManager.AUDIOFOCUS_GAIN:
				mLocal_music.setrecovery();
				mKuwoMusic.setrecovery();
				break;
			}
		}
	}
}
