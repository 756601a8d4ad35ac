/*
 * Wraps a geocoder so callers get results through a two-method listener. One Search overload
 * starts a reverse lookup from a coordinate, the other a forward lookup from city and address.
 * Each result arrives later in the matching callback, which on success calls getAddress and then
 * getLatLng, in that order. A null or failed result produces no listener call. onDestroy releases
 * the geocoder that both searches use, so it must come last.
 */
package com.tortanix.bdmap_tool;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeOption;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;

public class MyBDGeoCoder implements OnGetGeoCoderResultListener {

	private GeoCoder mSearch = null;
	private MyBDGeoCoderListener mMyGeoCoderListener = null;

	public MyBDGeoCoder(MyBDGeoCoderListener myBDGeoCoderListener) {
		mMyGeoCoderListener = myBDGeoCoderListener;
		// 初始化geo搜索
		mSearch = GeoCoder.newInstance();
		mSearch.setOnGetGeoCodeResultListener(this);
	}

	public void onDestroy() {
		mSearch.destroy();
	}

	// 地图逆地理搜索
	public void Search(LatLng mLocation) {
		mSearch.reverseGeoCode(new ReverseGeoCodeOption().location(mLocation));
	}

	// 地图地理搜索
	public void Search(String city, String Address) {
		mSearch.geocode((new GeoCodeOption()).city(city).address(Address));
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult result) {
		if ((result == null) || (result.error != SearchResult.ERRORNO.NO_ERROR)) {
			return;
		} else {
			mMyGeoCoderListener.getAddress(result.getAddress());
			mMyGeoCoderListener.getLatLng(result.getLocation());
		}
	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
		if ((result == null) || (result.error != SearchResult.ERRORNO.NO_ERROR)) {
			return;
		} else {
			// The text is built one of two ways. With no POI list it is the formatted address, if
			// non-empty. With a non-empty POI list it is city + district + the first POI's name,
			// e.g. "A市" + "B区" + "C" gives "A市B区C". An empty POI list or an empty address leaves
			// "", which is still delivered.
			String my_address = "";
			if (result.getPoiList() == null) {
				if (!result.getAddress().equals("")) {
					my_address = result.getAddress();
				}
			} else {
				if (result.getPoiList().size() > 0) {
					my_address = result.getAddressDetail().city
							+ result.getAddressDetail().district
							+ (result.getPoiList().size() > 0 ? result
									.getPoiList().get(0).name : result
									.getAddressDetail().street);
				}
			}
			mMyGeoCoderListener.getAddress(my_address);
			mMyGeoCoderListener.getLatLng(result.getLocation());
		}

	}

	public interface MyBDGeoCoderListener {
		void getAddress(String address);

		void getLatLng(LatLng mLatLng);
	}
}
