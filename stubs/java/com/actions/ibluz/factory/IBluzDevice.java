// Stand-in for the Actions ibluz SDK's IBluzDevice: the Bluetooth link to the car box (see BluzDeviceFactory).
package com.actions.ibluz.factory;

import android.bluetooth.BluetoothDevice;

public interface IBluzDevice {
	interface OnConnectionListener {
		void onConnected(BluetoothDevice device);

		void onDisconnected(BluetoothDevice device);
	}

	interface OnDiscoveryListener {
		void onConnectionStateChanged(BluetoothDevice device, int state);

		void onDiscoveryStarted();

		void onDiscoveryFinished();

		void onFound(BluetoothDevice device);
	}

	void startDiscovery();

	void connect(BluetoothDevice device);

	void disconnect(BluetoothDevice device);

	void release();

	void setOnConnectionListener(OnConnectionListener listener);

	void setOnDiscoveryListener(OnDiscoveryListener listener);
}
