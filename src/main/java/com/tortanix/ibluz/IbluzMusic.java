/*
 * Copies the connected device's play list into memory and the local database, one page at a time.
 * Start clears the database and schedules the first read. Each reply is stored, appended to PList
 * and reported through MusicBroadcast, and it schedules the next page until PList reaches the
 * device's list size. clean stops further paging by nulling the manager, which both the handler
 * and the reply callback check.
 */
package com.tortanix.ibluz;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IMusicManager;
import com.tortanix.db.IbluzBean_db;
import com.tortanix.music.local.MusicBroadcast;
import com.tortanix.music.service.MusicService;

import java.util.ArrayList;
import java.util.List;

public class IbluzMusic {
    private IMusicManager mIMusicManager;
    private MusicBroadcast mMusicBroadcast;
    private MusicService mMusicService;
    private ArrayList<BluzManagerData.PListEntry> PList = new ArrayList<>();
    /**
     * Page size; the last page is shorter. With 45 entries the reads cover 1-20, 21-40 and 41-45.
     */
    private int maxNum = 20;

    public IbluzMusic(MusicBroadcast mMusicBroadcast, MusicService mMusicService) {
        this.mMusicService = mMusicService;
        this.mMusicBroadcast = mMusicBroadcast;
    }

    public ArrayList<BluzManagerData.PListEntry> getPList(){
        return PList;
    }
    /**
     * Pending messages are not removed; they find the manager null and do nothing.
     */
    public void clean() {
        mIMusicManager = null;
        PList.clear();
    }

    /**
     * PList is not cleared here, so without a prior clean the reads resume after the entries
     * already held.
     */
    public void Start(IMusicManager mIMusicManager) {
        this.mIMusicManager = mIMusicManager;
        if (this.mIMusicManager != null) {
            IbluzBean_db.deleteAll(mMusicService);
            han_play.sendEmptyMessageDelayed(0, 100);
        }
    }

    // Reads the device play list in pages of at most maxNum entries
    Handler han_play = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (mIMusicManager != null) {
                int count = maxNum;
                // count becomes the smaller of maxNum and the number of entries still missing.
                if (mIMusicManager.getPListSize() - PList.size() < count) {
                    count = mIMusicManager.getPListSize() - PList.size();
                }
                // Indices are 1-based, so the read starts right after the entries already held.
                mIMusicManager.getPList(PList.size() + 1, count, new BluzManagerData.OnPListEntryReadyListener() {
                    @Override
                    public void onReady(final List<BluzManagerData.PListEntry> mPList) {
                        if(PList.size()==0){
                            // On the first page only, cancels message 9090 pending on the
                            // connection helper's han_onReady handler.
                            mMusicService.mIbluzManger.mIbluzConnecti.han_onReady.removeMessages(9090);
                        }
                        // Checked again because clean may have run while the read was in progress.
                        if (mIMusicManager != null) {
                            for (BluzManagerData.PListEntry mEntry : mPList) {
                                IbluzBean mIbluzBean = new IbluzBean();
                                mIbluzBean.album = mEntry.album;
                                mIbluzBean.artist = mEntry.artist;
                                mIbluzBean.genre = mEntry.genre;
                                mIbluzBean.Myindex = mEntry.index;
                                mIbluzBean.mimeType = mEntry.mimeType;
                                mIbluzBean.name = mEntry.name;
                                mIbluzBean.title = mEntry.title;
                                IbluzBean_db.insert(mMusicService, mIbluzBean);
                            }
                            PList.addAll(mPList);
                            Log.e("abc", "onReady=" + PList.size());
                            mMusicBroadcast.onMusicList(3, PList);
                            // Paging continues only while entries remain; an empty device list
                            // still triggers one read with a count of 0.
                            if (PList.size() < mIMusicManager.getPListSize()) {
                                han_play.sendEmptyMessageDelayed(0, 100);
                            }
                        }
                    }
                });
            }


        }
    };


}
