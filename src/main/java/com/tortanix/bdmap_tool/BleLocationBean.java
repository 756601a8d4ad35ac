package com.tortanix.bdmap_tool;

/**
 * Where the car was left: the phone's position (BD09LL) and accuracy when the box was lost, the
 * time, and the address looked up later. Kept as Gson JSON by MyPreference.
 */
public class BleLocationBean {
	public double Latitude;
	public double Longitude;
	private float radius;
	private long time;
	private String address;

	public void setLatitude(double latitude) {
		Latitude = latitude;
	}

	public void setLongitude(double longitude) {
		Longitude = longitude;
	}

	public float getRadius() {
		return radius;
	}

	public void setRadius(float radius) {
		this.radius = radius;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
