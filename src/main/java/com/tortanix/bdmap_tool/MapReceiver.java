/*
 * Passes locations broadcast inside the app to a MapEventListener. init registers for the
 * "Music_Broadcast" action. onReceive keeps only intents whose "type" extra is
 * "Music_onReceiveLocation" and whose "location" extra is a BDLocation, then hands that location
 * on. onDestroy unregisters and ignores the exception thrown when the receiver was never
 * registered.
 */
package com.tortanix.bdmap_tool;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import com.baidu.location.BDLocation;

public class MapReceiver extends BroadcastReceiver{
	private Context context;
	private MapEventListener mMapEventListener;
	public MapReceiver(Context context,MapEventListener mMapEventListener){
		this.context=context;
		this.mMapEventListener=mMapEventListener;
	}
	public void onDestroy() {
		try {
			context.unregisterReceiver(this);
		} catch (Exception e) {
		}

	}

	public void init() {
		IntentFilter filter = new IntentFilter();
		filter.addAction("Music_Broadcast");
		// From API 33 the RECEIVER_NOT_EXPORTED flag closes the receiver to other apps; older
		// versions use the plain call.
		if (Build.VERSION.SDK_INT >= 33) {
			context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);// 注册广播
		} else {
			context.registerReceiver(this, filter);// 注册广播
		}
	}
	public interface  MapEventListener{
		void onReceiveLocation(BDLocation location);
	}
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (action == null) {
			return;
		}
		switch (action) {
		case "Music_Broadcast":
			String type = intent.getStringExtra("type");
			if (type == null) {
				break;
			}
			switch (type) {
			case "Music_onReceiveLocation":
				Bundle bundle = intent.getExtras();
				if (bundle == null) {
					break;
				}
				// The bundle needs this class loader to rebuild BDLocation, because that class
				// comes from the app's libraries rather than the framework.
				bundle.setClassLoader(getClass().getClassLoader());
				Object parcel = bundle.getParcelable("location");
				// A missing or non-BDLocation "location" extra is skipped silently.
				if (!(parcel instanceof BDLocation)) {
					break;
				}
				BDLocation mBDLocation = (BDLocation) parcel;
				mMapEventListener.onReceiveLocation(mBDLocation);
				break;
			default:
				break;
			}
			break;
		default:
			break;
		}
	}
}
