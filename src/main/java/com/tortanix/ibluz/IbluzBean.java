package com.tortanix.ibluz;

/**
 * One song of the USB stick, cached in SQLite by IbluzBean_db. Every public field is a column,
 * so no public field may be named "index" and none may be static.
 */
public class IbluzBean {
	public String album;
	public String artist;
	public String genre;
	public String mimeType;
	public String name;
	public String title;
	public int Myindex; // 设备上的序号, 从1开始

	public String getName() {
		return name;
	}

	public void setAlbum(String album) {
		this.album = album;
	}
}
