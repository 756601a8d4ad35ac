/*
 * Turns a map marker into a share link and hands it to the system share sheet. ShareUrl stores the
 * address and asks the share search for a location URL. The answer arrives later in
 * onGetLocationShareUrlResult, which builds a plain-text ACTION_SEND chooser from the stored
 * address and the URL. A second request made before the first answers overwrites the stored
 * address used by the first. onDestroy releases the search object.
 */
package com.tortanix.bdmap_tool;

import android.content.Context;
import android.content.Intent;

import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.share.LocationShareURLOption;
import com.baidu.mapapi.search.share.OnGetShareUrlResultListener;
import com.baidu.mapapi.search.share.ShareUrlResult;
import com.baidu.mapapi.search.share.ShareUrlSearch;

public class BDShare implements OnGetShareUrlResultListener {
	private ShareUrlSearch mShareUrlSearch = null;
	private Context context;
	private String currentAddr;
	public BDShare(Context context) {
		this.context = context;
		// 初始化share搜索
		mShareUrlSearch = ShareUrlSearch.newInstance();
		mShareUrlSearch.setOnGetShareUrlResultListener(this);
	}

	// 坐标分享搜索
	public void ShareUrl(Marker marker, String CurrentAddr) {
		// Kept for the callback, because the share result only carries the URL.
		this.currentAddr = CurrentAddr;
		try {			
			// Any exception from the request is discarded, so no callback and no share sheet
			// follow.
			mShareUrlSearch.requestLocationShareUrl(new LocationShareURLOption()
					.location(marker.getPosition()).snippet("听我行分享点")
					.name(CurrentAddr));
		} catch (Exception e) {
		}
	}

	public void onDestroy() {
		mShareUrlSearch.destroy();
	}

	@Override
	public void onGetLocationShareUrlResult(ShareUrlResult result) {
		// On a search error the user sees nothing.
		if (result.error != SearchResult.ERRORNO.NO_ERROR) {
			return;
		}
		Intent it = new Intent(Intent.ACTION_SEND);
		it.putExtra(Intent.EXTRA_TEXT, "您的朋友通过听我行与您分享一个位置详情: "+currentAddr + " -- " + result.getUrl());
		it.setType("text/plain");
		context.startActivity(Intent.createChooser(it, "将位置分享到"));
	}

	@Override
	public void onGetPoiDetailShareUrlResult(ShareUrlResult result) {
	}

	@Override
	public void onGetRouteShareUrlResult(ShareUrlResult result) {
	}
}
