// Stand-in for the Baidu Map SDK's GeoCoder: geocoding finds the place of the stand-in place
// list whose name or address holds the text (one in the asked city first); reverse geocoding
// takes the nearest place. Results reach the listener later on the main thread.
package com.baidu.mapapi.search.geocode;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

public class GeoCoder {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetGeoCoderResultListener listener;

	public static GeoCoder newInstance() {
		return new GeoCoder();
	}

	public void setOnGetGeoCodeResultListener(OnGetGeoCoderResultListener listener) {
		this.listener = listener;
	}

	public void geocode(GeoCodeOption option) {
		PoiInfo found = null;
		for (PoiInfo p : Places.all()) {
			if (p.name.contains(option.address) || p.address.contains(option.address)) {
				if (Places.inCity(p, option.city)) {
					found = p;
					break;
				}
				if (found == null) {
					found = p;
				}
			}
		}
		final GeoCodeResult result = new GeoCodeResult(found);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetGeoCodeResult(result);
				}
			}
		});
	}

	public void reverseGeoCode(ReverseGeoCodeOption option) {
		final ReverseGeoCodeResult result = new ReverseGeoCodeResult(option.location,
				Places.nearest(option.location));
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetReverseGeoCodeResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
