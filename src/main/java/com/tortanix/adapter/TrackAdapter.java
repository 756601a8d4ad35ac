/*
 * Base adapter for song rows. Subclasses fill mList and give the title and artist of an item.
 * getView inflates or reuses a row, sets both texts and shows the play marker only on the row
 * whose position equals mPlayingPosition. Changing that position redraws the whole list.
 */
package com.tortanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortanix.mylisten.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Tracks in the same rows as the local songs: title, artist and the playing marker.
 */
abstract class TrackAdapter<T> extends BaseAdapter {
	/**
	 * Package-visible so that subclasses can replace or change it. They call notifyDataSetChanged
	 * afterwards so the list redraws.
	 */
	List<T> mList = new ArrayList<T>();
	private Context context;
	/**
	 * 0-based row of the playing track, -1 for none.
	 */
	private int mPlayingPosition = -1;

	TrackAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Any int is accepted. A value outside 0..count-1, such as -1, leaves every marker hidden.
	 */
	public void SetmPlayingPosition(int PlayingPosition) {
		mPlayingPosition = PlayingPosition;
		this.notifyDataSetChanged();
	}

	abstract String title(T item);

	abstract String artist(T item);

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
		// A recycled row keeps its ViewHolder in its tag, so findViewById runs only when a row is
		// first inflated.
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
		viewHolder.tv_title.setText(title(mList.get(position)));
		viewHolder.tv_artist.setText(artist(mList.get(position)));
		viewHolder.v_play.setVisibility(position == mPlayingPosition ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_title;
		public TextView tv_artist;
		public View v_play;
	}
}
