/*
 * Groups the callback interfaces that IbluzReceiver dispatches to: scan results, connection
 * changes, and device reports such as voltage, UUID, FM, timeout and play keys.
 */
package com.tortanix.ibluz;

public class OnIbluzLinster {
    public interface OnScanDeviceLinster {
        void onFound(DeviceBean device);
    }

    public interface OnConnectiDeviceLinster {
        void onConnected(DeviceBean device);

        void onDisconnected(DeviceBean device);
    }

    public interface OnSendLinster {
        void onVoltage(int m_nVoltage);

        void GetUUID(String uuid);

        void FM(int FM);

        void TimeOut(int timer);

        void short_play();

        void long_play();
    }
}
