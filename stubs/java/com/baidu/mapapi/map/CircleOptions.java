// Stand-in for the Baidu Map SDK's CircleOptions.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

/**
 * Setters store values and return this; newOverlay builds the Circle.
 */
public class CircleOptions extends OverlayOptions {
	private LatLng center;
	private int radius;
	private int fillColor;
	private Stroke stroke;

	public CircleOptions fillColor(int color) {
		this.fillColor = color;
		return this;
	}

	public CircleOptions center(LatLng center) {
		this.center = center;
		return this;
	}

	public CircleOptions stroke(Stroke stroke) {
		this.stroke = stroke;
		return this;
	}

	public CircleOptions radius(int radius) {
		this.radius = radius;
		return this;
	}

	@Override
	Overlay newOverlay() {
		return new Circle(center, radius, fillColor, stroke);
	}
}
