/*
 * Turns each player event into a broadcast Intent with action Music_Broadcast, a "type" extra
 * naming the event and, except for location updates, a "mode" extra. The mode number chooses the
 * payload: 1 carries Local_data objects, 2 carries Kuwojson objects, 3 carries only a list size or
 * a Serializable item, and other modes carry no payload. Every intent goes out through sendToApp,
 * which limits delivery to the service's own package. Receivers tell events apart by the "type"
 * string, not by the action.
 */
package com.tortanix.music.local;

import android.content.Intent;
import android.os.Bundle;

import com.baidu.location.BDLocation;
import com.tortanix.bdmap_tool.MapReceiver;
import com.tortanix.music.kuwo.Kuwojson;
import com.tortanix.music.service.MusicService;
import com.tortanix.music.service.OnPlayerEventListener;
import com.tortanix.tool.Logger;

import java.io.Serializable;
import java.util.ArrayList;

public class MusicBroadcast implements OnPlayerEventListener, MapReceiver.MapEventListener {
    private MusicService mMusicService;
    public static final String Music_Broadcast = "Music_Broadcast";
    public static final String Map_Broadcast = "Music_Broadcast";

    /**
     * Values of the "type" extra, one per event method.
     */
    public static final String Music_list = "Music_onMusicList";
    public static final String Music_onChange = "Music_onChange";
    public static final String Music_onPlayerStart = "Music_onPlayerStart";
    public static final String Music_onPlayerPause = "Music_onPlayerPause";
    public static final String Music_onPublish = "Music_onPublish";
    public static final String Music_onBufferingUpdate = "Music_onBufferingUpdate";
    public static final String Music_onTimer = "Music_onTimer";
    public static final String Music_onMusicModeUpdate = "Music_onMusicModeUpdate";
    public static final String Music_onReceiveLocation = "Music_onReceiveLocation";

    public MusicBroadcast(MusicService service) {
        this.mMusicService = service;
    }

    @Override
    public <T> void onMusicList(int Mode, ArrayList<T> mList) {
        Logger.info("ibluz", "getData=" + Mode);
        Intent intent = new Intent();
        intent.setAction(Music_Broadcast);
        intent.putExtra("type", Music_list);
        intent.putExtra("mode", Mode);
        switch (Mode) {
        case 1: // 本地
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList("mList", (ArrayList<Local_data>) mList);
            intent.putExtras(bundle);
            break;
        case 2: // 酷我
            Logger.info("ibluz", "getData=MODE_KUWO");
            Bundle bundle_ku = new Bundle();
            bundle_ku.putParcelableArrayList("mList",
                    (ArrayList<Kuwojson>) mList);
            intent.putExtras(bundle_ku);
            break;
        case 3: // USB
            Logger.info("ibluz", "getData=MODE_USB");
            if (mList != null) {
                intent.putExtra("size", mList.size());
            } else {
                intent.putExtra("size", -1);
            }
            break;

        default:
            break;
        }

        sendToApp(intent);
    }

    @Override
    public <T> void onChange(int Mode, int id, T data) {
        Intent intent = new Intent();
        intent.setAction(Music_Broadcast);
        intent.putExtra("mode", Mode);
        intent.putExtra("type", Music_onChange);
        intent.putExtra("id", id);
        switch (Mode) {
        case 1: // 本地
            Bundle bundle = new Bundle();
            bundle.putParcelable("data", (Local_data) data);
            intent.putExtras(bundle);
            break;
        case 2: // 酷我
            Logger.info("ibluz", "getData=MODE_KUWO");
            Bundle bundle_ku = new Bundle();
            bundle_ku.putParcelable("data", (Kuwojson) data);
            intent.putExtras(bundle_ku);
            break;
        case 3: // USB
            Logger.info("ibluz", "getData=MODE_USB");
            intent.putExtra("data", (Serializable) data);

        default:
            break;
        }
        sendToApp(intent);
    }

    public void onPlayerStart(int mode) {
        Intent intent = new Intent();
        intent.setAction(Music_Broadcast);
        intent.putExtra("mode", mode);
        intent.putExtra("type", Music_onPlayerStart);
        sendToApp(intent);
    }

    public void onPlayerPause(int mode) {
        Intent intent = new Intent();
        intent.setAction(Music_Broadcast);
        intent.putExtra("type", Music_onPlayerPause);
        intent.putExtra("mode", mode);
        sendToApp(intent);
    }

    @Override
    public void onPublish(int mode, int progress, int Maxprogress) {
        Intent intent = new Intent();
        intent.setAction(Music_Broadcast);
        intent.putExtra("type", Music_onPublish);
        intent.putExtra("mode", mode);
        intent.putExtra("progress", progress);
        intent.putExtra("Maxprogress", Maxprogress);
        sendToApp(intent);
    }

    @Override
    public void onBufferingUpdate(int mode, int percent) {
        Intent intent = new Intent();
        intent.setAction(Music_Broadcast);
        intent.putExtra("type", Music_onBufferingUpdate);
        intent.putExtra("mode", mode);
        intent.putExtra("percent", percent);
        sendToApp(intent);
    }

    @Override
    public void onTimer(int Mode, long remain) {
        Intent intent = new Intent();
        intent.setAction(Music_Broadcast);
        intent.putExtra("mode", Mode);
        intent.putExtra("type", Music_onTimer);
        intent.putExtra("remain", remain);
        sendToApp(intent);
    }

    @Override
    public void onMusicModeUpdate(int mode) {
        Intent intent = new Intent();
        intent.setAction(Music_Broadcast);
        intent.putExtra("type", Music_onMusicModeUpdate);
        intent.putExtra("mode", mode);
        sendToApp(intent);
    }

    @Override
    public void onReceiveLocation(BDLocation location) {
        Intent intent = new Intent();
        intent.setAction(Music_Broadcast);
        intent.putExtra("type", Music_onReceiveLocation);
        Bundle bundle = new Bundle();
        bundle.putParcelable("location", location);
        intent.putExtras(bundle);
        sendToApp(intent);
    }

    @Override
    public void onMusicUSB(int Mode, int USB_size) {

    }

    private void sendToApp(Intent intent) {
        // Setting the package confines the broadcast to receivers in this app.
        intent.setPackage(mMusicService.getPackageName());
        mMusicService.sendBroadcast(intent);
    }
}
