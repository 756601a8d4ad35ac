/*
 * Subscribes to GPS provider updates and forwards each non-null fix to one caller-supplied
 * gspListener. startLocation stores the callback and registers the internal LocationListener with
 * a 1000 ms minimum interval and 1 m minimum distance. stopLocation removes that same listener, so
 * the two calls must be made on one instance.
 */
package com.tortanix.udp;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

public class GpsLocationManger {
	private Context m_context = null;
	LocationManager gps_locationManager = null;
	gspListener m_gspListener ;
	
	public interface gspListener{
		public abstract void onLocationChanged(Location location);
	}
	
	public GpsLocationManger(Context context) {
		m_context = context;
		gps_locationManager = ((LocationManager) m_context.getSystemService(Context.LOCATION_SERVICE));
	}

	public void startLocation( gspListener Listener) {

		// A second call replaces the earlier callback and registers the same listener object
		// again.
		m_gspListener = Listener;
		gps_locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
				1000, 1, listener);
	}
	
	public void stopLocation() {
		
		gps_locationManager.removeUpdates(listener);
	}
	
	private LocationListener listener = new LocationListener() {
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		public void onProviderEnabled(String provider) {

		}

		public void onProviderDisabled(String provider) {

		}

		public void onLocationChanged(Location location) {

			// A null callback or a null fix is dropped without notice.
			if (m_gspListener != null) {
				if (location != null) {
					
					m_gspListener.onLocationChanged(location);
			 
				}
			}
		}
	};
}
