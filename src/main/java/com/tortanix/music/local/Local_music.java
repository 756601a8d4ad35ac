/*
 * Plays tracks from a locally scanned list through one MediaPlayer. A state field with four values
 * (idle, preparing, playing, pause) decides what each control method may do. play(Local_data)
 * resets the player and prepares it asynchronously, and the prepared listener then calls start(),
 * which needs audio focus before it begins playback and queues the progress runnable. List
 * updates, track changes and play/pause transitions go to mListener, which the constructor sets to
 * a MusicBroadcast. mPlayer is null after onDestroy, so no other method may run after it.
 */
package com.tortanix.music.local;

import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.Log;

import com.tortanix.music.service.MusicService;
import com.tortanix.music.service.MusicTool;
import com.tortanix.music.service.MusicUtils;
import com.tortanix.music.service.OnPlayerEventListener;

import java.io.IOException;
import java.util.ArrayList;

public class Local_music implements MusicTool.IBtnMusicTool, MediaPlayer.OnCompletionListener {
    /**
     * Values of mPlayState; each is* method below tests exactly one of them.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_PREPARING = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;
    /**
     * Period in milliseconds between progress reports from mPublishRunnable.
     */
    private static final long TIME_UPDATE = 100L;
    private String Tag = "Local_music";
    private MusicService myservice;
    private MusicTool mMusicTool; // 音乐扫描工具类
    public OnPlayerEventListener mListener;
    private ArrayList<Local_data> mLocal_List = new ArrayList<Local_data>();// 音乐列表List
    public Local_data mPlayingMusic; // 正在播放的音乐
    private MediaPlayer mPlayer = new MediaPlayer();
    /**
     * Starts at -1 before any track is chosen; play(int) maps any out-of-range value to 0 before
     * using it as an index.
     */
    private int mPlayingPosition = -1; // 正在播放音乐的position
    private int mPlayState = STATE_IDLE;
    private final Handler mHandler = new Handler();
    private MusicBroadcast mMusicBroadcast;

    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {

        @Override
        public void onPrepared(MediaPlayer mp) {
            // Starts only while the state is still preparing, so a callback that arrives after
            // stop() has set the state to idle does nothing.
            if (isPreparing()) {
                start();
            }
        }
    };
    private MediaPlayer.OnBufferingUpdateListener mBufferingUpdateListener = new MediaPlayer.OnBufferingUpdateListener() {

        @Override
        public void onBufferingUpdate(MediaPlayer mp, int percent) {
            if (mListener != null) {
                mListener.onBufferingUpdate(myservice.getMode(), percent);
            }
        }
    };

