/*
 * Holds a Bluetooth device's name, address and state as a Parcelable. writeToParcel flattens the
 * three fields and CREATOR rebuilds them through the protected constructor.
 */
package com.tortanix.ibluz;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A found Bluetooth box as the screens see it. state: 11 connected, 0 not connected, otherwise
 * the SDK's connection state.
 */
public class DeviceBean implements Parcelable {
	private String name;
	private String address;
	public int state;

	public DeviceBean() {
	}

	/**
	 * Reads in the order writeToParcel writes: name, address, then state. Changing one order
	 * without the other mixes up the fields.
	 */
	protected DeviceBean(Parcel in) {
		name = in.readString();
		address = in.readString();
		state = in.readInt();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(name);
		dest.writeString(address);
		dest.writeInt(state);
	}

	@Override
	public int describeContents() {
		// No special objects such as file descriptors are written, so the flags are 0.
		return 0;
	}

	public static final Creator<DeviceBean> CREATOR = new Creator<DeviceBean>() {
		@Override
		public DeviceBean createFromParcel(Parcel in) {
			return new DeviceBean(in);
		}

		@Override
		public DeviceBean[] newArray(int size) {
			return new DeviceBean[size];
		}
	};

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public int getState() {
		return state;
	}

	public void setState(int state) {
		this.state = state;
	}
}
