// Stand-in for the Baidu Map SDK's BitmapDescriptor: an image for the map, kept as its drawable
// resource id or as the View it is made from (nothing is drawn here).
package com.baidu.mapapi.map;

import android.view.View;

public class BitmapDescriptor {
	final int resourceId;
	final View view;

	BitmapDescriptor(int resourceId, View view) {
		this.resourceId = resourceId;
		this.view = view;
	}
}
