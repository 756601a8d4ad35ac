/*
 * Filters Bluetooth discovery and connection-state events down to devices whose name is in
 * MyDeviceName, caches them by address for later connects, and reports each one as a DeviceBean to
 * the scan listener. Mystate controls auto-connect: while it is 3, any matching device that is
 * found or reports a state is connected at once. A reported state of 3 only takes effect after a
 * 3-second quiet period, through han_DISCONNECTED. Events are ignored until a scan listener is
 * set.
 */
package com.tortanix.ibluz;

import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.actions.ibluz.factory.IBluzDevice;
import com.tortanix.activity.StartActivity;
import com.tortanix.music.service.MusicService;
import com.tortanix.tool.Logger;

import java.util.HashMap;

public class ScanDevice implements IBluzDevice.OnDiscoveryListener {
	private String Tag = "ScanDevice";
	private IBluzDevice mIBluzDevice;
	public static final String[] MyDeviceName = {"DR20"};
	/**
	 * Cache from address to device; entries are only ever added, so a device stays connectable by
	 * address once it has been seen.
	 */
	private HashMap<String, BluetoothDevice> mdevice_has = new HashMap<>();
	/**
	 * Starts at 3, so the first matching device seen is connected.
	 */
	private int Mystate = 3;
	private OnIbluzLinster.OnScanDeviceLinster mOnScanDeviceLinster;
	private MusicService mMusicService;

	public ScanDevice(IBluzDevice mIBluzDevice, MusicService mMusicService) {
		this.mIBluzDevice = mIBluzDevice;
		this.mMusicService = mMusicService;
	}

	public void SetScanDeviceLinster(OnIbluzLinster.OnScanDeviceLinster mOnScanDeviceLinster) {
		this.mOnScanDeviceLinster = mOnScanDeviceLinster;
	}

	public BluetoothDevice getDevice(String Address) {
		if (!TextUtils.isEmpty(Address) && mdevice_has.get(Address) != null) {
			return mdevice_has.get(Address);
		}
		return null;
	}

	@Override
	public void onDiscoveryStarted() {


	}

	@Override
	public void onDiscoveryFinished() {

	}

	@Override
	public void onConnectionStateChanged(BluetoothDevice mBluetoothDevice, int state) {
		if (mOnScanDeviceLinster != null) {
			if (isMyDevice(mBluetoothDevice)) {
				// Any new state for the device cancels a pending reset, so a quick return to
				// another state keeps Mystate from going back to 3.
				han_DISCONNECTED.removeMessages(0);
				// A disconnect is only recorded after 3 seconds without a new state
				if (3 != state) {
					Mystate = state;
				} else {
					han_DISCONNECTED.sendEmptyMessageDelayed(0, 3000);
				}
				mdevice_has.put(mBluetoothDevice.getAddress(), mBluetoothDevice);
				DeviceBean mDevice = new DeviceBean();
				mDevice.setAddress(mBluetoothDevice.getAddress());
				mDevice.setName(mBluetoothDevice.getName());
				mDevice.setState(state);
				mOnScanDeviceLinster.onFound(mDevice);
				Logger.info("ibluz", mBluetoothDevice.getAddress() + "---state=" + state);
				// While a reset is pending, Mystate still holds the earlier state, so no reconnect
				// is attempted until the 3 seconds pass.
				if (3 == Mystate) {
					mIBluzDevice.connect(mBluetoothDevice);
				}
				// State 1 while the app is not displayed brings up StartActivity;
				// FLAG_ACTIVITY_NEW_TASK is required to start an activity from a service context.
				if (!mMusicService.APPDisplay && (state == 1)) {
					Intent i = new Intent(mMusicService, StartActivity.class);
					i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mMusicService.startActivity(i);
				}
			}
		}

	}

	@Override
	public void onFound(BluetoothDevice mBluetoothDevice) {
		if (mOnScanDeviceLinster != null) {
			if (isMyDevice(mBluetoothDevice)) {
				Logger.info("ibluz", "onFound=" + Mystate);
				mdevice_has.put(mBluetoothDevice.getAddress(), mBluetoothDevice);
				DeviceBean mDevice = new DeviceBean();
				mDevice.setAddress(mBluetoothDevice.getAddress());
				mDevice.setName(mBluetoothDevice.getName());
				// Discovery results are always reported with state 0.
				mDevice.setState(0);
				mOnScanDeviceLinster.onFound(mDevice);
				if (3 == Mystate) {
					mIBluzDevice.connect(mBluetoothDevice);
				}
			}
		}
	}

	/**
	 * Runs on the Looper of the thread that created this scanner.
	 */
	Handler han_DISCONNECTED = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Mystate = 3;
		}
	};

	public static Boolean isMyDevice(BluetoothDevice mBluetoothDevice) {
		if (null == mBluetoothDevice) {
			return false;
		} else {
			// A null device or a null or empty name never matches; a name must equal an entry
			// exactly, including case.
			if (!TextUtils.isEmpty(mBluetoothDevice.getName())) {
				boolean isfind = false;
				for (String str : MyDeviceName) {
					try {
						if (mBluetoothDevice.getName().equals(str)) {
							isfind = true;
							break;
						}
					} catch (Exception e) {

					}
				}

				return isfind;
			}
		}
		return false;
	}
}
