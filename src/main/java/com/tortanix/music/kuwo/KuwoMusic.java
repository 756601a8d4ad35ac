/*
 * Plays the saved online search results through one MediaPlayer for the service. play(int) chooses
 * a list position and asks KuwoManger for its stream URL. The URL callback calls play(String),
 * which prepares the player asynchronously, and onPrepared then starts playback. mPlayState tracks
 * idle, preparing, playing and paused, while isPause records a pause asked for before playback
 * began. While playing, progress is published every 100 ms, and finishing a track moves on to the
 * next one.
 */
package com.tortanix.music.kuwo;

import android.media.MediaPlayer;
import android.os.Handler;
import android.util.Log;

import com.tortanix.music.local.MusicBroadcast;
import com.tortanix.music.service.MusicService;
import com.tortanix.music.service.OnPlayerEventListener;

import java.io.IOException;
import java.util.ArrayList;

public class KuwoMusic implements MediaPlayer.OnCompletionListener {
    private static final long TIME_UPDATE = 100L;
    /**
     * 空闲状态
     */
    private static final int STATE_IDLE = 0;
    /**
     * 准备状态
     */
    private static final int STATE_PREPARING = 1;
    /**
     * 播放状态
     */
    private static final int STATE_PLAYING = 2;
    private static final int STATE_PAUSE = 3;
    private String Tag="KuwoMusic";


    private MusicService myservice;
    private ArrayList<Kuwojson> mList=new ArrayList<Kuwojson>();
    private OnPlayerEventListener mListener;
    private MediaPlayer mPlayer=new MediaPlayer();
    private MusicBroadcast mMusicBroadcast;
    private KuwoManger mKuwoManger;

    /**
     * -1 means no track is chosen; play(String) ignores URLs while it is -1.
     */
    private int mPlayingPosition = -1;
     /**
     * 当前播放状态
     */
    private int mPlayState = STATE_IDLE;
    private Kuwojson mPlayingMusic;
    private final Handler mHandler = new Handler();
    /**
     * Set when pause() is called while not playing, for example while a URL is being fetched or
     * prepared. It stops both the URL callback and onPrepared from starting playback, and
     * play(int) clears it.
     */
    private Boolean isPause=false;

    public KuwoMusic(MusicService mMusicService) {
        this.myservice=mMusicService;
        mPlayer.setOnCompletionListener(this);
        mMusicBroadcast=new MusicBroadcast(myservice);
        setOnPlayEventListener(mMusicBroadcast);
        mKuwoManger=new KuwoManger(myservice);
        // Plays the fetched URL only if no pause was asked for while it was loading.
        mKuwoManger.SetIbtn(new KuwoManger.IBtnkuwo() {
            @Override
            public void KuWo_Music(String url) {
                if (!isPause){
                    play(url);
                }
            }
        });
        mList=mKuwoManger.getObject();
    }
    /**
     * Lowers the volume to 30% on both channels; setrecovery restores it to full.
     */
    public void setlower(){
        mPlayer.setVolume(0.3f,0.3f);
    }
    public void setrecovery(){
        mPlayer.setVolume(1f,1f);
    }
    /**
     * Clears the selection and reloads the list but leaves the player as it is.
     */
    public  void Reset(){
        mPlayingPosition = -1;
        mPlayState = STATE_IDLE;
        mPlayingMusic=null;
        mList=mKuwoManger.getObject();
    }
    /**
     * 获取在线播放列表
     */
    public void getData(){
        mList=mKuwoManger.getObject();
        // The list is always published under mode 2; the current track is sent only when the
        // service is in that mode too.
        mListener.onMusicList(2,mList);
        if (myservice.getMode()==2){
            mListener.onMusicModeUpdate(myservice.getMode());
            mListener.onChange(2,mPlayingPosition,mPlayingMusic);
        }
    }
    public void onDestroy(){
        mHandler.removeCallbacks(mPublishRunnable);
        mPlayState = STATE_IDLE;
        mPlayer.reset();
        mPlayer.release();
        // mPlayer is null from here on, so this must be the last call on the instance.
        mPlayer = null;
    }
    /**
     * 播放指定位置音乐
     */
    public void play(int position){
        isPause=false;
        mListener.onMusicModeUpdate(myservice.getMode());
        if (!mList.isEmpty()) {
            if (position < 0) {
                position = 0;
            } else if (position >= mList.size()) {
                position = 0;
            }

            mPlayingPosition = position;
            Log.e("abc","mPlayingPosition="+mPlayingPosition);
            mKuwoManger.getSongUrl(mList.get(mPlayingPosition).getMUSICRID());
        }
    }
    public void play(String play_url){
        // Drops the URL unless a valid position was chosen first.
        if (mPlayingPosition>=0&&mList.size()>mPlayingPosition){
            mPlayingMusic=mList.get(mPlayingPosition);
            try {
                // Sends a zeroed progress for the new track.
                mListener.onPublish(2,0,0);
                mHandler.removeCallbacks(mPublishRunnable);
                // reset() returns the player to its idle state, which setDataSource needs even if
                // another track is loaded.
                mPlayer.reset();
                mPlayer.setDataSource(play_url);
                mPlayer.prepareAsync();
                mPlayState = STATE_PREPARING;
                mPlayer.setOnPreparedListener(mPreparedListener);
                mPlayer.setOnBufferingUpdateListener(mBufferingUpdateListener);
                if (mListener != null) {
                    if (mPlayingMusic != null) {
                        mListener.onChange(myservice.getMode(),mPlayingPosition,mPlayingMusic);
                    } else {
                        next();
                    }
                }

                // Right after prepareAsync the player is not yet playing, so this normally shows
                // the paused state until start() switches it to playing.
                myservice.showPlay(mPlayingMusic);
                if (mPlayer.isPlaying()){
                    myservice.showPlay(mPlayingMusic);
                    mListener.onPlayerStart(2);
                } else {
                    myservice.showPause(mPlayingMusic);
                    mListener.onPlayerPause(2);
                }
                Log.e(Tag,"play_1");
            } catch (IOException e) {
                 e.printStackTrace();
            }
        }
    }

