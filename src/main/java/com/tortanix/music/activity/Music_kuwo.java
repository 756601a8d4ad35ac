/*
 * Shows the network track list as the third pager page and turns taps into player commands. Its
 * own MusicReceiver delivers onChange and onMusicList. Only events whose source is 2 update the
 * list, and an onChange from any other source clears the playing mark. It calls MusicActivity's
 * isPlay and showPlayingFragment, so its host must be that activity.
 */
package com.tortanix.music.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tortanix.adapter.KuwoAdapter;
import com.tortanix.music.service.Extras;
import com.tortanix.music.service.MusicReceiver;
import com.tortanix.music.service.OnPlayerEventListener;
import com.tortanix.mylisten.R;

import java.util.ArrayList;
import java.util.List;

public class Music_kuwo extends Fragment implements OnPlayerEventListener {
    private KuwoAdapter mAdapter;
    /**
     * Source code this list handles. It is sent with go-to commands and compared with each event's
     * Mode.
     */
    private int mode = 2;
    private ListView list;
    private MusicReceiver mMusicReceiver;
    /**
     * Allows one scroll to the playing row. The first matching onChange, or any non-matching one,
     * clears it.
     */
    private Boolean isOne = true;
    /**
     * Row of the current track when it belongs to this source, else -1. Tapping that row controls
     * playback instead of restarting it.
     */
    public int playId = -1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater
                .inflate(R.layout.music_fragment, container, false);
        init(layout);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMusicReceiver.onDestroy();
    }

    public void init(View layout) {
        // Created with the view and released in both onDestroyView and onDestroy.
        mMusicReceiver = new MusicReceiver(getContext(), this);
        list = (ListView) layout.findViewById(R.id.list);
        mAdapter = new KuwoAdapter(getActivity());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Log.e("abc", "position=" + position);
                if (position == playId) {
                    // 如果是当前的音频
                    if (((MusicActivity) getActivity()).isPlay) {
                        // 正在播放
                        ((MusicActivity) getActivity()).showPlayingFragment();
                    } else {
                        Extras.startCommand(getActivity(), 0,
                                "com.tortanix.ACTION_MEDIA_PLAY_PAUSE");
                    }
                } else {
                    // Any other row asks the player to jump to that position in this source.
                    Extras.startCommand_id(getActivity(), mode,
                            "com.tortanix.ACTION_MEDIA_gotoid", position);
                }
            }
        });
        // Sent only after the receiver and adapter are set up, so events that follow find both
        // ready.
        Extras.startCommand_updata(getActivity());
    }


    private void SetList(int id) {
        if (isOne) {
            isOne = false;
            list.setSelection(id);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mMusicReceiver.onDestroy();
    }

    @Override
    public <T> void onChange(int Mode, int id, T data) {
        if (mode == Mode) {
            playId = id;
            mAdapter.SetmPlayingPosition(id);
            SetList(id);
        } else {
            isOne = false;
            mAdapter.SetmPlayingPosition(-1);
            playId = -1;
        }
    }

    @Override
    public void onPlayerStart(int Mode) {

    }

    @Override
    public void onPlayerPause(int Mode) {

    }

    @Override
    public void onPublish(int Mode, int progress, int Maxprogress) {

    }

    @Override
    public void onBufferingUpdate(int Mode, int percent) {

    }

    @Override
    public void onTimer(int Mode, long remain) {

    }

    @Override
    public void onMusicModeUpdate(int Mode) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public <T> void onMusicList(int Mode, ArrayList<T> mList) {
        // Lists from other sources are ignored. The raw List cast is unchecked, so the items must
        // be what KuwoAdapter expects.
        if (Mode == mode) {
            mAdapter.SetList((List) mList);
        }
    }

    @Override
    public void onMusicUSB(int Mode, int size) {

    }


}
