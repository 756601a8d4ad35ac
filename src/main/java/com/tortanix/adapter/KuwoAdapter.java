package com.tortanix.adapter;

import android.content.Context;

import com.tortanix.music.kuwo.Kuwojson;

import java.util.List;

/**
 * Network search results (mode 2), shown in the same rows as the local songs.
 */
public class KuwoAdapter extends TrackAdapter<Kuwojson> {

	public KuwoAdapter(Context context) {
		super(context);
	}

	public void SetList(List<Kuwojson> mlist) {
		mList = mlist;
		this.notifyDataSetChanged();
	}

	@Override
	String title(Kuwojson item) {
		return item.getNAME();
	}

	@Override
	String artist(Kuwojson item) {
		return item.getARTIST();
	}
}
