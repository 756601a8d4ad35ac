/*
 * Receives the module's broadcasts and turns them back into listener calls. Callers set any of the
 * three listeners and then call init, which registers this receiver only for the actions whose
 * listener is present. onReceive unpacks the extras and calls the matching listener, and onDestroy
 * unregisters the receiver.
 */
package com.tortanix.ibluz;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class IbluzReceiver extends BroadcastReceiver {
    private Context context;
    private OnIbluzLinster.OnScanDeviceLinster mOnScanDeviceLinster;
    private OnIbluzLinster.OnConnectiDeviceLinster mOnConnectiDeviceLinster;
    private OnIbluzLinster.OnSendLinster mOnSendLinster;

    /**
     * Listeners must be set before init: a listener set later gets no broadcasts, because its
     * actions were never added to the filter.
     */
    public void init(Context context) {
        this.context = context;
        IntentFilter intentFilter = new IntentFilter();
        if (mOnScanDeviceLinster != null) {
            intentFilter.addAction(IbluzBroadcast.Ibluz_Broadcast_SCAN);
        }
        if (mOnConnectiDeviceLinster != null) {
            intentFilter.addAction(IbluzBroadcast.Ibluz_Broadcast_Connecti);
            intentFilter.addAction(IbluzBroadcast.Ibluz_Broadcast_Disconnected);
        }

        if (mOnSendLinster != null) {
            intentFilter.addAction(IbluzBroadcast.Ibluz_Broadcast_send_long);
            intentFilter.addAction(IbluzBroadcast.Ibluz_Broadcast_send_short);
            intentFilter.addAction(IbluzBroadcast.Ibluz_Broadcast_send_Voltage);
            intentFilter.addAction(IbluzBroadcast.Ibluz_Broadcast_send_UUID);
            intentFilter.addAction(IbluzBroadcast.Ibluz_Broadcast_send_FM);
            intentFilter.addAction(IbluzBroadcast.Ibluz_Broadcast_send_Out);
        }
        // If no listener is set, the filter has no actions and matches nothing.
        context.registerReceiver(this, intentFilter);
    }

    public void onDestroy() {
        try {
            // Any exception is ignored, for example a null context when init never ran, or a
            // second call after the receiver is already unregistered.
            context.unregisterReceiver(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceive(Context c, Intent intent) {
        String action = intent.getAction();
        // Listener calls are not null-checked; they rely on init having registered only the
        // actions whose listener was present.
        switch (action) {
            case IbluzBroadcast.Ibluz_Broadcast_SCAN:
                // Scan, connect and disconnect broadcasts carry the device as a DeviceBean
                // parcelable under the same extra key.
                DeviceBean mdevice = intent.getParcelableExtra(IbluzBroadcast.Ibluz_Broadcast_device);
                mOnScanDeviceLinster.onFound(mdevice);
                break;

            case IbluzBroadcast.Ibluz_Broadcast_Connecti:
                mOnConnectiDeviceLinster.onConnected(intent.getParcelableExtra(IbluzBroadcast.Ibluz_Broadcast_device));
                break;
            case IbluzBroadcast.Ibluz_Broadcast_Disconnected:
                mOnConnectiDeviceLinster.onDisconnected(intent.getParcelableExtra(IbluzBroadcast.Ibluz_Broadcast_device));
                break;

            case IbluzBroadcast.Ibluz_Broadcast_send_UUID:
                mOnSendLinster.GetUUID(intent.getStringExtra(IbluzBroadcast.Ibluz_Broadcast_send_UUID));
                break;

            case IbluzBroadcast.Ibluz_Broadcast_send_Voltage:
                // A missing voltage reads as 0, as does a missing FM value, while a missing
                // timeout reads as -1.
                int m_nVoltage = intent.getIntExtra(IbluzBroadcast.Ibluz_Broadcast_send_Voltage, 0);
                mOnSendLinster.onVoltage(m_nVoltage);
                break;

            // The short and long play actions carry no extras.
            case IbluzBroadcast.Ibluz_Broadcast_send_short:
                mOnSendLinster.short_play();
                break;
            case IbluzBroadcast.Ibluz_Broadcast_send_long:
                mOnSendLinster.long_play();
                break;

            case IbluzBroadcast.Ibluz_Broadcast_send_FM:
                mOnSendLinster.FM(intent.getIntExtra(IbluzBroadcast.Ibluz_Broadcast_send_FM, 0));
                break;
            case IbluzBroadcast.Ibluz_Broadcast_send_Out:
                mOnSendLinster.TimeOut(intent.getIntExtra(IbluzBroadcast.Ibluz_Broadcast_send_Out, -1));
                break;
        }
    }

    public void SetOnConnectiDevice(OnIbluzLinster.OnConnectiDeviceLinster mOnConnectiDeviceLinster) {
        this.mOnConnectiDeviceLinster = mOnConnectiDeviceLinster;
    }

    public void SetOnScanDevice(OnIbluzLinster.OnScanDeviceLinster mOnScanDeviceLinster) {
        this.mOnScanDeviceLinster = mOnScanDeviceLinster;
    }

    public void SetOnSendLinster(OnIbluzLinster.OnSendLinster mOnSendLinster) {
        this.mOnSendLinster = mOnSendLinster;
    }
}
