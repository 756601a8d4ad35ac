/*
 * Holds one search result: its id, artist, name and path. Gson fills these from the stored search
 * JSON by field name. As a Parcelable it writes the four strings in a fixed order, and the Parcel
 * constructor reads them back in that same order, so the two must change together.
 */
package com.tortanix.music.kuwo;

import android.os.Parcel;
import android.os.Parcelable;

public class Kuwojson implements Parcelable {
    String MUSICRID; //音乐id
    String ARTIST; //作者
    String NAME;//歌曲名字
    String MP3PATH;//播放地址


    public Kuwojson() {
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /*反序列化*/
    protected Kuwojson(Parcel in) {
        MUSICRID = in.readString();
        ARTIST = in.readString();
        NAME = in.readString();
        MP3PATH = in.readString();
    }

    /*根据需要序列化*/
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(MUSICRID);
        dest.writeString(ARTIST);
        dest.writeString(NAME);
        dest.writeString(MP3PATH);
    }

    /**
     * Used by Parcel to rebuild items and arrays of this type.
     */
    public static final Creator<Kuwojson> CREATOR = new Creator<Kuwojson>() {
        @Override
        public Kuwojson createFromParcel(Parcel in) {

            return new Kuwojson(in);
        }
        /*返回指定长度的数组*/
        @Override
        public Kuwojson[] newArray(int size) {
            return new Kuwojson[size];
        }
    };

    /**
     * 获取音乐Id
     */
    public String getMUSICRID() {
        return MUSICRID;
    }

    /**
     * 设置音乐Id
     */
    public void setMUSICRID(String MUSICRID) {
        this.MUSICRID = MUSICRID;
    }

    /**
     * 获取作者
     */
    public String getARTIST() {
        return ARTIST;
    }

    /**
     * 设置作者
     */
    public void setARTIST(String ARTIST) {
        this.ARTIST = ARTIST;
    }

    /**
     * 歌曲名字
     */
    public String getNAME() {
        return NAME;
    }
    /**
     * 歌曲名字
     */
    public void setNAME(String NAME) {
        this.NAME = NAME;
    }

    public String getMP3PATH() {
        return MP3PATH;
    }

    public void setMP3PATH(String mP3PATH) {
        MP3PATH = mP3PATH;
    }
}
