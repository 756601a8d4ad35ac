package com.tortanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortanix.music.kuwo.Kuwojson;
import com.tortanix.mylisten.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Network search results (mode 2), shown in the same rows as the local songs.
 */
public class KuwoAdapter extends BaseAdapter {
	private List<Kuwojson> mList = new ArrayList<Kuwojson>();
	private Context context;
	/**
	 * -1 means no row is marked as playing.
	 */
	private int mPlayingPosition = -1;

	public KuwoAdapter(Context context) {
		this.context = context;
	}

	public void SetmPlayingPosition(int PlayingPosition) {
		mPlayingPosition = PlayingPosition;
		this.notifyDataSetChanged();
	}

	public void SetList(List<Kuwojson> mlist) {
		mList = mlist;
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
		viewHolder.tv_title.setText(mList.get(position).getNAME());
		viewHolder.tv_artist.setText(mList.get(position).getARTIST());
		viewHolder.v_play.setVisibility(position == mPlayingPosition ? View.VISIBLE : View.GONE);
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_title;
		public TextView tv_artist;
		public View v_play;
	}
}
