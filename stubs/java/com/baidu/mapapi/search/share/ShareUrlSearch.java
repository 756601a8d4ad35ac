// Stand-in for the Baidu Map SDK's ShareUrlSearch: builds a location share link on the stand-in
// map host (point, name and snippet in the query) and hands it to the listener later on the
// main thread.
package com.baidu.mapapi.search.share;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

public class ShareUrlSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetShareUrlResultListener listener;

	public static ShareUrlSearch newInstance() {
		return new ShareUrlSearch();
	}

	public void setOnGetShareUrlResultListener(OnGetShareUrlResultListener listener) {
		this.listener = listener;
	}

	public void requestLocationShareUrl(LocationShareURLOption option) {
		Uri.Builder b = Uri.parse("http://map.service.example/share/location").buildUpon()
				.appendQueryParameter("lat", String.valueOf(option.location.latitude))
				.appendQueryParameter("lng", String.valueOf(option.location.longitude));
		if (option.name != null) {
			b.appendQueryParameter("name", option.name);
		}
		if (option.snippet != null) {
			b.appendQueryParameter("snippet", option.snippet);
		}
		final ShareUrlResult result = new ShareUrlResult(b.build().toString());
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetLocationShareUrlResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
