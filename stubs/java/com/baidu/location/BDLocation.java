// Stand-in for the Baidu Location SDK's BDLocation: one fix as LocationClient builds it from the
// platform's location (coordinates in the requested type, radius in metres, speed in km/h,
// time as "yyyy-MM-dd HH:mm:ss"). Parcelable, as the app passes it in broadcasts.
package com.baidu.location;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one fix whose fields are set once at construction and then only read, unlike the SDK's
 * BDLocation, which has a public no-argument constructor and setters.
 */
public class BDLocation implements Parcelable {
	public static final int TypeGpsLocation = 61;
	public static final int TypeOffLineLocation = 66;
	public static final int TypeNetWorkLocation = 161;

	private final double latitude, longitude;
	private final float radius, direction, speed;
	private final String time;
	private final int locType;
	private final String city;
	private final Address address;

	BDLocation(double latitude, double longitude, float radius, float direction, float speed,
			String time, int locType, String city, String address) {
		this.latitude = latitude;
		this.longitude = longitude;
		this.radius = radius;
		this.direction = direction;
		this.speed = speed;
		this.time = time;
		this.locType = locType;
		this.city = city;
		this.address = new Address(address);
	}

	public double getLatitude() {
		return latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public float getRadius() {
		return radius;
	}

	public float getDirection() {
		return direction;
	}

	public float getSpeed() {
		return speed;
	}

	public String getTime() {
		return time;
	}

	public int getLocType() {
		return locType;
	}

	public String getCity() {
		return city;
	}

	public Address getAddress() {
		return address;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel out, int flags) {
		out.writeDouble(latitude);
		out.writeDouble(longitude);
		out.writeFloat(radius);
		out.writeFloat(direction);
		out.writeFloat(speed);
		out.writeString(time);
		out.writeInt(locType);
		out.writeString(city);
		out.writeString(address.address);
	}

	public static final Parcelable.Creator<BDLocation> CREATOR = new Parcelable.Creator<BDLocation>() {
		@Override
		public BDLocation createFromParcel(Parcel in) {
			return new BDLocation(in.readDouble(), in.readDouble(), in.readFloat(), in.readFloat(),
					in.readFloat(), in.readString(), in.readInt(), in.readString(), in.readString());
		}

		@Override
		public BDLocation[] newArray(int size) {
			return new BDLocation[size];
		}
	};
}