    /**
     * 播放或暂停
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

    private MediaPlayer.OnPreparedListener mPreparedListener = new MediaPlayer.OnPreparedListener() {
        @Override
        public void onPrepared(MediaPlayer mp) {
            // Starts only if the track is still preparing (not stopped meanwhile) and no pause was
            // asked for.
            if (KuwoMusic.this.isPreparing()&&!isPause) {
                 KuwoMusic.this.start();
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
    void start() {
        // Needs audio focus and a prepared or paused track; if either is missing, nothing changes.
        // Starting also begins the progress updates and registers the service's receiver.
        if ((isPreparing() || isPausing()) && myservice.getAudioFocusManager().requestAudioFocus()) {
             mPlayer.start();
            mPlayState = STATE_PLAYING;
            mHandler.post(mPublishRunnable);
            myservice.showPlay(mPlayingMusic);
            myservice.registerReceiver();
            if (mListener != null) {
                 mListener.onPlayerStart(myservice.getMode());
            }
        }
    }

    /**
     * 暂停
     */
    public void pause() {
        // When not playing, this only sets isPause, so a track still loading will not start.
        if(!isPlaying()){
            isPause=true;
        }else {
            mPlayer.pause();
            mPlayState = STATE_PAUSE;
            mHandler.removeCallbacks(mPublishRunnable);
            myservice.showPause(mPlayingMusic);
            myservice.unregisterReceiver();
            if (mListener != null) {
                 mListener.onPlayerPause(myservice.getMode());
            }
        }

    }

    /**
     * 停止
     */
    public void stop() {
        // pause() runs first so the notification, receiver and listener are updated; while
        // preparing it just sets isPause before the player is reset.
        if (!isIdle()) {
             pause();
            mPlayer.reset();
            mPlayState = STATE_IDLE;
        }
    }

    /**
     * 下一首
     */
    public void next() {
        if (!mList.isEmpty()) {
             // Past the last track this wraps through play(int): with 5 items, index 4 goes to 5,
             // then to 0.
             play(mPlayingPosition + 1);
        }
    }

    /**
     * 上一首
     */
    public void prev() {
        if (!mList.isEmpty()) {
            // Going back from the first track wraps to the last: with 5 items, 0 becomes 4. From
            // -1 the position becomes -2, which play(int) turns into 0.
            if (mPlayingPosition == 0) {
                mPlayingPosition = mList.size() - 1;
            } else {
                mPlayingPosition --;
            }
            play(mPlayingPosition);
        }
    }
    /**
     * 拖动进度条
     */
    public void seekTo(int msec) {
        if (isPlaying() || isPausing()) {
            // Seeks only while a track is loaded, and reports the new position with mode -1.
            mPlayer.seekTo(msec);
            if (mListener != null) {
                  mListener.onPublish(-1, msec, mPlayer.getDuration());
            }
        }
    }

    /**
     * 获取当前播放位置
     */
    public int getPlayingPosition() {
         return mPlayingPosition;
    }

    /**
     * 是否正在播放
     */
    public boolean isPlaying() {
         return mPlayState == STATE_PLAYING;
    }

    /**
     * 是否正在暂停
     */
    public boolean isPausing() {
         return mPlayState == STATE_PAUSE;
    }

    /**
     * 是否正在准备
     */
    public boolean isPreparing() {
         return mPlayState == STATE_PREPARING;
    }

    /**
     * 是否处于空闲状态
     */
    public boolean isIdle() {
         return mPlayState == STATE_IDLE;
    }
    /**
     * 获取OnPlayEventListener
     */
    public OnPlayerEventListener getOnPlayEventListener() {
        return mListener;
    }

    /**
     * 设置OnPlayEventListener
     */
    public void setOnPlayEventListener(OnPlayerEventListener listener) {
        mListener = listener;
    }
    /**
     * 获取当前播放进度
     */
    public long getCurrentPosition() {
        // Gives 0 while idle or preparing, because the player has no usable position then.
        return (isPlaying() || isPausing()) ? mPlayer.getCurrentPosition() : 0;
    }
    /**
     * 获取在线播放列表的长度
     */
    public int GetListSize(){
        return mList.isEmpty()?0:mList.size();
    }

    /**
     * 定时更新播放进度
     */
    private Runnable mPublishRunnable = new Runnable() {
        @Override
        public void run() {
            if (isPlaying() && mListener != null) {
                // Reports only while playing, always as mode 2.
                mListener.onPublish(2, mPlayer.getCurrentPosition(), mPlayer.getDuration());
            }
            // Reschedules itself every 100 ms even while not playing, until pause(), play(String) or
            // onDestroy() removes it.
            mHandler.postDelayed(this, TIME_UPDATE);
        }
    };

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Moves on only if the state still says playing.
        if (isPlaying()) {
            next();
        }
    }
    public void updatePlayingPosition(){

    }
    public interface EventCallback<T> {
        /**
         * 回调方法
         */
        void onEvent(T success);
    }

}
