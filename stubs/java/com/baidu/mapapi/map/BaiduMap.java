// Stand-in for the Baidu Map SDK's BaiduMap: keeps the overlays, the shown info window, the map
// status (centre and zoom, changed at once by animateMapStatus) and the my-location data as
// objects that can be read back. Zoom levels use the Web-Mercator scale (156543 m per pixel at
// level 0 on the equator), clamped to 4..21; "loaded" is reported once, later on the main thread.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {
	private static final double METRES_PER_PIXEL_AT_0 = 156543.034;
	private static final double METRES_PER_DEGREE = 111319.49;

	private final View view;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final UiSettings uiSettings = new UiSettings();
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private MapStatus status = new MapStatus(new LatLng(39.915, 116.404), 12f);
	private boolean myLocationEnabled;
	private MyLocationConfiguration myLocationConfiguration;
	private MyLocationData myLocationData;
	private InfoWindow infoWindow;
	private OnMapClickListener clickListener;

	public interface OnMapLoadedCallback {
		void onMapLoaded();
	}

	public interface OnMapClickListener {
		void onMapClick(LatLng point);

		boolean onMapPoiClick(MapPoi poi);
	}

	BaiduMap(View view) {
		this.view = view;
	}

	public UiSettings getUiSettings() {
		return uiSettings;
	}

	public void setMyLocationEnabled(boolean enabled) {
		myLocationEnabled = enabled;
	}

	public void setMyLocationConfiguration(MyLocationConfiguration configuration) {
		myLocationConfiguration = configuration;
	}

	public void setMyLocationData(MyLocationData data) {
		myLocationData = data;
	}

	public MyLocationData getMyLocationData() {
		return myLocationData;
	}

	public void setOnMapLoadedCallback(final OnMapLoadedCallback callback) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				callback.onMapLoaded();
			}
		});
	}

	public void setOnMapClickListener(OnMapClickListener listener) {
		clickListener = listener;
	}

	public Overlay addOverlay(OverlayOptions options) {
		Overlay overlay = options.newOverlay();
		overlays.add(overlay);
		return overlay;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public void showInfoWindow(InfoWindow window) {
		infoWindow = window;
	}

	public void hideInfoWindow() {
		infoWindow = null;
	}

	public InfoWindow getInfoWindow() {
		return infoWindow;
	}

	public MapStatus getMapStatus() {
		return status;
	}

	public void animateMapStatus(MapStatusUpdate update) {
		MapStatus s = update.status;
		if (s == null) {
			LatLngBounds b = update.bounds;
			LatLng centre = new LatLng((b.northeast.latitude + b.southwest.latitude) / 2,
					(b.northeast.longitude + b.southwest.longitude) / 2);
			double cos = Math.cos(Math.toRadians(centre.latitude));
			double metresPerPixel = Math.max(
					(b.northeast.longitude - b.southwest.longitude) * METRES_PER_DEGREE * cos / Math.max(1, view.getWidth()),
					(b.northeast.latitude - b.southwest.latitude) * METRES_PER_DEGREE / Math.max(1, view.getHeight()));
			s = new MapStatus(centre, (float) (Math.log(METRES_PER_PIXEL_AT_0 * cos / metresPerPixel) / Math.log(2)));
		}
		status = new MapStatus(s.target != null ? s.target : status.target, Math.max(4f, Math.min(21f, s.zoom)));
	}

	/** A tap at view pixel (x, y): the point there, from the centre and the zoom's scale. */
	void click(float x, float y) {
		if (clickListener == null) {
			return;
		}
		double cos = Math.cos(Math.toRadians(status.target.latitude));
		double metresPerPixel = METRES_PER_PIXEL_AT_0 * cos / Math.pow(2, status.zoom);
		double dx = (x - view.getWidth() / 2f) * metresPerPixel;
		double dy = (y - view.getHeight() / 2f) * metresPerPixel;
		clickListener.onMapClick(new LatLng(status.target.latitude - dy / METRES_PER_DEGREE,
				status.target.longitude + dx / (METRES_PER_DEGREE * cos)));
	}
}
