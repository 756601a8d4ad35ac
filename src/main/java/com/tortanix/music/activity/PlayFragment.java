/*
 * Now-playing screen: a MusicReceiver passes player events to the listener methods, which update
 * the title, artist, album cover, blurred background, play button and progress bar. onChange picks
 * its data type by mode, reading 1 as Local_data, 2 as Kuwojson and 3 as a
 * BluzManagerData.PListEntry; only mode 1 loads a cover, and the rest fall back to a default
 * image. Progress comes in through onPublish. sb_move is set while the user drags and cleared by
 * han one second after the drag ends, and during that time it keeps those updates from moving the
 * thumb. onMusicModeUpdate records the current mode and, for mode 3, blocks touches on the seek
 * bar. Buttons send commands through Extras.
 */
package com.tortanix.music.activity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.actions.ibluz.manager.BluzManagerData;
import com.tortanix.music.kuwo.Kuwojson;
import com.tortanix.music.local.Local_data;
import com.tortanix.music.service.Extras;
import com.tortanix.music.service.MusicReceiver;
import com.tortanix.music.service.MusicTool;
import com.tortanix.music.service.OnPlayerEventListener;
import com.tortanix.mylisten.R;
import com.tortanix.tool.MyImageUtils;
import com.tortanix.view.AlbumCoverView;
import com.tortanix.view.ImageUtils;

import java.util.ArrayList;

/**
 * 播放界面
 */

public class PlayFragment extends Fragment implements OnPlayerEventListener, View.OnClickListener {

    private ImageView iv_play_page_bg;
    private View llContent;
    private ImageView iv_back;

    private ImageView iv_prev;
    private ImageView iv_play;
    private ImageView iv_next;
    private AlbumCoverView mAlbumCoverView;
    private TextView tv_title;
    private TextView tv_artist;

    private SeekBar sb_progress;

