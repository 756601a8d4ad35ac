// Stand-in for the Baidu Map SDK's ReverseGeoCodeResult: the asked point with the address of the
// nearest place, that place as the only POI, and its city and district.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.Collections;
import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
	private final LatLng location;
	private final PoiInfo place;

	ReverseGeoCodeResult(LatLng location, PoiInfo place) {
		super(place == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR);
		this.location = location;
		this.place = place;
	}

	public String getAddress() {
		return place == null ? "" : place.address;
	}

	public LatLng getLocation() {
		return location;
	}

	public List<PoiInfo> getPoiList() {
		return place == null ? null : Collections.singletonList(place);
	}

	public AddressComponent getAddressDetail() {
		return place == null ? null : new AddressComponent(place.city, place.district);
	}

	public static class AddressComponent {
		public String city;
		public String district;
		public String street = ""; // the place list has no streets

		AddressComponent(String city, String district) {
			this.city = city;
			this.district = district;
		}
	}
}
