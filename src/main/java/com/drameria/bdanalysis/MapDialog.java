/*
 * Shows Baidu map search suggestions in the list dialog. Each row has the suggestion's key, then
 * city and district on a second line, and a tap goes to the MapDialogListener given at
 * construction.
 */
package com.drameria.bdanalysis;

import android.content.Context;

import com.baidu.mapapi.search.sug.SuggestionResult;

import java.util.List;

/**
 * Lists the found places as they are spoken; a tap reports the place.
 */
public class MapDialog extends ListDialog<SuggestionResult.SuggestionInfo> {
	private MapDialogListener mMapDialogListener;

	public interface MapDialogListener {
		void onItemClick(SuggestionResult.SuggestionInfo mPoiInfo);
	}

	public MapDialog(Context context, MapDialogListener listener) {
		super(context);
		mMapDialogListener = listener;
	}

	public void Show(List<SuggestionResult.SuggestionInfo> list) {
		ShowList(list);
	}

	@Override
	String text(SuggestionResult.SuggestionInfo info) {
		// A null city or district is left out rather than printed as "null", so a missing district
		// leaves just the city on the second line.
		return info.key + "\n" + (info.city == null ? "" : info.city) + (info.district == null ? "" : info.district);
	}

	@Override
	void onPick(SuggestionResult.SuggestionInfo info) {
		mMapDialogListener.onItemClick(info);
	}
}
