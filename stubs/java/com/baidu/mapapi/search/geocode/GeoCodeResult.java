// Stand-in for the Baidu Map SDK's GeoCodeResult: the found place's address and point.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class GeoCodeResult extends SearchResult {
	private final PoiInfo place;

	GeoCodeResult(PoiInfo place) {
		super(place == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR);
		this.place = place;
	}

	public String getAddress() {
		return place == null ? null : place.address;
	}

	public LatLng getLocation() {
		return place == null ? null : place.location;
	}
}
