// Stand-in for the Baidu Map SDK's Overlay: base of what is added to a BaiduMap.
package com.baidu.mapapi.map;

public abstract class Overlay {
	int zIndex;
	boolean visible = true;

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean isVisible() {
		return visible;
	}
}
