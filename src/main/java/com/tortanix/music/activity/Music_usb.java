/*
 * Shows the USB track list for playback mode 3, filling a ListView page by page from IbluzBean_db,
 * with each page read at the adapter's current count as offset. onMusicUSB sets the total size,
 * and the Handler han then loads one more page per second until the adapter holds size rows.
 * onChange follows the playing track: it marks its row, copies the album from the player's entry
 * when the names match, and scrolls to it once. Row taps send play commands through Extras.
 */
package com.tortanix.music.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.actions.ibluz.manager.BluzManagerData;
import com.tortanix.adapter.USBAdapter;
import com.tortanix.db.IbluzBean_db;
import com.tortanix.ibluz.IbluzBean;
import com.tortanix.ibluz.IbluzExtras;
import com.tortanix.music.service.Extras;
import com.tortanix.music.service.MusicReceiver;
import com.tortanix.music.service.OnPlayerEventListener;
import com.tortanix.mylisten.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Usb音乐
 */
public class Music_usb extends Fragment implements OnPlayerEventListener {
    private ListView list;

    private USBAdapter mUSBAdapter;
    private MusicReceiver mMusicReceiver;
    private RelativeLayout emptyView;
    private LinearLayout emptyView_Loading;
    /**
     * Mode this list belongs to; onChange and onMusicUSB ignore events for any other mode.
     */
    private int mode = 3;
    /**
     * Stays true until the list has scrolled to the playing row once, or until another mode starts
     * playing; after that the user's scroll position is left alone.
     */
    private Boolean isOne = true;
    /**
     * Zero-based row of the playing track, or -1 when this mode is not playing.
     */
    public int playId = -1;
    /**
     * Track total last reported by onMusicUSB; paging stops once the adapter holds this many rows.
     */
    public int size = 0;
    public TextView tv_updata;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View layout = inflater.inflate(R.layout.music_fragment, container, false);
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
        tv_updata = (TextView) layout.findViewById(R.id.tv_updata);
        tv_updata.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IbluzExtras.startCommand_BleMode(getActivity(), 2);
            }
        });
        emptyView = (RelativeLayout) layout.findViewById(R.id.emptyView);
        emptyView_Loading = (LinearLayout) layout.findViewById(R.id.emptyView_Loading);
        list.setEmptyView(emptyView);
        mUSBAdapter = new USBAdapter(getActivity());
        // Posted with no delay, so the first run happens after init returns; it loads a page only
        // if size already exceeds the rows loaded below.
        han.sendEmptyMessageDelayed(0, 0);
        list.setAdapter(mUSBAdapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("abc", "position=" + position);
                // Tapping the playing row opens the player if it is playing and otherwise toggles
                // play/pause; any other row jumps to that track.
                if (position == playId) {
                    if (((MusicActivity) getActivity()).isPlay) {
                        ((MusicActivity) getActivity()).showPlayingFragment();
                    } else {
                        Extras.startCommand(getActivity(), 0, "com.tortanix.ACTION_MEDIA_PLAY_PAUSE");
                    }
                } else {
                    // Device ids are one-based, so row 0 is sent as id 1, matching the id - 1 in
                    // onChange.
                    Extras.startCommand_id(getActivity(), mode, "com.tortanix.ACTION_MEDIA_gotoid", position + 1);
                }
            }
        });
        // Loads the first page right away, at offset 0 since the adapter is still empty.
        List<IbluzBean> rows = IbluzBean_db.queryPage(getActivity(), mUSBAdapter.getCount());
        mUSBAdapter.ADDList(rows);
        Extras.startCommand_updata(getActivity());
    }

    /**
     * Scrolls to row id at most once per isOne; id 0 never scrolls, so isOne stays set and a later
     * call can still act.
     */
    private void SetList(final int id) {
        if (isOne) {
            if (id > 0) {
                isOne = false;
                list.setSelection(id);
            }
        }
    }

    @Override
    public void onDestroy() {
        mMusicReceiver.onDestroy();
        // Drops the pending page load so the handler does not run against this fragment after it
        // is gone.
        han.removeMessages(0);
        super.onDestroy();
    }

    /**
     * Page loader: each run appends the next page, hides the loading view, scrolls to the playing
     * row once that row is loaded, and posts itself again a second later; it stops on the first
     * run that finds count no longer below size.
     */
    Handler han = new Handler() {
        public void handleMessage(Message msg) {
            if (mUSBAdapter.getCount() < size) {
                List<IbluzBean> rows = IbluzBean_db.queryPage(getActivity(), mUSBAdapter.getCount());
                mUSBAdapter.ADDList(rows);
                emptyView_Loading.setVisibility(View.GONE);
                if (playId > 0) {
                    if (isOne) {
                        // Waits until the playing row has been paged in, e.g. playId 150 with 100
                        // rows loaded scrolls only after a later page.
                        if (playId < mUSBAdapter.getCount()) {
                            SetList(playId);
                        }
                    }
                }
                // Keeps at most one pending run, since onMusicUSB may also post one.
                if (!han.hasMessages(0)) {
                    han.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    };

    @Override
    public <T> void onChange(int Mode, int id, T data) {
        if (mode == Mode) {
            // Event ids are one-based: id 5 becomes row 4.
            playId = id - 1;
            mUSBAdapter.SetmPlayingPosition(playId);
            if (playId < mUSBAdapter.getCount() && playId >= 0) {
                BluzManagerData.PListEntry mPListEntry = (BluzManagerData.PListEntry) data;
                // The album is copied only when the row name matches the entry, so a list out of
                // step with the player is not altered.
                if (mUSBAdapter.GetList().get(playId).getName().equals(mPListEntry.name)) {
                    mUSBAdapter.GetList().get(playId).setAlbum(mPListEntry.album);
                    mUSBAdapter.notifyDataSetChanged();
                }
                if (isOne) {
                    SetList(playId);
                }
            }

        } else {
            // Another mode is playing: clear the highlight and stop auto-scrolling.
            isOne = false;
            playId = -1;
            mUSBAdapter.SetmPlayingPosition(playId);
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

    @Override
    public <T> void onMusicList(int Mode, ArrayList<T> mList) {

    }

    @Override
    public void onMusicUSB(int Mode, int size) {
        if (Mode == mode) {
            Log.e("abc", "onMusicUSB=" + size);
            this.size = size;
            // A size of 0 clears the list, a negative size shows the loading view, and a positive
            // one starts paging.
            if (size == 0) {
                mUSBAdapter.REMOList();
                emptyView_Loading.setVisibility(View.GONE);
            } else if (size < 0) {
                emptyView_Loading.setVisibility(View.VISIBLE);
            } else {
                if (!han.hasMessages(0)) {
                    han.sendEmptyMessageDelayed(0, 1000);
                }
            }
        }
    }
}
