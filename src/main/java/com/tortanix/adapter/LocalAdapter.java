/*
 * Lists local tracks by title and artist and marks one row as playing. SetList swaps in the
 * caller's list and SetmPlayingPosition picks the marked row, and each of them triggers a redraw.
 */
package com.tortanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortanix.music.local.Local_data;
import com.tortanix.mylisten.R;

import java.util.ArrayList;
import java.util.List;

public class LocalAdapter extends BaseAdapter {
	private List<Local_data> mLocal_List = new ArrayList<Local_data>();
	private Context context;
	/**
	 * -1 matches no position, so no row shows the playing indicator until a position is set.
	 */
	private int mPlayingPosition = -1;

	public LocalAdapter(Context context) {
		this.context = context;
	}

	public void SetmPlayingPosition(int PlayingPosition) {
		mPlayingPosition = PlayingPosition;
		this.notifyDataSetChanged();
	}

	/**
	 * Keeps the caller's list object itself, so later changes to that list show up on the next
	 * redraw; the list must not be null, since getCount calls size on it.
	 */
	public void SetList(List<Local_data> mlist) {
		mLocal_List = mlist;
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mLocal_List.size();
	}

	@Override
	public Object getItem(int id) {
		return mLocal_List.get(id);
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
		viewHolder.tv_title.setText(mLocal_List.get(position).getTitle());
		viewHolder.tv_artist.setText(mLocal_List.get(position).getArtist());
		// The else branch hides the indicator on a recycled view that showed it for another row;
		// visibility is only changed when it differs from what this row needs.
		if (position == mPlayingPosition
				&& viewHolder.v_play.getVisibility() == View.GONE) {
			viewHolder.v_play.setVisibility(View.VISIBLE);
		} else if (position != mPlayingPosition
				&& viewHolder.v_play.getVisibility() == View.VISIBLE) {
			viewHolder.v_play.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_title;
		public TextView tv_artist;
		public View v_play;

	}
}
