/*
 * Runs the music screen. It has a pager of three list fragments with tabs, a bottom play bar, and
 * a PlayFragment laid over the content view. Player events reach it through a MusicReceiver that
 * has this activity as listener. onMusicModeUpdate records the active source in Mymode, and
 * onChange stores the current track for its source. The bar text is redrawn only when the two
 * sources match. Source codes 1, 2 and 3 map to pager pages 0, 2 and 1, and init, onChange and
 * onMusicModeUpdate each repeat that mapping. A separate IbluzReceiver keeps the Bluetooth device
 * found by scanning.
 */
package com.tortanix.music.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.actions.ibluz.manager.BluzManagerData;
import com.tortanix.adapter.MainPagerAdapter;
import com.tortanix.ibluz.DeviceBean;
import com.tortanix.ibluz.IbluzExtras;
import com.tortanix.ibluz.IbluzReceiver;
import com.tortanix.ibluz.OnIbluzLinster;
import com.tortanix.music.kuwo.Kuwojson;
import com.tortanix.music.local.Local_data;
import com.tortanix.music.service.Extras;
import com.tortanix.music.service.MusicReceiver;
import com.tortanix.music.service.MusicTool;
import com.tortanix.music.service.OnPlayerEventListener;
import com.tortanix.mylisten.R;
import com.tortanix.tool.BaseFragmentActivity;
import com.tortanix.tool.Logger;
import com.tortanix.view.MyViewPager;

import java.util.ArrayList;