    private TextView tv_current_time;
    private TextView tv_total_time;
    /**
     * Last state passed to SetPlay; it starts false, so the first SetPlay(true) updates the needle
     * and button.
     */
    public Boolean isPlay = false;
    private MusicReceiver mMusicReceiver;
    /**
     * True from the start of a drag until han runs, one second after the drag ends; while set,
     * onPublish leaves the seek bar alone.
     */
    private Boolean sb_move = false;
    /**
     * Mode from the latest onMusicModeUpdate, or -1 until one arrives; onPublish checks events
     * against it.
     */
    private int Mymode = -1;
    private int myid = -1;
    private Local_data mLocal_data;
    private Kuwojson mKuwojson;
    private BluzManagerData.PListEntry mPListEntry;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.fragment_play, container, false);
        mMusicReceiver = new MusicReceiver(getContext(), this);
        init(layout);
        // Sent after init, so the views that any reply fills are already bound.
        Extras.startCommand_updata(getActivity());
        return layout;
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        if (mAlbumCoverView != null) {
            mAlbumCoverView.onDestroy();
        }
        mMusicReceiver.onDestroy();
    }

    private void init(View layout) {
        llContent = layout.findViewById(R.id.ll_content);
        mAlbumCoverView = (AlbumCoverView) layout.findViewById(R.id.album_cover_view);
        tv_title = (TextView) layout.findViewById(R.id.tv_title);
        tv_artist = (TextView) layout.findViewById(R.id.tv_artist);
        tv_current_time = (TextView) layout.findViewById(R.id.tv_current_time);
        tv_total_time = (TextView) layout.findViewById(R.id.tv_total_time);
        iv_prev = (ImageView) layout.findViewById(R.id.iv_prev);
        iv_prev.setOnClickListener(this);
        iv_play = (ImageView) layout.findViewById(R.id.iv_play);
        iv_play.setOnClickListener(this);
        iv_next = (ImageView) layout.findViewById(R.id.iv_next);
        iv_next.setOnClickListener(this);
        iv_back = (ImageView) layout.findViewById(R.id.iv_back);
        iv_back.setOnClickListener(this);
        iv_play_page_bg = (ImageView) layout.findViewById(R.id.iv_play_page_bg);

        sb_progress = (SeekBar) layout.findViewById(R.id.sb_progress);
        sb_progress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


                // Seeks to the bar's value, in the same units onPublish sets, then waits a second
                // before accepting progress again, so an update sent before the seek took effect
                // does not snap the thumb back.
                Extras.startCommand_SeekTo(getContext(), seekBar.getProgress());
                han.sendEmptyMessageDelayed(0, 1000);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Cancels a pending clear from an earlier drag, so sb_move stays set for this
                // whole drag.
                han.removeMessages(0);
                sb_move = true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        mAlbumCoverView.initNeedle(false);
        initSystemBar();
    }

    Handler han = new Handler() {
        public void handleMessage(Message msg) {
            sb_move = false;
        }
    };


    /**
     * Acts only on a change, so repeated progress events do not re-run the needle animation.
     */
    private void SetPlay(Boolean is) {
        if (isPlay != is) {
            isPlay = is;
            mAlbumCoverView.initNeedle(isPlay);
            iv_play.setSelected(isPlay);
        }
    }

    /**
     * From API 19 up, pads the content by the status bar height so it starts below the bar.
     */
    private void initSystemBar() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int top = getSystemBarHeight();
            llContent.setPadding(0, top, 0, 0);
        }
    }

    /**
     * Reads the platform's status_bar_height dimension in pixels, and returns 0 when the resource
     * is not found.
     */
    public int getSystemBarHeight() {
        int result = 0;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            result = getResources().getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private void onBackPressed() {
        getActivity().onBackPressed();
    }

    private int getScreenWidth() {
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        return wm.getDefaultDisplay().getWidth();
    }

    @Override
    public <T> void onChange(int mode, int id, T data) {
        // Stores the typed data for the mode and returns without touching the views when it is
        // null; a mode outside 1 to 3 skips the text and only resets the cover.
        if (mode == 1) {
            mLocal_data = (Local_data) data;
            if (mLocal_data == null) return;
        } else if (mode == 2) {
            mKuwojson = (Kuwojson) data;
            if (mKuwojson == null) return;

        } else if (mode == 3) {
            mPListEntry = (BluzManagerData.PListEntry) data;
            if (mPListEntry == null)
                return;
        }
        Bitmap cover = null;
        if (mode == 1) {
            // Only the local mode has a cover source, so network and USB tracks always show the
            // default image.
            cover = MusicTool.loadCoverFromMediaStore(getContext(), mLocal_data.getAlbumId());
            tv_title.setText(mLocal_data.getTitle());
            tv_artist.setText("本地-" + mLocal_data.getArtist());
        } else if (mode == 2) {
            tv_title.setText(mKuwojson.getNAME());
            tv_artist.setText("网络-" + mKuwojson.getARTIST());
        } else if (mode == 3) {
            tv_title.setText(mPListEntry.name);
            // USB entries may lack an album, in which case only the source label is shown.
            if (TextUtils.isEmpty(mPListEntry.album)) {
                tv_artist.setText("USB");
            } else {
                tv_artist.setText("USB-" + mPListEntry.album);
            }

        }

        // A missing cover shows the default image on the default background; a real one also
        // becomes the background, blurred.
        if (cover == null) {
            cover = BitmapFactory.decodeResource(getResources(), R.drawable.show_img);
            iv_play_page_bg.setImageResource(R.drawable.play_page_default_bg);
        } else {
            iv_play_page_bg.setImageBitmap(MyImageUtils.blur(cover));
        }
        // Scales the cover to a square half the screen width, e.g. 540 by 540 on a screen 1080
        // pixels wide.
        cover = ImageUtils.resizeImage(cover, getScreenWidth() / 2, getScreenWidth() / 2);
        mAlbumCoverView.setCoverBitmap(cover);

    }

    @Override
    public void onPlayerStart(int Mode) {
        SetPlay(true);
    }

    @Override
    public void onPlayerPause(int Mode) {
        SetPlay(false);
    }

    @Override
    public void onPublish(int Mode, int progress, int Maxprogress) {
        // Events for the current mode also mark playback as running; mode -1 updates the bar and
        // times without changing the play state.
        if (Mode == Mymode) {
            SetPlay(true);
            if (!sb_move) {
                sb_progress.setMax(Maxprogress);
                sb_progress.setProgress(progress);
            }
            tv_current_time.setText(getTime(progress));
            tv_total_time.setText(getTime(Maxprogress));
        } else if (Mode == -1) {
            if (!sb_move) {
                sb_progress.setMax(Maxprogress);
                sb_progress.setProgress(progress);
            }
            tv_current_time.setText(getTime(progress));
            tv_total_time.setText(getTime(Maxprogress));

        }
    }

    /**
     * Formats milliseconds as minutes and seconds, each padded to two digits: 125000 gives 02:05.
     * Minutes are not wrapped into hours, so 3723000 gives 62:03.
     */
    public String getTime(int time) {

        StringBuffer s = new StringBuffer();
        s.append(String.format("%02d", time / 1000 / 60));
        s.append(":");
        s.append(String.format("%02d", time / 1000 % 60));
        return s.toString();
    }

    @Override
    public void onBufferingUpdate(int Mode, int percent) {
    }

    @Override
    public void onTimer(int Mode, long remain) {

    }

    @Override
    public void onMusicModeUpdate(int Mode) {
        this.Mymode = Mode;
        // In mode 3 the touch listener consumes every event, so the bar cannot be dragged and no
        // seek is sent; other modes pass touches back to the bar's own handler.
        if (Mode == 3) {
            sb_progress.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return true;
                }
            });

            sb_progress.setClickable(false);


        } else {

            sb_progress.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent motionEvent) {
                    return sb_progress.onTouchEvent(motionEvent);
                }
            });
            sb_progress.setClickable(true);

        }
    }

    @Override
    public <T> void onMusicList(int Mode, ArrayList<T> mList) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                onBackPressed();
                break;
            case R.id.iv_prev:
                Extras.startCommand(getContext(), 0, "com.tortanix.ACTION_MEDIA_PREVIOUS");
                break;
            case R.id.iv_play:
                Extras.startCommand(getContext(), 0, "com.tortanix.ACTION_MEDIA_PLAY_PAUSE");
                break;
            case R.id.iv_next:
                Extras.startCommand(getContext(), 0, "com.tortanix.ACTION_MEDIA_NEXT");
                break;
        }
    }

    @Override
    public void onMusicUSB(int Mode, int size) {

    }
}
