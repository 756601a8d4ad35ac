/*
 * Backs a device list view with DeviceBean rows keyed by address. Add inserts a device, or updates
 * the state of the row that has the same address, and getView renders the name, the address and a
 * status label from that state. Row color, click handling and the disconnect icon all follow the
 * state. Taps on eligible rows are passed on as positions to the listener set through
 * setmDeviceAdapterLinster.
 */
package com.tortanix.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tortanix.ibluz.DeviceBean;
import com.tortanix.mylisten.R;

import java.util.ArrayList;
import java.util.List;

public class DeviceAdapter extends BaseAdapter {
	private List<DeviceBean> mList = new ArrayList<DeviceBean>();
	private Context context;

	public DeviceAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Matches on address, so a repeated device only updates the existing row's state and keeps its
	 * old name; for example, adding an address already at index 2 with state 11 changes that row
	 * and leaves the count unchanged.
	 */
	public void Add(DeviceBean mDeviceBean) {
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).getAddress().equals(mDeviceBean.getAddress())) {
					mList.get(i).setState(mDeviceBean.state);
					this.notifyDataSetChanged();
					return;
				}
			}
		mList.add(mDeviceBean);
		this.notifyDataSetChanged();
	};

	public void clear() {
		mList.clear();
		notifyDataSetChanged();
	};

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public DeviceBean getItem(int id) {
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
					R.layout.device_list, null);
			viewHolder.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tv_Address = (TextView) convertView
					.findViewById(R.id.tv_Address);
			viewHolder.tv_state = (TextView) convertView
					.findViewById(R.id.tv_state);
			viewHolder.bt_disconnection = (ImageView) convertView
					.findViewById(R.id.bt_disconnection);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.tv_name.setText(mList.get(position).getName());
		viewHolder.tv_Address.setText(mList.get(position).getAddress());
		if (getSate(mList.get(position).getState()) != null) {
			viewHolder.tv_state.setText(getSate(mList.get(position).getState()));
		}

		// Stored on the holder because the click listener reads it back through the view's tag, so
		// a recycled row reports the position it was last bound to.
		viewHolder.position = position;
		// States other than 11, 0 and 3 get the highlight background and a click listener that
		// does nothing; the three listed states get the white background and pass clicks on to the
		// listener.
		if (SateIng(mList.get(position).getState())) {
			convertView.setBackgroundResource(R.color.voice_bg);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		} else {
			convertView
					.setBackgroundResource(R.drawable.white_bt);
			convertView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ViewHolder myviewHolder = (ViewHolder) v.getTag();
					if (mDeviceAdapterLinster != null) {
						mDeviceAdapterLinster.onClick(myviewHolder.position);
					}
				}
			});
		}
		// Only state 11 shows the disconnect icon and the highlight text colors. Both branches set
		// the colors and the visibility, so a recycled row never keeps another row's look.
		if (mList.get(position).getState() == 11) {
			viewHolder.tv_state.setTextColor(context.getResources().getColor(
					R.color.voice_bg));
			viewHolder.tv_Address.setTextColor(context.getResources().getColor(
					R.color.voice_bg));
			viewHolder.bt_disconnection.setVisibility(View.VISIBLE);
		} else {
			viewHolder.tv_Address.setTextColor(context.getResources().getColor(
					R.color.gray));
			viewHolder.tv_state.setTextColor(context.getResources().getColor(
					R.color.gray));
			viewHolder.bt_disconnection.setVisibility(View.GONE);
		}
		return convertView;
	}

	private class ViewHolder {
		public TextView tv_name;
		public TextView tv_Address;
		public TextView tv_state;
		public ImageView bt_disconnection;
		public int position;

	}

	/**
	 * Maps state 11 to the connected label and every other value to the same not-connected label,
	 * so the result is never null.
	 */
	private String getSate(int State) {
		if (State == 11) {
			return "已连接";
		} else if (State == 0) {
			return "未连接";
		} else if (State == 3) {
			return "未连接";
		}  else {
			return "未连接";

		}
	}

	private Boolean SateIng(int State) {
		if (State == 11) {
			return false;
		}else if (State == 0) {
			return false;
		} else if (State == 3) {
			return false;
		} else {
			return true;
		}
	}

	public interface DeviceAdapterLinster {
		void onClick(int position);
	}

	private DeviceAdapterLinster mDeviceAdapterLinster;

	public void setmDeviceAdapterLinster(
			DeviceAdapterLinster mDeviceAdapterLinster) {
		this.mDeviceAdapterLinster = mDeviceAdapterLinster;
	}
}
