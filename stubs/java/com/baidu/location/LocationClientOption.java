// Stand-in for the Baidu Location SDK's LocationClientOption: the settings LocationClient uses
// (GPS on/off, coordinate type, scan span, address wanted); the other setters have nothing to
// tune in the stand-in.
package com.baidu.location;

public class LocationClientOption {
	public enum LocationMode {
		Hight_Accuracy
	}

	boolean openGps;
	String coorType;
	int scanSpan;
	boolean needAddress;

	public void setOpenGps(boolean open) {
		openGps = open;
	}

	/** "bd09ll" (any case) gives BD-09 coordinates; any other type gets the platform's WGS-84. */
	public void setCoorType(String type) {
		coorType = type;
	}

	/** Milliseconds between fixes; below 1000 a single fix is delivered. */
	public void setScanSpan(int span) {
		scanSpan = span;
	}

	public void setIsNeedAddress(boolean need) {
		needAddress = need;
	}

	public void setLocationMode(LocationMode mode) {
	}

	public void setLocationNotify(boolean notify) {
	}

	public void setIsNeedLocationDescribe(boolean need) {
	}

	public void setIsNeedLocationPoiList(boolean need) {
	}

	public void setIgnoreKillProcess(boolean ignore) {
	}

	public void SetIgnoreCacheException(boolean ignore) {
	}

	public void setEnableSimulateGps(boolean enable) {
	}
}
