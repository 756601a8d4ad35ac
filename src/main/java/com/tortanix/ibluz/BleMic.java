/*
 * Switches audio routing between a Bluetooth SCO microphone path and normal output.
 * changeToReceiver acts only when three gates pass: the stored getBleMic preference is true,
 * SetBle has set the flag, and GetPhone.isPhone() is false. It then moves the audio manager into a
 * call-style mode with speakerphone on and music volume at maximum, and starts SCO.
 * changeToSpeaker undoes this: it restores MODE_NORMAL and stops SCO, but stops SCO only while no
 * phone call is in progress.
 */
package com.tortanix.ibluz;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.tortanix.tool.GetPhone;
import com.tortanix.tool.Logger;
import com.tortanix.tool.MyPreference;

public class BleMic {
	/**
	 * Starts false, so changeToReceiver returns false until SetBle(true) is called.
	 */
	private Boolean isBle=false;
	private MyPreference mMyPreference;
	private Context context;
	public BleMic(Context context) {
		this.context=context;
		mMyPreference=new MyPreference(context);
	}
	public void SetBle(Boolean isBle) {
		this.isBle=isBle;
	}
	/**
	 * 转换到receiver
	 */
	public Boolean changeToReceiver(){
		Logger.info("abc", "changeToReceiver");
		// A false result means nothing was changed; true means routing was attempted, even if
		// starting SCO threw.
		if (!mMyPreference.getBleMic()) {
			return false;
		}
		if (!isBle) {
			return false;
		}
		if (GetPhone.isPhone()) {
			return false;
		}
		AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
		// The mode is changed only from MODE_NORMAL, so an existing call or communication mode is
		// kept, but SCO below is still started.
		if(audioManager.getMode() == AudioManager.MODE_NORMAL){
			// MODE_IN_COMMUNICATION exists from API 11; older releases fall back to MODE_IN_CALL.
			if (Build.VERSION.SDK_INT >= 11) {
				audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION );
				// Volume is forced to maximum only when speakerphone was off, so a repeat call
				// leaves any later volume change alone.
				if (!audioManager.isSpeakerphoneOn()) {
					audioManager.setSpeakerphoneOn(true);  
					if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);
					}
				}
			}else {
				audioManager.setMode(AudioManager.MODE_IN_CALL);
				if (!audioManager.isSpeakerphoneOn()) {
					audioManager.setSpeakerphoneOn(true);  
					if (audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) != audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)) {
						audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC),0);
					}
				}
			}
		}
		if (!audioManager.isBluetoothScoOn()) {
			Logger.info("abc", "changeToReceiver3");
			//蓝牙mic
			try {
				audioManager.setBluetoothScoOn(true) ;
				audioManager.startBluetoothSco(); 
			} catch (Exception e) {}
		}
		return true;
	}
	/**
	 * 转换到Speaker
	 */
	@SuppressWarnings("deprecation")
	public void changeToSpeaker(){
		if (!GetPhone.isPhone()) {
			TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);   
			AudioManager audioManager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
			// Speakerphone is turned off only when the mode actually had to be reset.
			if (audioManager.getMode()!=AudioManager.MODE_NORMAL) {
				audioManager.setMode(AudioManager.MODE_NORMAL);
				audioManager.setSpeakerphoneOn(false); 
			}
			// While a call is ringing or active, SCO is left running so the call keeps its
			// Bluetooth audio.
			if(tm.getCallState()==TelephonyManager.CALL_STATE_IDLE){
				if (audioManager.isBluetoothScoOn()) {
					//关闭蓝牙mic
					try {
						audioManager.setBluetoothScoOn(false);
						audioManager.stopBluetoothSco();
					} catch (Exception e) {}
				}
			}
		}
	}
}
