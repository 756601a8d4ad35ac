package com.tortanix.adapter;

import android.content.Context;

import com.tortanix.ibluz.IbluzBean;

import java.util.List;

/**
 * Tracks of the device's USB stick (mode 3), loaded page by page from the db copy.
 */
public class USBAdapter extends TrackAdapter<IbluzBean> {

	public USBAdapter(Context context) {
		super(context);
	}

	/**
	 * Appends the rows of the next page.
	 */
	public void ADDList(List<IbluzBean> list) {
		mList.addAll(list);
		this.notifyDataSetChanged();
	}

	public List<IbluzBean> GetList() {
		return mList;
	}

	public void REMOList() {
		mList.clear();
		this.notifyDataSetChanged();
	}

	@Override
	String title(IbluzBean item) {
		return item.getName();
	}

	@Override
	String artist(IbluzBean item) {
		// The album is known only once the track has played (Music_usb copies it in).
		return item.album;
	}
}
