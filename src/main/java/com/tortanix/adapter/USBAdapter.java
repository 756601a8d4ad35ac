package com.tortanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortanix.ibluz.IbluzBean;
import com.tortanix.mylisten.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks of the device's USB stick (mode 3), loaded page by page from the db copy.
 */
public class USBAdapter extends BaseAdapter {
	private List<IbluzBean> mList = new ArrayList<IbluzBean>();
	private Context context;
	/**
	 * 0-based row of the playing track, -1 for none.
	 */
	private int mPlayingPosition = -1;

	public USBAdapter(Context context) {
		this.context = context;
	}

	public void SetmPlayingPosition(int PlayingPosition) {
		mPlayingPosition = PlayingPosition;
		this.notifyDataSetChanged();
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
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int id) {
		return mList.get(id);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.music_local_list, null);
			viewHolder.tv_title = (TextView) convertView
					.findViewById(R.id.tv_title);
			viewHolder.tv_artist = (TextView) convertView
					.findViewById(R.id.tv_artist);
			viewHolder.v_play = convertView.findViewById(R.id.v_play);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_title.setText(mList.get(position).getName());
		// The album is known only once the track has played (Music_usb copies it in).
		viewHolder.tv_artist.setText(mList.get(position).album);
		viewHolder.v_play.setVisibility(position == mPlayingPosition ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_title;
		public TextView tv_artist;
		public View v_play;
	}
}
