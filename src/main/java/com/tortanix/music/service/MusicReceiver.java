/*
 * Bridges MusicBroadcast's intents to an OnPlayerEventListener. The constructor registers at once.
 * onReceive reads the "type" extra to pick the listener method and unpacks that type's extras for
 * it, and onDestroy unregisters. Intents without a type are dropped. The owner should call
 * onDestroy when it goes away, since the registration is held on the given context.
 */
package com.tortanix.music.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Parcelable;

import com.tortanix.music.local.MusicBroadcast;

import java.util.ArrayList;

/**
 * Registers itself for MusicBroadcast's events and hands them to the listener. Location events
 * share the action and are left to MapReceiver.
 */
public class MusicReceiver extends BroadcastReceiver {
	/**
	 * Kept so onDestroy unregisters from the same context that registered.
	 */
	private Context context;
	private OnPlayerEventListener mListener;

	public MusicReceiver(Context context, OnPlayerEventListener mListener) {
		this.context = context;
		this.mListener = mListener;
		IntentFilter filter = new IntentFilter(MusicBroadcast.Music_Broadcast);
		// From API 33 the flag says whether other apps may send to the receiver; not exported
		// limits it to broadcasts from this app.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(this, filter);
		}
	}

	// 可以多次调用
	public void onDestroy() {
		// Unregistering a receiver that is not registered throws IllegalArgumentException;
		// catching it is what makes repeated calls harmless.
		try {
			context.unregisterReceiver(this);
		} catch (Exception e) {
		}
	}

	@Override
	public void onReceive(Context c, Intent intent) {
		String type = intent.getStringExtra("type");
		if (type == null) {
			return;
		}
		// The app class loader is needed to rebuild Local_data and Kuwojson.
		intent.setExtrasClassLoader(getClass().getClassLoader());
		// -1 when the sender gave no mode.
		int mode = intent.getIntExtra("mode", -1);
		switch (type) {
		case MusicBroadcast.Music_list:
			if (mode == 3) {
				// USB sends only the count
				mListener.onMusicUSB(mode, intent.getIntExtra("size", -1));
			} else {
				ArrayList<Parcelable> list = intent.getParcelableArrayListExtra("mList");
				// A missing list becomes an empty one, so listeners never get null.
				mListener.onMusicList(mode, list == null ? new ArrayList<Parcelable>() : list);
			}
			break;
		case MusicBroadcast.Music_onChange:
			// USB entries are read as Serializable and the local and network songs as Parcelable,
			// so the mode picks the getter.
			Object data = mode == 3 ? intent.getSerializableExtra("data") : intent.getParcelableExtra("data");
			// A missing id becomes -1, which the listener contract reads as no song.
			mListener.onChange(mode, intent.getIntExtra("id", -1), data);
			break;
		case MusicBroadcast.Music_onPlayerStart:
			mListener.onPlayerStart(mode);
			break;
		case MusicBroadcast.Music_onPlayerPause:
			mListener.onPlayerPause(mode);
			break;
		case MusicBroadcast.Music_onPublish:
			mListener.onPublish(mode, intent.getIntExtra("progress", 0), intent.getIntExtra("Maxprogress", 0));
			break;
		case MusicBroadcast.Music_onBufferingUpdate:
			mListener.onBufferingUpdate(mode, intent.getIntExtra("percent", 0));
			break;
		case MusicBroadcast.Music_onTimer:
			mListener.onTimer(mode, intent.getLongExtra("remain", 0));
			break;
		case MusicBroadcast.Music_onMusicModeUpdate:
			mListener.onMusicModeUpdate(mode);
			break;
		// Unknown types, including the location events on the same action, are ignored.
		default:
			break;
		}
	}
}
