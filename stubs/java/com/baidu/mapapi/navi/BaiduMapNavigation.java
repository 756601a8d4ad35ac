// Stand-in for the Baidu Map SDK's BaiduMapNavigation: hands the drive to the Baidu Maps app
// (a VIEW intent on baidumap://map/direction) or to the web map (a VIEW intent on the stand-in
// map host). No handler for the intent surfaces as ActivityNotFoundException.
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.baidu.mapapi.model.LatLng;

public class BaiduMapNavigation {
	public static void openBaiduMapNavi(NaviParaOption option, Context context) {
		view(context, "baidumap://map/direction", option);
	}

	public static void openWebBaiduMapNavi(NaviParaOption option, Context context) {
		view(context, "http://map.service.example/direction", option);
	}

	private static void view(Context context, String base, NaviParaOption o) {
		Uri uri = Uri.parse(base).buildUpon()
				.appendQueryParameter("origin", point(o.start, null))
				.appendQueryParameter("destination", point(o.end, o.endName))
				.appendQueryParameter("coord_type", "bd09ll")
				.appendQueryParameter("mode", "driving").build();
		Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	private static String point(LatLng ll, String name) {
		String s = "latlng:" + ll.latitude + "," + ll.longitude;
		return name == null ? s : s + "|name:" + name;
	}
}
