// Stand-in for the Baidu Map SDK's LatLngBounds: the smallest box holding the points given to its Builder.
package com.baidu.mapapi.model;

public class LatLngBounds {
	public final LatLng northeast;
	public final LatLng southwest;

	LatLngBounds(LatLng northeast, LatLng southwest) {
		this.northeast = northeast;
		this.southwest = southwest;
	}

	public static class Builder {
		private double north = -90, south = 90, east = -180, west = 180;

		public Builder include(LatLng ll) {
			north = Math.max(north, ll.latitude);
			south = Math.min(south, ll.latitude);
			east = Math.max(east, ll.longitude);
			west = Math.min(west, ll.longitude);
			return this;
		}

		public LatLngBounds build() {
			return new LatLngBounds(new LatLng(north, east), new LatLng(south, west));
		}
	}
}
