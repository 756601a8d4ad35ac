package com.tortanix.music.local;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One audio file of the phone, as MediaStore lists it. Parcelable so it can travel in
 * MusicBroadcast's intents.
 */
public class Local_data implements Parcelable {
	private String title; // 歌名
	private String artist; // 歌手
	private String path; // 文件路径
	private long albumId; // 专辑id, 用于封面

	public Local_data(String title, String artist, String path, long albumId) {
		this.title = title;
		this.artist = artist;
		this.path = path;
		this.albumId = albumId;
	}

	protected Local_data(Parcel in) {
		title = in.readString();
		artist = in.readString();
		path = in.readString();
		albumId = in.readLong();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// Same order as Local_data(Parcel)
		dest.writeString(title);
		dest.writeString(artist);
		dest.writeString(path);
		dest.writeLong(albumId);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<Local_data> CREATOR = new Creator<Local_data>() {
		@Override
		public Local_data createFromParcel(Parcel in) {
			return new Local_data(in);
		}

		@Override
		public Local_data[] newArray(int size) {
			return new Local_data[size];
		}
	};

	public String getTitle() {
		return title;
	}

	public String getArtist() {
		return artist;
	}

	public String getPath() {
		return path;
	}

	public long getAlbumId() {
		return albumId;
	}
}
