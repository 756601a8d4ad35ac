// Stand-in for the Baidu Map SDK's Polyline: a copy of its points, colour and dotted flag.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class Polyline extends Overlay {
	private List<LatLng> points;
	private final int color;
	private final boolean dotted;

	Polyline(List<LatLng> points, int color, boolean dotted) {
		this.points = new ArrayList<LatLng>(points);
		this.color = color;
		this.dotted = dotted;
	}

	public void setPoints(List<LatLng> points) {
		this.points = new ArrayList<LatLng>(points);
	}
}
