// Stand-in for the Actions ibluz SDK's BluzDeviceFactory: gives the link to the car box. A scan finds the bonded
// devices of the platform BluetoothAdapter (a run sets them, e.g. with Robolectric's ShadowBluetoothAdapter, and
// turns the adapter on); connecting works for a device among them and reports state 11 (connected), a disconnect
// reports state 3 (disconnected). Everything is reported to the listeners on the main thread.
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class BluzDeviceFactory {
	static final int CONNECTED = 11;
	static final int DISCONNECTED = 3;

	public static IBluzDevice getDevice(Context context, String type) {
		BoxState.device = new Device();
		return BoxState.device;
	}

	static class Device implements IBluzDevice {
		private OnConnectionListener connectionListener;
		private OnDiscoveryListener discoveryListener;
		private BluetoothDevice linked;

		private static void post(Runnable r) {
			new Handler(Looper.getMainLooper()).post(r);
		}

		// The box is within reach when the adapter is on and the box is among its bonded devices.
		private static boolean inReach(BluetoothDevice device) {
			BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
			return adapter != null && adapter.isEnabled() && adapter.getBondedDevices().contains(device);
		}

		@Override
		public void startDiscovery() {
			post(() -> {
				OnDiscoveryListener l = discoveryListener;
				if (l == null) {
					return;
				}
				l.onDiscoveryStarted();
				BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
				if (adapter != null && adapter.isEnabled()) {
					for (BluetoothDevice d : adapter.getBondedDevices()) {
						// A box already linked does not answer a scan.
						if (linked == null || !linked.getAddress().equals(d.getAddress())) {
							l.onFound(d);
						}
					}
				}
				l.onDiscoveryFinished();
			});
		}

		@Override
		public void connect(final BluetoothDevice device) {
			if (device == null) {
				return;
			}
			post(() -> {
				if (!inReach(device) || (linked != null && linked.getAddress().equals(device.getAddress()))) {
					return;
				}
				if (linked != null) {
					drop();
				}
				linked = device;
				BoxState.linked = device.getAddress();
				if (discoveryListener != null) {
					discoveryListener.onConnectionStateChanged(device, CONNECTED);
				}
				if (connectionListener != null) {
					connectionListener.onConnected(device);
				}
			});
		}

		@Override
		public void disconnect(final BluetoothDevice device) {
			post(() -> {
				if (device != null && linked != null && linked.getAddress().equals(device.getAddress())) {
					drop();
				}
			});
		}

		// The link is lost: reported as state 3 and onDisconnected.
		void drop() {
			BluetoothDevice device = linked;
			if (device == null) {
				return;
			}
			linked = null;
			BoxState.linked = null;
			BoxState.link = null;
			if (discoveryListener != null) {
				discoveryListener.onConnectionStateChanged(device, DISCONNECTED);
			}
			if (connectionListener != null) {
				connectionListener.onDisconnected(device);
			}
		}

		@Override
		public void release() {
			linked = null;
			BoxState.linked = null;
			BoxState.link = null;
			connectionListener = null;
			discoveryListener = null;
		}

		@Override
		public void setOnConnectionListener(OnConnectionListener listener) {
			connectionListener = listener;
		}

		@Override
		public void setOnDiscoveryListener(OnDiscoveryListener listener) {
			discoveryListener = listener;
		}
	}
}
