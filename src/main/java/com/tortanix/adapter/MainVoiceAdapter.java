/*
 * Shows a chat transcript in which each VoiceBean is drawn as either a user bubble or a robot
 * bubble, based on its state. add appends a message, redraws, and schedules a scroll of the
 * attached ListView toward the end. SetLogin supplies the login data that picks the user's avatar.
 * SetListView must be called before the delayed scroll from an add runs.
 */
package com.tortanix.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.tortanix.main.VoiceBean;
import com.tortanix.mylisten.R;
import com.tortanix.responsebean.Login_Bean;
import com.tortanix.tool.Icon_Tool;

import java.util.ArrayList;
import java.util.List;

public class MainVoiceAdapter extends BaseAdapter {
	private List<VoiceBean> mlist = new ArrayList<VoiceBean>();
	private Context context;
	private Login_Bean mLogin_Bean;
	private ListView mlistview;
	/**
	 * Created with the no-argument constructor, so it runs on the looper of the thread that builds
	 * the adapter; each message scrolls toward the newest entry.
	 */
	Handler han = new Handler() {
		public void handleMessage(Message msg) {
			mlistview.smoothScrollToPosition(mlist.size());
		};
	};

	public MainVoiceAdapter(Context context) {
		this.context = context;
	}

	public void SetListView(ListView mlistview) {
		this.mlistview = mlistview;
	}

	public void SetLogin(Login_Bean mLogin_Bean) {
		this.mLogin_Bean = mLogin_Bean;
	}
	public void add(VoiceBean mbean) {
		mlist.add(mbean);
		this.notifyDataSetChanged();
		// Removing any pending message 0 before posting again means a burst of adds within 500 ms
		// yields one scroll, fired 500 ms after the last add.
		han.removeMessages(0);
		han.sendEmptyMessageDelayed(0, 500);
	}

	public void clear() {
		mlist.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public VoiceBean getItem(int id) {
		return mlist.get(id);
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
			convertView = LayoutInflater.from(context).inflate(R.layout.main_voice,
					null);
			viewHolder.lin_robot = (LinearLayout) convertView
					.findViewById(R.id.lin_robot);
			viewHolder.tv_robot = (TextView) convertView.findViewById(R.id.tv_robot);
			
			viewHolder.lin_user = (LinearLayout) convertView.findViewById(R.id.lin_user);
			viewHolder.tv_user = (TextView) convertView.findViewById(R.id.tv_user);
			viewHolder.ima_voice_user = (ImageView) convertView
					.findViewById(R.id.ima_voice_user);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Only state 1 goes to the user side, and any other value renders as robot text. Both
		// branches clear the text on the hidden side because views are reused.
		if (mlist.get(position).getState() == 1) {
			///我说的话 显示 头像 
			viewHolder.tv_user.setText(mlist.get(position).getMessage());
			viewHolder.tv_robot.setText("");
			viewHolder.lin_robot.setVisibility(View.GONE);
			viewHolder.lin_user.setVisibility(View.VISIBLE);
			
			// Icon id 13 loads a round image from getWxHead, and any other id goes to setUserIcon;
			// with no login data, -1 is passed instead.
			if (mLogin_Bean != null) {
				if (mLogin_Bean.getIconId() != 13) {
					Icon_Tool.setUserIcon(context, viewHolder.ima_voice_user,
							mLogin_Bean.getIconId());
				} else {
					Icon_Tool.loadRoundImage(context, mLogin_Bean.getWxHead(),
							viewHolder.ima_voice_user);
				}
			}else {
				Icon_Tool.setUserIcon(context, viewHolder.ima_voice_user,
						-1);
			}
		} else {
			///机器人说的话
			viewHolder.tv_user.setText("");
			viewHolder.tv_robot.setText(mlist.get(position).getMessage());
			viewHolder.lin_user.setVisibility(View.GONE);
			viewHolder.lin_robot.setVisibility(View.VISIBLE);
		}
		return convertView;
	}

	private class ViewHolder {
		public LinearLayout lin_robot;
		public TextView tv_robot;
		public LinearLayout lin_user;
		public TextView tv_user;
		public ImageView ima_voice_user;

	}
}
