/*
 * Turns scan, connection and device-message callbacks into intent broadcasts, sent through the
 * MusicService given to the constructor. Each callback builds a fresh Intent with one of the
 * action constants and, where there is a payload, attaches it as an extra. A device goes under
 * Ibluz_Broadcast_device; a number or string goes under a key spelled the same as its action.
 * Receivers must register for these action strings to get the events. Only long_play also acts on
 * the service directly.
 */
package com.tortanix.ibluz;

import android.content.Intent;

import com.tortanix.music.service.MusicService;

public class IbluzBroadcast implements OnIbluzLinster.OnScanDeviceLinster,OnIbluzLinster.OnConnectiDeviceLinster,OnIbluzLinster.OnSendLinster{
	public static final String Ibluz_Broadcast_SCAN="Ibluz_Broadcast_SCAN";
	public static final String Ibluz_Broadcast_Connecti="Ibluz_Broadcast_Connecti";
	public static final String Ibluz_Broadcast_Disconnected="Ibluz_Broadcast_Disconnected";
	/**
	 * Used only as an extra key for the DeviceBean, never as an action.
	 */
	public static final String Ibluz_Broadcast_device="Ibluz_Broadcast_device";
	
	public static final String Ibluz_Broadcast_send_short="Ibluz_Broadcast_send_short";//短按
	public static final String Ibluz_Broadcast_send_long="Ibluz_Broadcast_send_long";//长按
	public static final String Ibluz_Broadcast_send_Voltage="Ibluz_Broadcast_send_Voltage";//电池电压
	public static final String Ibluz_Broadcast_send_UUID="Ibluz_Broadcast_send_UUID";//UUID
	public static final String Ibluz_Broadcast_send_FM="Ibluz_Broadcast_send_FM";//FM
	public static final String Ibluz_Broadcast_send_Out="Ibluz_Broadcast_send_Out";//TIME OUT
	/**
	 * Must be non-null: every callback sends its broadcast through it.
	 */
	public MusicService mMusicService;
	public IbluzBroadcast(MusicService mMusicService){
		this.mMusicService=mMusicService;
	}
	@Override
	public void onFound(DeviceBean device) {
		Intent mIntent=new Intent();
		mIntent.setAction(Ibluz_Broadcast_SCAN);
		mIntent.putExtra(Ibluz_Broadcast_device, device);
		mMusicService.sendBroadcast(mIntent);
	}

	@Override
	public void onConnected(DeviceBean device) {
		Intent mIntent=new Intent();
		mIntent.setAction(Ibluz_Broadcast_Connecti);
		mIntent.putExtra(Ibluz_Broadcast_device, device);
		mMusicService.sendBroadcast(mIntent);
	}

	@Override
	public void onDisconnected(DeviceBean device) {
		Intent mIntent=new Intent();
		mIntent.setAction(Ibluz_Broadcast_Disconnected);
		mIntent.putExtra(Ibluz_Broadcast_device, device);
		mMusicService.sendBroadcast(mIntent);
	}
	@Override
	public void short_play() {
		// A short press only broadcasts; any reaction is left to receivers.
		Intent mIntent=new Intent();
		mIntent.setAction(Ibluz_Broadcast_send_short);
		mMusicService.sendBroadcast(mIntent);
	}

	@Override
	public void long_play() {
		Intent mIntent=new Intent();
		mIntent.setAction(Ibluz_Broadcast_send_long);
		mMusicService.sendBroadcast(mIntent);
		// The broadcast goes out first; then, unless getMode() returns 3, the long press also
		// toggles play/pause itself.
		if (mMusicService.getMode()!=3) {
			mMusicService.playPause();
		}
	}

	@Override
	public void onVoltage(int m_nVoltage) {
		Intent mIntent=new Intent();
		mIntent.setAction(Ibluz_Broadcast_send_Voltage);
		// The extra key equals the action name, so a receiver reads the value with that same
		// string, e.g. getIntExtra(Ibluz_Broadcast_send_Voltage, default).
		mIntent.putExtra(Ibluz_Broadcast_send_Voltage, m_nVoltage);
		mMusicService.sendBroadcast(mIntent);
	}

	@Override
	public void GetUUID(String UUID) {
		Intent mIntent=new Intent();
		mIntent.setAction(Ibluz_Broadcast_send_UUID);
		// The string extra may be null if the callback passes null; receivers get null from
		// getStringExtra.
		mIntent.putExtra(Ibluz_Broadcast_send_UUID, UUID);
		mMusicService.sendBroadcast(mIntent);
	}

	@Override
	public void FM(int FM) {
		Intent mIntent=new Intent();
		mIntent.setAction(Ibluz_Broadcast_send_FM);
		mIntent.putExtra(Ibluz_Broadcast_send_FM, FM);
		mMusicService.sendBroadcast(mIntent);
	}

	@Override
	public void TimeOut(int timer) {
		Intent mIntent=new Intent();
		mIntent.setAction(Ibluz_Broadcast_send_Out);
		// The timer value is carried as an int extra under the action's own name.
		mIntent.putExtra(Ibluz_Broadcast_send_Out, timer);
		mMusicService.sendBroadcast(mIntent);
	}

}
