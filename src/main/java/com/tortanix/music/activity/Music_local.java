/*
 * Shows the local track list as the first pager page and turns taps into player commands. Its
 * MusicReceiver delivers onChange and onMusicList. Only events whose source is 1 mark the playing
 * row or replace the list. Each new list is also stored in MyApplication, and a freshly created
 * view seeds its adapter from that store, so tracks appear before any new list arrives. Taps read
 * MusicActivity's isPlay, so the host must be that activity.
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

import com.tortanix.adapter.LocalAdapter;
import com.tortanix.application.MyApplication;
import com.tortanix.music.service.Extras;
import com.tortanix.music.service.MusicReceiver;
import com.tortanix.music.service.OnPlayerEventListener;
import com.tortanix.mylisten.R;

import java.util.ArrayList;
import java.util.List;

public class Music_local extends Fragment implements OnPlayerEventListener {

    private MusicReceiver mMusicReceiver;
    /**
     * Source code this list handles. It is compared with each event's Mode and sent with go-to
     * commands.
     */
    private int mode = 1;
    private ListView list;

    private MyApplication mMyApplication;
    private LocalAdapter mLocalAdapter;
    /**
     * Row of the current local track, else -1. Tapping it opens the player while playing, or
     * toggles play/pause otherwise.
     */
    public int playId = -1;
    /**
     * Allows a single scroll to the playing row. Any onChange from another source also clears it.
     */
    private Boolean isOne = true;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View layout = inflater
                .inflate(R.layout.music_fragment, container, false);
        // Read before init, because init seeds the adapter from the application's stored list.
        mMyApplication = (MyApplication) getActivity().getApplication();
        init(layout);
        return layout;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mMusicReceiver.onDestroy();
    }

    public void init(View layout) {
        mMusicReceiver = new MusicReceiver(getContext(), this);
        list = (ListView) layout.findViewById(R.id.list);
        mLocalAdapter = new LocalAdapter(getActivity());
        mLocalAdapter.SetList(mMyApplication.getmLocal_List());
        list.setAdapter(mLocalAdapter);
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
                    // Other rows ask the player to jump to that position in the local source.
                    Extras.startCommand_id(getActivity(), mode,
                            "com.tortanix.ACTION_MEDIA_gotoid", position);
                }
            }
        });
        Extras.startCommand_updata(getActivity());
    }

    @Override
    public void onDestroy() {
        // The receiver is released before super.onDestroy, in addition to the release in
        // onDestroyView.
        mMusicReceiver.onDestroy();
        super.onDestroy();

    }

    private void SetList(int id) {
        if (isOne) {
            isOne = false;
            list.setSelection(id);
        }
    }

    /**
     * A matching source marks and, the first time, scrolls to the playing row. Example: Mode 1
     * with id 4 highlights row 4 and scrolls there once. Any other source clears the mark and sets
     * playId to -1.
     */
    @Override
    public <T> void onChange(int Mode, int id, T data) {
        if (mode == Mode) {

            playId = id;
            mLocalAdapter.SetmPlayingPosition(id);
            SetList(id);
        } else {
            isOne = false;
            playId = -1;
            mLocalAdapter.SetmPlayingPosition(-1);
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
    public <T> void onMusicList(int Mode, ArrayList<T> mLocal_List) {
        if (Mode == mode) {
            // Both the adapter and the application copy are replaced, so the next onCreateView
            // starts from this list. The unchecked cast expects items LocalAdapter can show.
            mLocalAdapter.SetList((List) mLocal_List);
            mMyApplication.setmLocal_List((List) mLocal_List);// 保存对象到Application里
        }
    }

    @Override
    public void onMusicUSB(int Mode, int size) {

    }

}
