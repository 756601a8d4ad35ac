// Stand-in for the Baidu Map SDK's ShareUrlResult: the share link.
package com.baidu.mapapi.search.share;

import com.baidu.mapapi.search.core.SearchResult;

public class ShareUrlResult extends SearchResult {
	private final String url;

	ShareUrlResult(String url) {
		super(ERRORNO.NO_ERROR);
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
