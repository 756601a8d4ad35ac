// Stand-in for the Baidu Map SDK's NaviParaOption: start, end and the end's name of a drive.
package com.baidu.mapapi.navi;

import com.baidu.mapapi.model.LatLng;

public class NaviParaOption {
	LatLng start;
	LatLng end;
	String endName;

	public NaviParaOption startPoint(LatLng start) {
		this.start = start;
		return this;
	}

	public NaviParaOption endPoint(LatLng end) {
		this.end = end;
		return this;
	}

	public NaviParaOption endName(String endName) {
		this.endName = endName;
		return this;
	}
}
