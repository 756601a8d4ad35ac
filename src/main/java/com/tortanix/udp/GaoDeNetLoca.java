/*
 * Reads back the network location that NetLocatData stores in the global table, parsing each
 * stored string into a boolean or a double. A missing key falls back to "0", and a value that
 * doesn't parse is ignored, so every getter then yields false or 0.
 */
package com.tortanix.udp;

import android.content.Context;

public class GaoDeNetLoca {
	 
	private IfengStarDataManger m_ifentStarDataApi = null;
	public GaoDeNetLoca(Context context) {
		m_ifentStarDataApi = new IfengStarDataManger(context);
	}
	
	 
	public boolean getNetLocaState_BOOL() {
		int nTempLocaState = 0;
		try {
			nTempLocaState = Integer.parseInt(m_ifentStarDataApi.getGlobalInfo(
				FieldNameGlobal.GAODE_SDK_NET_LOCA_STATE, "0"));
		} catch (NumberFormatException e) {
		}
		 
		// Only the exact value 1 counts as a fix; "0", the default or any unparsable text gives
		// false.
		return (nTempLocaState == 1) ? (true) : (false);
	}
	


	/**
	* 经度
	*/
	public double GetNetlongitude_Double() {
		// Check getNetLocaState_BOOL first: 0 here means either no stored value or one that failed
		// to parse.
		double dNetLon = 0;
		try {
			dNetLon = Double.parseDouble(m_ifentStarDataApi
				.getGlobalInfo(FieldNameGlobal.GAODE_SDK_NET_LOCA_LON, "0"));
		} catch (NumberFormatException e) {
		}
		return dNetLon;
	}

	/**
	* 纬度
	*/
	public double GetNetlatitude_Double() {
		double dNetLat = 0;
		try {
			dNetLat = Double.parseDouble(m_ifentStarDataApi
				.getGlobalInfo(FieldNameGlobal.GAODE_SDK_NET_LOCA_LAT, "0"));
		} catch (NumberFormatException e) {
		}

		return dNetLat;
	}

	/**
	* 精度
	*/
	public double GetNetaccuracy_Double() {
		double dNetAccuracy = 0;
		try {
			dNetAccuracy = Double.parseDouble(m_ifentStarDataApi
				.getGlobalInfo(FieldNameGlobal.GAODE_SDK_NET_ACCURACY, "0"));
		} catch (NumberFormatException e) {
		}

		return dNetAccuracy;
	}
	
}
