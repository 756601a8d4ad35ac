// Stand-in for the Baidu Map SDK's PoiInfo: one place of the stand-in place list.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

public class PoiInfo {
	public final String name;
	public final String city;
	public final String district;
	public final LatLng location;
	public final String address;

	PoiInfo(String name, String city, String district, LatLng location, String address) {
		this.name = name;
		this.city = city;
		this.district = district;
		this.location = location;
		this.address = address;
	}
}
