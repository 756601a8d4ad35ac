// Stand-in for the Baidu Map SDK's SuggestionSearch: finds the places of the stand-in place list
// whose name or address holds the keyword, those in the asked city first, and hands the result
// to the listener later on the main thread.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.Places;

import java.util.ArrayList;
import java.util.List;

public class SuggestionSearch {
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnGetSuggestionResultListener listener;

	public static SuggestionSearch newInstance() {
		return new SuggestionSearch();
	}

	public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
		this.listener = listener;
	}

	public void requestSuggestion(SuggestionSearchOption option) {
		List<SuggestionResult.SuggestionInfo> found = new ArrayList<SuggestionResult.SuggestionInfo>();
		int inCity = 0;
		for (PoiInfo p : Places.all()) {
			if (p.name.contains(option.keyword) || p.address.contains(option.keyword)) {
				SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo(p.name, p.city,
						p.district, p.location);
				if (Places.inCity(p, option.city)) {
					found.add(inCity++, info);
				} else {
					found.add(info);
				}
			}
		}
		final SuggestionResult result = new SuggestionResult(found);
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (listener != null) {
					listener.onGetSuggestionResult(result);
				}
			}
		});
	}

	public void destroy() {
		listener = null;
		handler.removeCallbacksAndMessages(null);
	}
}