    /**
     * Reposts itself every 100 ms for as long as it stays queued, even when not playing. pause(),
     * play(Local_data) and onDestroy() remove it, and start() queues it only from a non-playing
     * state, so only one copy runs.
     */
    private Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying() && mListener != null) {
                mListener.onPublish(1, mPlayer.getCurrentPosition(),
                        mPlayer.getDuration());
            }
            // Reposts on every run, whether or not a report was sent.
            mHandler.postDelayed(this, TIME_UPDATE);
        }
    };

    // 音频减弱
    public void setlower() {
        // Scales both channels to 30% of the stream volume; setrecovery() returns them to full
        // 1.0.
        this.mPlayer.setVolume(0.3f, 0.3f);
    }

    // 音频还原
    public void setrecovery() {
        this.mPlayer.setVolume(1, 1);
    }

    /**
     * Completion is routed to onCompletion here, and events become broadcasts unless
     * setOnPlayEventListener later replaces the MusicBroadcast.
     */
    public Local_music(MusicService service) {
        this.myservice = service;
        this.mMusicTool = new MusicTool(myservice, this);
        this.mMusicTool.scanMusic();
        mPlayer.setOnCompletionListener(this);
        mMusicBroadcast = new MusicBroadcast(myservice);
        setOnPlayEventListener(mMusicBroadcast);
    }

    /**
     * Publishes the current list, and the mode and current track when the service mode is 1, then
     * rescans; the rescan result comes back through scanMusic(ArrayList), which publishes the list
     * again.
     */
    public void getData() {
        mListener.onMusicList(1, mLocal_List);
        if (myservice.getMode() == 1) {
            mListener.onMusicModeUpdate(myservice.getMode());
            mListener.onChange(1, mPlayingPosition, mPlayingMusic);
        }

        mMusicTool.scanMusic();
    }

    @Override
    public void scanMusic(ArrayList<Local_data> mList) {
        mLocal_List = mList;
        mListener.onMusicList(1, mLocal_List);
    }

    public void onDestroy() {
        // Removed before release so the runnable cannot call into a released player.
        mHandler.removeCallbacks(mPublishRunnable);
        mPlayer.reset();
        mPlayer.release();
        mPlayer = null;
    }

    public void updateMusicList(final EventCallback<Void> callback) {
        // The scan runs on a background thread; onPostExecute runs on the main thread, where the
        // list and position fields are changed.
        new AsyncTask<Void, Void, ArrayList<Local_data>>() {

            @Override
            protected ArrayList<Local_data> doInBackground(Void... params) {
                ArrayList<Local_data> list = new ArrayList<Local_data>();
                MusicUtils.scanMusic(myservice, list);
                return list;
            }

            @Override
            protected void onPostExecute(ArrayList<Local_data> list) {
                mLocal_List = list;
                if (!mLocal_List.isEmpty()) {
                    // Must run before get(): it yields either the matching index or 0, both valid
                    // for a non-empty list. With three tracks and the playing path at index 2, the
                    // position becomes 2; with no match it becomes 0.
                    updatePlayingPosition();
                    mPlayingMusic = mLocal_List.get(mPlayingPosition);
                }
                if (mListener != null) {
                    mListener.onMusicModeUpdate(myservice.getMode());
                }
                if (callback != null) {
                    callback.onEvent(null);
                }
            }

        }.execute();
    }

    public interface EventCallback<T> {
        void onEvent(T data);
    }

    // The playing track's index in the new list (matched by path), else the first track.
    public void updatePlayingPosition() {
        int position = 0;
        // With no current track the loop never runs and the position stays 0; if a path appears
        // twice, the last match wins.
        for (int i = 0; mPlayingMusic != null && i < mLocal_List.size(); i++) {
            if (mLocal_List.get(i).getPath().equals(mPlayingMusic.getPath())) {
                position = i;
            }
        }
        mPlayingPosition = position;
    }

    public void play(int position) {
        mListener.onMusicModeUpdate(myservice.getMode());
        if (mLocal_List.isEmpty()) {
            return;
        }
        // Both ends wrap to the first track: with five tracks, 5 becomes 0 and -1 becomes 0.
        if (position < 0) {
            position = 0;
        } else if (position >= mLocal_List.size()) {
            position = 0;
        }
        mPlayingPosition = position;
        Local_data music = mLocal_List.get(mPlayingPosition);
        play(music);
    }

    public void play(Local_data music) {
        Log.e(Tag, "play");
        mPlayingMusic = music;
        try {
            // Stops progress reports for the old track; start() queues them again once the new one
            // plays.
            mHandler.removeCallbacks(mPublishRunnable);
            // Reset returns the player to its idle state, so setDataSource is allowed whatever the
            // player was doing before.
            mPlayer.reset();
            mPlayer.setDataSource(music.getPath());
            mPlayer.prepareAsync();
            mPlayState = STATE_PREPARING;
            mPlayer.setOnPreparedListener(mPreparedListener);
            mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
            if (mListener != null) {
                // Sent before preparation finishes; actual playback is reported later by
                // onPlayerStart.
                mListener.onChange(myservice.getMode(), mPlayingPosition,
                        mPlayingMusic);
            }

            myservice.showPlay(music);
            Log.e(Tag, "play_1");
        } catch (IOException e) {
            e.printStackTrace();
            // The player is reset now: nothing plays
            mPlayState = STATE_IDLE;
            if (mListener != null) {
                mListener.onPlayerPause(myservice.getMode());
            }
        }
    }

    /**
     * From idle it replays the stored position; if that is still -1, play(int) turns it into 0.
     */
    public void playPause() {
        if (isPreparing()) {
            stop();
        } else if (isPlaying()) {
            pause();
        } else if (isPausing()) {
            start();
        } else {
            play(getPlayingPosition());
        }
    }

    void start() {
        // Without audio focus nothing changes and the state stays preparing or paused.
        if ((isPreparing() || isPausing())
                && myservice.getAudioFocusManager().requestAudioFocus()) {
            mPlayer.start();
            mPlayState = STATE_PLAYING;
            mHandler.post(mPublishRunnable);
            myservice.showPlay(mPlayingMusic);
            // Paired with unregisterReceiver() in pause().
            myservice.registerReceiver();
            if (mListener != null) {
                mListener.onPlayerStart(myservice.getMode());
            }
        }

    }

    public void pause() {
        if (isPlaying()) {
            mPlayer.pause();
            mPlayState = STATE_PAUSE;
            mHandler.removeCallbacks(mPublishRunnable);
            // 显示暂停时的notify
            myservice.showPause(mPlayingMusic);
            // 注销广播接收器
            myservice.unregisterReceiver();

            if (mListener != null) {
                mListener.onPlayerPause(myservice.getMode());
            }

        }
    }

    public void stop() {
        if (isIdle()) {
            return;
        }
        // From playing, pause() first updates the notification, receiver and listener; from
        // preparing it does nothing and the reset drops the pending preparation.
        pause();
        mPlayer.reset();
        mPlayState = STATE_IDLE;
    }

    public void next() {
        if (!mLocal_List.isEmpty()) {
            // Past the last track, play(int) wraps this to 0.
            play(mPlayingPosition + 1);
        }
    }

    public void prev() {
        if (!mLocal_List.isEmpty()) {
            // Going back from the first track jumps to the last: with four tracks, 0 becomes 3.
            // From -1 it becomes -2, which play(int) maps to 0.
            if (mPlayingPosition == 0) {
                mPlayingPosition = mLocal_List.size() - 1;
            } else {
                mPlayingPosition--;
            }
            play(mPlayingPosition);
        }
    }

    public void seekTo(int msec) {
        if (isPlaying() || isPausing()) {
            mPlayer.seekTo(msec);
            if (mListener != null) {
                // Reports mode -1 here, while the periodic report uses 1.
                mListener.onPublish(-1, msec, mPlayer.getDuration());
            }
        }
    }

    public int getPlayingPosition() {
        return mPlayingPosition;
    }

    public boolean isPlaying() {
        return mPlayState == STATE_PLAYING;
    }

    public boolean isPausing() {
        return mPlayState == STATE_PAUSE;
    }

    public boolean isPreparing() {
        return mPlayState == STATE_PREPARING;
    }

    public boolean isIdle() {
        return mPlayState == STATE_IDLE;
    }

    public OnPlayerEventListener getOnPlayEventListener() {
        return mListener;
    }

    public void setOnPlayEventListener(OnPlayerEventListener listener) {
        mListener = listener;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Advances only from the playing state, so a completion after stop() or an error does not
        // start the next track.
        if (isPlaying()) {
            next();
        }
    }

    public long getCurrentPosition() {
        // Idle or preparing players report 0 instead of querying the MediaPlayer.
        return isPlaying() || isPausing() ? mPlayer.getCurrentPosition() : 0;
    }

    public int GetListSize() {
        return mLocal_List.isEmpty() ? 0 : mLocal_List.size();
    }
}
