// Stand-in for the Baidu Map SDK's SuggestionResult: the matching places (null when none).
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class SuggestionResult extends SearchResult {
	private final List<SuggestionInfo> suggestions;

	SuggestionResult(List<SuggestionInfo> suggestions) {
		super(suggestions.isEmpty() ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR);
		this.suggestions = suggestions.isEmpty() ? null : suggestions;
	}

	public List<SuggestionInfo> getAllSuggestions() {
		return suggestions;
	}

	public static class SuggestionInfo {
		public String key;
		public String city;
		public String district;
		public LatLng pt;

		SuggestionInfo(String key, String city, String district, LatLng pt) {
			this.key = key;
			this.city = city;
			this.district = district;
			this.pt = pt;
		}
	}
}
