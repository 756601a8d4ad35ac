// Part of the stand-in for the Actions ibluz SDK (no such class in the SDK): the state of the car boxes, per
// Bluetooth address, that the stand-in's BluzManager answers from, as a real box answers from its own. A run sets
// it with the static setters, presses the box's keys and drops its link; the app's commands (FM frequency, mode)
// change it, and a run reads them back with the getters.
package com.actions.ibluz.factory;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;

public class BoxState {
	/** The box's side of the open link, told of what happens on the box (set by BluzManager; not for runs). */
	public interface Link {
		void onKey(int event);

		void onUsbChanged(boolean inserted);
	}

	public static Link link;
	static String linked;
	static BluzDeviceFactory.Device device;

	private static final HashMap<String, Box> boxes = new HashMap<>();

	private static class Box {
		int voltage;
		String serial = "";
		int fm;
		int mode;
		String[] tracks;
		int trackMs;
	}

	private static Box box(String address) {
		Box b = boxes.get(address);
		if (b == null) {
			b = new Box();
			boxes.put(address, b);
		}
		return b;
	}

	/** Address of the box the app is connected to, or null. */
	public static String getLinked() {
		return linked;
	}

	/** Battery voltage in tenths of a volt (125 = 12.5 V), 0..4095. */
	public static void setVoltage(String address, int tenthsOfVolt) {
		box(address).voltage = tenthsOfVolt;
	}

	public static int getVoltage(String address) {
		return box(address).voltage;
	}

	/** Serial number as the box holds it: hex digits in ASCII ("1A2B3C"); the app turns it into decimal. */
	public static void setSerial(String address, String hexDigits) {
		box(address).serial = hexDigits;
	}

	public static String getSerial(String address) {
		return box(address).serial;
	}

	/** FM transmitter frequency in tenths of a MHz (875 = 87.5 MHz); the app's FM screen sets it too. */
	public static void setFm(String address, int tenthsOfMHz) {
		box(address).fm = tenthsOfMHz;
	}

	public static int getFm(String address) {
		return box(address).fm;
	}

	/** Box mode: 0 Bluetooth audio, 2 USB stick; the app sets it too. */
	public static void setMode(String address, int mode) {
		box(address).mode = mode;
	}

	public static int getMode(String address) {
		return box(address).mode;
	}

	/** A USB stick put in the box, holding these tracks (file names), each trackMs long; no names = empty stick. */
	public static void setUsbTracks(String address, int trackMs, String... names) {
		Box b = box(address);
		b.tracks = names;
		b.trackMs = trackMs;
		if (link != null && address.equals(linked)) {
			link.onUsbChanged(true);
		}
	}

	/** The USB stick taken out of the box. */
	public static void removeUsb(String address) {
		box(address).tracks = null;
		if (link != null && address.equals(linked)) {
			link.onUsbChanged(false);
		}
	}

	/** Track names on the box's stick, or null when there is no stick. */
	public static String[] getUsbTracks(String address) {
		return box(address).tracks;
	}

	public static int getTrackMs(String address) {
		return box(address).trackMs;
	}

	/** Key 1 pressed briefly (the app starts the voice assistant). */
	public static void shortPress(String address) {
		press(address, 1, 1);
	}

	/** Key 1 held (play/pause). */
	public static void longPress(String address) {
		press(address, 1, 3);
	}

	/** Key 2 (previous track). */
	public static void previousPress(String address) {
		press(address, 2, 1);
	}

	/** Key 3 (next track). */
	public static void nextPress(String address) {
		press(address, 3, 1);
	}

	// A key press reaches the app only over an open link: as key code (bits 16-19) and key mode (bits 24-27) of the
	// status the box sends next.
	private static void press(String address, int key, int mode) {
		if (link != null && address.equals(linked)) {
			link.onKey((mode << 24) | (key << 16));
		}
	}

	/** The box drops the link (as when switched off); it stays bonded, so a later scan finds it again. */
	public static void disconnect(final String address) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (device != null && address.equals(linked)) {
				device.drop();
			}
		});
	}
}
