package com.tortanix.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tortanix.mylisten.R;
import com.tortanix.responsebean.SendPoiTask_Bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Received destinations, newest first: pages from SendPoiTask_Bean_db are appended, a new push is
 * put on top.
 */
public class MessageAdapter extends BaseAdapter {
	public List<SendPoiTask_Bean> mlist = new ArrayList<SendPoiTask_Bean>();
	/**
	 * True once a page came back short: everything stored is listed.
	 */
	public boolean isEND = false;
	private Context context;

	public MessageAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends a page. SendPoiTask_Bean_db.queryPage returns 10 rows a page, so a shorter page
	 * is the last.
	 */
	public void set(List<SendPoiTask_Bean> list) {
		mlist.addAll(list);
		if (list.size() < 10) {
			isEND = true;
		}
		this.notifyDataSetChanged();
	}

	public void set_up(SendPoiTask_Bean bean) {
		mlist.add(0, bean);
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public SendPoiTask_Bean getItem(int position) {
		return mlist.get(position);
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
					R.layout.message_list, null);
			viewHolder.tv_address = (TextView) convertView
					.findViewById(R.id.tv_address);
			viewHolder.tv_content = (TextView) convertView
					.findViewById(R.id.tv_content);
			viewHolder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_time);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		SendPoiTask_Bean bean = mlist.get(position);
		viewHolder.tv_address.setText(bean.getAddName());
		// Same fallback as NaviDialog when the sender gave no content.
		if (TextUtils.isEmpty(bean.getContent())) {
			viewHolder.tv_content.setText("来自手机");
		} else {
			viewHolder.tv_content.setText(bean.getContent());
		}
		viewHolder.tv_time.setText(bean.getAskTime());
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_address;
		public TextView tv_content;
		public TextView tv_time;
	}
}
