// Stand-in for the Baidu Location SDK's LocationClient: while started, it delivers a BDLocation
// to its listeners on the main thread every scan span, from the newest last-known location of
// the platform LocationManager's gps, network and fused providers (type 61 for gps, else 161).
// With no fix (or no permission) it delivers type 62 with both coordinates Double.MIN_VALUE.
// Addresses, when asked for, come from the nearest place of the stand-in place list.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;
import com.baidu.mapapi.utils.CoordinateConverter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class LocationClient {
	private static final int TYPE_NO_FIX = 62;

	private final Context context;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	private final Runnable tick = new Runnable() {
		@Override
		public void run() {
			BDLocation fix = locate();
			for (BDLocationListener l : new ArrayList<BDLocationListener>(listeners)) {
				l.onReceiveLocation(fix);
			}
			if (started && option.scanSpan >= 1000) {
				handler.postDelayed(this, option.scanSpan);
			}
		}
	};

	public LocationClient(Context context) {
		this.context = context.getApplicationContext();
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public boolean isStarted() {
		return started;
	}

	public void start() {
		if (!started) {
			started = true;
			handler.post(tick);
		}
	}

	public void stop() {
		started = false;
		handler.removeCallbacks(tick);
	}

	private BDLocation locate() {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		Location best = null;
		String[] providers = { LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, "fused" };
		for (String p : providers) {
			if (p.equals(LocationManager.GPS_PROVIDER) && !option.openGps) {
				continue;
			}
			try {
				Location l = lm.getLastKnownLocation(p);
				if (l != null && (best == null || l.getTime() > best.getTime())) {
					best = l;
				}
			} catch (SecurityException | IllegalArgumentException e) {
				// no permission or no such provider: no fix from it
			}
		}
		SimpleDateFormat fmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		fmt.setTimeZone(TimeZone.getTimeZone("GMT+8"));// the SDK gives China time
		if (best == null) {
			return new BDLocation(Double.MIN_VALUE, Double.MIN_VALUE, 0, 0, 0, fmt.format(new Date()),
					TYPE_NO_FIX, null, null);
		}
		LatLng ll = new LatLng(best.getLatitude(), best.getLongitude());
		if ("bd09ll".equalsIgnoreCase(option.coorType)) {
			ll = new CoordinateConverter().from(CoordinateConverter.CoordType.GPS).coord(ll).convert();
		}
		String city = null, address = null;
		if (option.needAddress) {
			PoiInfo place = Places.nearest(ll);
			if (place != null) {
				city = place.city;
				address = place.address;
			}
		}
		int type = LocationManager.GPS_PROVIDER.equals(best.getProvider())
				? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
		return new BDLocation(ll.latitude, ll.longitude, best.getAccuracy(), best.getBearing(),
				best.getSpeed() * 3.6f, fmt.format(new Date(best.getTime())), type, city, address);
	}
}
