// Stand-in for the Baidu Map SDK's MapPoi: a labelled point of the base map. The stand-in map
// draws no base map, so there is no POI to tap and none is made.
package com.baidu.mapapi.map;

import com.baidu.mapapi.model.LatLng;

public class MapPoi {
	private final LatLng position;

	MapPoi(LatLng position) {
		this.position = position;
	}

	public LatLng getPosition() {
		return position;
	}
}
