// Stand-in for the Baidu Map SDK's InfoWindow: a View (or an image made from one) shown above a
// map point; getView gives the View back.
package com.baidu.mapapi.map;

import android.view.View;

import com.baidu.mapapi.model.LatLng;

public class InfoWindow {
	public interface OnInfoWindowClickListener {
	}

	private final View view;
	private final LatLng position;
	private final int yOffset;

	public InfoWindow(View view, LatLng position, int yOffset) {
		this.view = view;
		this.position = position;
		this.yOffset = yOffset;
	}

	public InfoWindow(BitmapDescriptor bitmap, LatLng position, int yOffset, OnInfoWindowClickListener listener) {
		this(bitmap.view, position, yOffset);
	}

	public View getView() {
		return view;
	}
}
