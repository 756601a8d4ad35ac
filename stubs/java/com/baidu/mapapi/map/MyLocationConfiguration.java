// Stand-in for the Baidu Map SDK's MyLocationConfiguration: how the my-location layer looks.
package com.baidu.mapapi.map;

public class MyLocationConfiguration {
	/**
	 * Only NORMAL exists here; the SDK also has FOLLOWING and COMPASS.
	 */
	public enum LocationMode {
		NORMAL
	}

	final LocationMode mode;
	final boolean enableDirection;
	final BitmapDescriptor marker;
	final int accuracyFillColor;
	final int accuracyStrokeColor;

	public MyLocationConfiguration(LocationMode mode, boolean enableDirection, BitmapDescriptor marker,
			int accuracyFillColor, int accuracyStrokeColor) {
		this.mode = mode;
		this.enableDirection = enableDirection;
		this.marker = marker;
		this.accuracyFillColor = accuracyFillColor;
		this.accuracyStrokeColor = accuracyStrokeColor;
	}
}
