// Stand-in for the Baidu Map SDK's SDKInitializer: nothing to set up here; the map, search and
// location stand-ins always work in BD09LL, the type the app sets.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
	public static void initialize(Context context) {
	}

	public static void setCoordType(CoordType type) {
	}
}
