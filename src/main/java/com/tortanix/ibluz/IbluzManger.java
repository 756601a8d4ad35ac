/*
 * Owns the SPP Bluetooth device from BluzDeviceFactory, wires it to a scanner, a connection helper
 * and a broadcaster, and turns MusicService start commands into device actions. Discovery events
 * flow from the device to ScanDevice and on to IbluzBroadcast, while connection events go to
 * IbluzConnecti. Connect requests pass through a handler that first drops any current connection.
 */
package com.tortanix.ibluz;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.actions.ibluz.factory.BluzDeviceFactory;
import com.actions.ibluz.factory.IBluzDevice;
import com.tortanix.music.service.MusicService;

public class IbluzManger {
    private String MyAddress;
    private IBluzDevice mIBluzDevice = null;
    private ScanDevice mScanDevice;
    private MusicService mMusicService;
    public IbluzConnecti mIbluzConnecti;
    private IbluzBroadcast mIbluzBroadcast;

    public IbluzManger(MusicService musicService) {
        mMusicService = musicService;
        mIBluzDevice = BluzDeviceFactory.getDevice(mMusicService, "SPP");
        mIbluzBroadcast = new IbluzBroadcast(mMusicService);
        mScanDevice = new ScanDevice(mIBluzDevice, mMusicService);
        mIbluzConnecti = new IbluzConnecti(mMusicService, mIBluzDevice, mIbluzBroadcast);
        // The scanner reports matching devices to the broadcaster, the device sends discovery
        // events to the scanner and connection events to IbluzConnecti.
        mScanDevice.SetScanDeviceLinster(mIbluzBroadcast);
        mIBluzDevice.setOnConnectionListener(mIbluzConnecti);
        mIBluzDevice.setOnDiscoveryListener(mScanDevice);

    }

    public void onDestroy() {
        mIBluzDevice.release();
    }

    public void onStartCommand(Intent intent, int flags, int startId) {
        // FM requests carry an int frequency that defaults to 0; every other command arrives under
        // ACTION_Ibluz_data with its name in the ACTION_Ibluz_go extra.
        if (intent.getAction().equals(IbluzExtras.ACTION_MEDIA_FM)) {
            mIbluzConnecti.setDevFmReqValue(intent.getIntExtra(IbluzExtras.ACTION_MEDIA_FM, 0));
        } else if (intent.getAction().equals(IbluzExtras.ACTION_Ibluz_data)) {
            switch (intent.getStringExtra(IbluzExtras.ACTION_Ibluz_go)) {
                case IbluzExtras.ACTION_Ibluz_go_uuid:
                    mIbluzConnecti.SendUUID();
                    break;
                case IbluzExtras.ACTION_Ibluz_go_scan:
                    Scan();
                    mIbluzConnecti.getDevice();
                    break;
                case IbluzExtras.ACTION_Ibluz_go_BleMode:
                    // -1 marks a missing mode, and no negative value is forwarded.
                    int mode = intent.getIntExtra(IbluzExtras.ACTION_Ibluz_go_BleMode, -1);
                    if (mode >= 0) {
                        mIbluzConnecti.setMode(mode);
                    }
                    break;
                case IbluzExtras.ACTION_Ibluz_go_disconnection:

                    // Disconnects only when the connection helper has a device recorded as
                    // connected.
                    if (mIbluzConnecti.Connected_device != null) {
                        mIBluzDevice.disconnect(mIbluzConnecti.Connected_device);
                    }
                    break;
                case IbluzExtras.ACTION_Ibluz_go_connect:
                    String Address = intent.getStringExtra(IbluzExtras.ACTION_Ibluz_Address);
                    if (!TextUtils.isEmpty(Address)) {
                        // Only the latest address is kept, and any pending message is removed
                        // before reposting after 100 ms, so several quick requests end in one
                        // connect to the last address.
                        MyAddress = Address;
                        mHandler.removeMessages(0);
                        mHandler.sendEmptyMessageDelayed(0, 100);
                    }
                    break;
            }
        }
    }

    public void Scan() {
        mIBluzDevice.startDiscovery();
    }

    // Drops the current connection and connects to the requested address
    private final Handler mHandler = new Handler() {
        // Built with the no-argument Handler constructor, so messages run on the Looper of the
        // thread that created this manager.
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (!TextUtils.isEmpty(MyAddress)) {
                if (mIbluzConnecti.Connected_device != null) {
                    mIBluzDevice.disconnect(mIbluzConnecti.Connected_device);
                }
                // getDevice yields a device only for an address the scanner has already seen, so
                // the target must have been discovered or reported first.
                mIBluzDevice.connect(mScanDevice.getDevice(MyAddress));
            }

        }
    };
}
