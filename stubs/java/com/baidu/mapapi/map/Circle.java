// Stand-in for the Baidu Map SDK's Circle: centre, radius (metres), fill colour and outline.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class Circle extends Overlay {
	private LatLng center;
	private int radius;
	private int fillColor;
	private final Stroke stroke;

	Circle(LatLng center, int radius, int fillColor, Stroke stroke) {
		this.center = center;
		this.radius = radius;
		this.fillColor = fillColor;
		this.stroke = stroke;
	}

	public void setCenter(LatLng center) {
		this.center = center;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}

	public void setFillColor(int color) {
		this.fillColor = color;
	}
}