public class MusicActivity extends BaseFragmentActivity implements
        OnPlayerEventListener {

    /**
     * Source code last reported by onMusicModeUpdate. It is -1 until the first report, so until
     * then SetText is never reached and onPublish only follows Mode -1 updates.
     */
    private int Mymode = -1;

    private MyViewPager mPager;// 页卡内容
    private TextView tv_local, tv_play_bar_artist;
    private ImageView iv_play_bar_play, iv_play_bar_cover, iv_play_bar_next;
    private Local_data mLocal_data;
    private Kuwojson mKuwojson;
    private BluzManagerData.PListEntry mPListEntry;
    private TextView tv_usb;
    private TextView tv_kuwo;
    private MusicReceiver mMusicReceiver;
    private MainPagerAdapter mMainAdapter;
    /**
     * Pages in pager order: index 0 is local, 1 is USB and 2 is the network list. SetView and
     * every setCurrentItem call rely on this order.
     */
    private Fragment[] fragments;

    private ProgressBar pb_play_bar;// 底部进度条
    private TextView tv_play_bar_title;// 底部标题
    private PlayFragment mPlayFragment;// 播放页面
    private boolean isPlayFragmentShow = false;// 播放页面是否显示
    /**
     * The list fragments read this on item click to choose between opening the player and sending
     * play/pause. It is changed only through SetPlay.
     */
    public Boolean isPlay = false;
    public int Myid = -1;
    /**
     * Stays true until a page has been chosen from the source. It is cleared by a valid intent
     * mode, by a USB onChange, or by the first onMusicModeUpdate, which then jumps once to that
     * source's page.
     */
    private Boolean isOne = true;
    private IbluzReceiver mIbluzReceiver;
    /**
     * Kept by the scan listener: it holds the last device reported with state 11, or null.
     */
    public DeviceBean mDeviceBean;// 手机端的配对蓝牙地址

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.music_activity);
        // The receiver gets this activity as its OnPlayerEventListener, so the player callbacks
        // below run for its events. It is released in onDestroy.
        mMusicReceiver = new MusicReceiver(this, this);
        mIbluzReceiver = new IbluzReceiver();
        mIbluzReceiver
                .SetOnScanDevice(new OnIbluzLinster.OnScanDeviceLinster() {
                    @Override
                    public void onFound(DeviceBean device) {
                        // 开始判断手机端连接的蓝牙
                        if (device.getState() == 11) {
                            mDeviceBean = device;
                        } else {
                            // A device with the same address but another state drops the stored
                            // one. Reports from other devices leave it unchanged.
                            if (mDeviceBean != null
                                    && mDeviceBean.getAddress().equals(
                                    device.getAddress())) {
                                mDeviceBean = null;
                            }
                        }
                    }
                });
        // Every send callback is empty, so only scan results change this activity's state.
        mIbluzReceiver
                .SetOnSendLinster(new OnIbluzLinster.OnSendLinster() {

                    @Override
                    public void TimeOut(int timer) {

                    }

                    @Override
                    public void short_play() {
                        // 蓝牙短暂连接
                    }

                    @Override
                    public void onVoltage(int m_nVoltage) {

                    }

                    @Override
                    public void long_play() {
                        // 断开蓝牙连接
                    }

                    @Override
                    public void GetUUID(String UUID) {
                        // 获得UUID
                    }

                    @Override
                    public void FM(int FM) {
                        // 获得FM多少赫兹
                    }
                });
        mIbluzReceiver.init(this);
        init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A scan is requested each time the screen returns to the front, so mDeviceBean follows
        // fresh scan results.
        IbluzExtras.startCommand_scan(MusicActivity.this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mMusicReceiver.onDestroy();
        mIbluzReceiver.onDestroy();
    }

    /**
     * Highlights the tab for a pager index and clears the other two. An index outside 0..2 leaves
     * all three unselected. It is called by hand after setCurrentItem, as well as from the page
     * listener.
     */
    public void SetView(int position) {
        tv_local.setSelected(false);
        tv_usb.setSelected(false);
        tv_kuwo.setSelected(false);
        switch (position) {
            case 0:
                tv_local.setSelected(true);
                break;
            case 1:
                tv_usb.setSelected(true);
                break;
            case 2:
                tv_kuwo.setSelected(true);
                break;
            default:
                break;
        }
    }

    public void init() {
        $onClick(R.id.title_left);
        tv_local = $onClick(R.id.tv_local);
        tv_usb = $onClick(R.id.tv_usb);
        tv_kuwo = $onClick(R.id.tv_kuwo);

        fragments = new Fragment[3];
        fragments[0] = new Music_local();
        fragments[1] = new Music_usb();
        fragments[2] = new Music_kuwo();

        mMainAdapter = new MainPagerAdapter(getSupportFragmentManager(),
                fragments);
        mPager = (MyViewPager) findViewById(R.id.m_view_pager);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                SetView(position);
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        mPager.setAdapter(mMainAdapter);
        mPager.setScanScroll(true);
        // A limit of 3 with three pages keeps every list fragment's view alive. Their receivers
        // are only released in onDestroyView, so they keep getting events while off screen.
        mPager.setOffscreenPageLimit(3);
        mPager.setCurrentItem(0);
        SetView(0);
        // An extra of 1, 2 or 3 selects the start page and clears isOne. Any other value, or no
        // extra (giving -1), leaves page 0 and isOne true, so onMusicModeUpdate picks the page
        // later.
        int mode = getIntent().getIntExtra("mode", -1);
        // 1 = 本地, 2 = 网络, 3 = USB
        switch (mode) {
            case 1:
                isOne = false;
                mPager.setCurrentItem(0, false);
                SetView(0);
                break;
            case 2:
                isOne = false;
                mPager.setCurrentItem(2, false);
                SetView(2);
                break;
            case 3:
                isOne = false;
                mPager.setCurrentItem(1, false);
                SetView(1);
                break;
            default:
                break;
        }

        tv_play_bar_title = $(R.id.tv_play_bar_title);
        tv_play_bar_artist = $(R.id.tv_play_bar_artist);
        iv_play_bar_cover = $(R.id.iv_play_bar_cover);
        iv_play_bar_play = $onClick(R.id.iv_play_bar_play);
        $onClick(R.id.fl_play_bar);
        iv_play_bar_next = $onClick(R.id.iv_play_bar_next);
        pb_play_bar = $(R.id.pb_play_bar);

        // 隐藏播放折叠界面和显示主界面
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // The overlay is added to android.R.id.content and hidden at once, so showPlayingFragment
        // normally only shows it. commitAllowingStateLoss avoids an exception if state has already
        // been saved.
        mPlayFragment = new PlayFragment();
        ft.replace(android.R.id.content, mPlayFragment);
        ft.hide(mPlayFragment);
        ft.commitAllowingStateLoss();
    }

    /**
     * 隐藏播放的fragment
     */
    private void hidePlayingFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.setCustomAnimations(0, R.anim.fragment_slide_down);
        ft.hide(mPlayFragment);
        ft.commitAllowingStateLoss();

        // onBackPressed and showPlayingFragment check this flag, not the fragment's hidden state,
        // so it must change with every hide and show.
        isPlayFragmentShow = false;
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open overlay. The activity finishes normally only when the overlay
        // is closed.
        if (mPlayFragment != null && isPlayFragmentShow) {
            hidePlayingFragment();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * 显示播放的fragment
     */
    public void showPlayingFragment() {
        if (!isPlayFragmentShow) {
            FragmentTransaction ft = getSupportFragmentManager()
                    .beginTransaction();
            ft.setCustomAnimations(R.anim.fragment_slide_up, 0);
            // Reached only if init never created the fragment. In that case it is added instead of
            // shown.
            if (mPlayFragment == null) {
                mPlayFragment = new PlayFragment();
                ft.replace(android.R.id.content, mPlayFragment);
            } else {
                ft.show(mPlayFragment);
            }
            ft.commitAllowingStateLoss();

            isPlayFragmentShow = true;
        }

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.fl_play_bar:
                showPlayingFragment();
                break;
            case R.id.iv_play_bar_play:
                // Both bar buttons pass mode 0, unlike list taps, which pass their own source.
                Extras.startCommand(this, 0,
                        "com.tortanix.ACTION_MEDIA_PLAY_PAUSE");
                break;
            case R.id.iv_play_bar_next:
                Extras.startCommand(this, 0,
                        "com.tortanix.ACTION_MEDIA_NEXT");
                break;
            case R.id.title_left:
                finish();
                break;
            case R.id.tv_local:
                mPager.setCurrentItem(0, true);
                break;
            case R.id.tv_usb:
                mPager.setCurrentItem(1, true);
                break;
            case R.id.tv_kuwo:
                mPager.setCurrentItem(2, true);
                break;
        }
    }

    /**
     * Fills the play bar from the track stored for Mode. Only mode 1 loads a cover, looked up in
     * the media store by album id. For modes 2 and 3 cover stays null, so the launcher icon is
     * set, as it is when the lookup fails. Example: a USB entry with an empty album shows "USB",
     * otherwise "USB-" plus the album.
     */
    private void SetText(int Mode) {
        Bitmap cover = null;// 根据歌曲模式显示view
        if (Mode == 1) {
            // 判断是否是本地音乐加载封面
            cover = MusicTool.loadCoverFromMediaStore(this,
                    mLocal_data.getAlbumId());
            if (cover != null) {
                iv_play_bar_cover.setImageBitmap(cover);
            }
            tv_play_bar_title.setText(mLocal_data.getTitle());
            tv_play_bar_artist.setText("本地" + "-" + mLocal_data.getArtist());
        } else if (Mode == 2) {
            tv_play_bar_title.setText(mKuwojson.getNAME());
            tv_play_bar_artist.setText("网络" + "-" + mKuwojson.getARTIST());
        } else if (Mode == 3) {
            tv_play_bar_title.setText(mPListEntry.name);
            if (TextUtils.isEmpty(mPListEntry.album)) {
                tv_play_bar_artist.setText("USB");
            } else {
                tv_play_bar_artist.setText("USB" + "-" + mPListEntry.album);
            }

        }
        if (cover == null) {
            iv_play_bar_cover.setImageResource(R.drawable.ic_launcher);
        }

    }

    /**
     * Blanks the bar text and cover when no track is current. The play icon and progress bar are
     * left as they are.
     */
    public void remoText() {
        tv_play_bar_title.setText("");
        tv_play_bar_artist.setText("");
        iv_play_bar_cover.setImageResource(R.drawable.ic_launcher);
    }


    /**
     * Stores the track for its source, then redraws the bar. A negative id, or null data for modes
     * 1 to 3, clears the bar and stops. Myid is already updated for null data, and a Mode outside
     * 1..3 stores nothing but still sets Myid. Example: with Mymode 1, a Mode 3 change saves
     * mPListEntry without touching the bar text, yet still moves the pager to the USB page.
     */
    @SuppressWarnings("unchecked")
    @Override
    public <T> void onChange(int Mode, int id, T data) {
        Log.e("abc", "onChange=1--mode=" + Mode);
        if (id < 0) {
            remoText();
            return;
        }
        Myid = id;
        if (Mode == 1) {// 判断本地音乐
            mLocal_data = (Local_data) data;
            if (mLocal_data == null) {
                remoText();
                return;
            }
        } else if (Mode == 2) {// 判断网络音乐
            mKuwojson = (Kuwojson) data;
            if (mKuwojson == null) {
                remoText();
                return;
            }
        } else if (Mode == 3) {// 判断USB音乐
            mPListEntry = (BluzManagerData.PListEntry) data;
            if (mPListEntry == null) {
                remoText();
                return;
            }
        }
        if (Mymode == Mode) {
            SetText(Mode);
        }
        if (Mode == 3) {
            isOne = false;
            mPager.setCurrentItem(1, true);
            SetView(1);
        }
    }

    /**
     * Changes isPlay and the button icon only when the state really differs, so repeated calls
     * from onPublish leave the image alone.
     */
    private void SetPlay(Boolean is) {
        if (isPlay != is) {
            isPlay = is;
            if (isPlay) {

                iv_play_bar_play.setImageResource(R.drawable.main_option_pause);
            } else {
                // 暂停
                iv_play_bar_play.setImageResource(R.drawable.main_option_play);
            }

        }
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
        // Progress from the active source also marks the bar as playing. Mode -1 moves the
        // progress bar without touching the play state, and any other source is ignored.
        if (Mode == Mymode) {
            SetPlay(true);
            pb_play_bar.setMax(Maxprogress);// 设置进度条
            pb_play_bar.setProgress(progress);
        } else if (Mode == -1) {
            pb_play_bar.setMax(Maxprogress);// 设置进度条
            pb_play_bar.setProgress(progress);
        }
    }

    @Override
    public void onBufferingUpdate(int Mode, int percent) {

    }

    @Override
    public void onTimer(int Mode, long remain) {

    }

    /**
     * Follows a source change. Mode 1 leaves the USB page for local, and mode 3 always moves to
     * USB; mode 2 changes page only through the first-run switch. A new mode is stored and the
     * update command is sent. Then, while isOne is true, Mymode's page is chosen once, or page 0
     * for an unknown mode. Example: a first call with Mode 2 sets Mymode to 2, sends the command
     * and shows page 2.
     */
    @Override
    public void onMusicModeUpdate(int Mode) {
        Logger.info("abc", "onMusicModeUpdate=======" + Mode);
        if (Mode == 1 && mPager.getCurrentItem() == 1) {
            mPager.setCurrentItem(0, false);
            SetView(0);
        }
        if (Mode == 3 && mPager.getCurrentItem() != 1) {
            mPager.setCurrentItem(1, false);
            SetView(1);
        }
        if (Mymode != Mode) {
            Mymode = Mode;
            Extras.startCommand_updata(MusicActivity.this);
        }
        if (isOne) {
            isOne = false;
            switch (Mymode) {
                case 1:
                    mPager.setCurrentItem(0, false);
                    SetView(0);
                    break;
                case 2:
                    mPager.setCurrentItem(2, false);
                    SetView(2);
                    break;
                case 3:
                    mPager.setCurrentItem(1, false);
                    SetView(1);
                    break;
                default:
                    mPager.setCurrentItem(0, false);
                    SetView(0);
                    break;
            }
        }
    }

    @Override
    public <T> void onMusicList(int Mode, ArrayList<T> mList) {

    }

    @Override
    public void onMusicUSB(int Mode, int size) {

    }

}
