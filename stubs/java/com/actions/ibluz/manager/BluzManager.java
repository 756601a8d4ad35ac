// Stand-in for the Actions ibluz SDK's BluzManager: the command channel to the connected car box. The box (the one
// linked when the manager was made) takes the app's commands in order and answers from its state in BoxState:
// - custom command buildKey(3, 0x83), the status: arg1 = FM frequency; arg2 = a key press not yet reported (key code
//   in bits 16-19, key mode in bits 24-27), or else the battery voltage in its low 12 bits;
// - buildKey(3, 0x8c), the serial: data = the serial's hex digits in ASCII;
// - buildKey(4, 0x81), FM set: arg1 becomes the box's FM frequency (no answer);
// - setMode(0) Bluetooth audio, setMode(2) USB stick (only with a stick in), reported by onModeChanged;
// - the music manager plays the stick's tracks (1-based), reporting the entry and the play state (1 playing,
//   2 paused), and goes on to the next track at the end of one.
// A stick put in or taken out is reported by onUhostChanged. Answers go, on the main thread, to the listeners set
// when they arrive; all stops when the link drops or the manager is released.
package com.actions.ibluz.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.actions.ibluz.factory.BoxState;
import com.actions.ibluz.factory.IBluzDevice;

import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;

public class BluzManager {
	private static final int QUERY = 3;
	private static final int SET = 4;
	private static final int STATUS = 0x83;
	private static final int SERIAL = 0x8c;
	private static final int FM = 0x81;

	private final String address;
	private final BoxState.Link link;
	private boolean released;
	private final ArrayDeque<Integer> keys = new ArrayDeque<>();
	private BluzManagerData.OnCustomCommandListener customListener;
	private BluzManagerData.OnHotplugChangedListener hotplugListener;
	private BluzManagerData.OnGlobalUIChangedListener globalListener;
	private BluzManagerData.OnMusicEntryChangedListener entryListener;
	private BluzManagerData.OnMusicUIChangedListener uiListener;
	// The stick's playback: current track (1-based, 0 none), whether it plays, and its position.
	private int current;
	private boolean playing;
	private long positionMs;
	private long startedAt;

	public BluzManager(Context context, IBluzDevice device, final BluzManagerData.OnManagerReadyListener listener) {
		address = BoxState.getLinked();
		link = new BoxState.Link() {
			@Override
			public void onKey(int event) {
				keys.add(event);
			}

			@Override
			public void onUsbChanged(final boolean inserted) {
				post(() -> {
					halt();
					current = 0;
					reportUsb(inserted);
					if (!inserted && BoxState.getMode(address) == 2) {
						boxMode(0);
					}
				});
			}
		};
		BoxState.link = link;
		post(listener::onReady);
	}

	// Runs r on the main thread while the link is open: a command reaching the box, or an answer reaching the app.
	private void post(final Runnable r) {
		new Handler(Looper.getMainLooper()).post(() -> {
			if (!released && address != null && address.equals(BoxState.getLinked())) {
				r.run();
			}
		});
	}

	public static int buildKey(int type, int command) {
		return (type << 16) | command;
	}

	public void sendCustomCommand(final int key, final int arg1, int arg2, byte[] data) {
		post(() -> {
			if (key == buildKey(QUERY, STATUS)) {
				int status = keys.isEmpty() ? (BoxState.getVoltage(address) & 0xFFF) : keys.poll();
				answer(key, BoxState.getFm(address), status, new byte[0]);
			} else if (key == buildKey(QUERY, SERIAL)) {
				answer(key, 0, 0, BoxState.getSerial(address).getBytes(StandardCharsets.US_ASCII));
			} else if (key == buildKey(SET, FM)) {
				BoxState.setFm(address, arg1);
			}
		});
	}

	private void answer(final int what, final int arg1, final int arg2, final byte[] data) {
		post(() -> {
			if (customListener != null) {
				customListener.onReady(what, arg1, arg2, data);
			}
		});
	}

	public void setOnCustomCommandListener(BluzManagerData.OnCustomCommandListener listener) {
		customListener = listener;
	}

	// The box's clock is not modelled: nothing reads it back.
	public void setSystemTime() {
	}

	// The stand-in box sends no messages.
	public void setOnMessageListener(BluzManagerData.OnMessageListener listener) {
	}

	/** Reports a stick already in the box, as the box does when the link opens. */
	public void setOnHotplugChangedListener(BluzManagerData.OnHotplugChangedListener listener) {
		hotplugListener = listener;
		if (BoxState.getUsbTracks(address) != null) {
			reportUsb(true);
		}
	}

	private void reportUsb(final boolean inserted) {
		post(() -> {
			if (hotplugListener != null) {
				hotplugListener.onUhostChanged(inserted);
			}
		});
	}

	/** Reports the box's current mode, as the box does when the link opens. */
	public void setOnGlobalUIChangedListener(BluzManagerData.OnGlobalUIChangedListener listener) {
		globalListener = listener;
		reportMode(BoxState.getMode(address));
	}

	public void setMode(final int mode) {
		post(() -> {
			if (mode != 2 || BoxState.getUsbTracks(address) != null) {
				boxMode(mode);
			}
		});
	}

	private void boxMode(int mode) {
		BoxState.setMode(address, mode);
		if (mode != 2) {
			halt();
		}
		reportMode(mode);
	}

	private void reportMode(final int mode) {
		post(() -> {
			if (globalListener != null) {
				globalListener.onModeChanged(mode);
			}
		});
	}

	public IMusicManager getMusicManager(BluzManagerData.OnManagerReadyListener listener) {
		post(listener::onReady);
		return new Music();
	}

	public void release() {
		released = true;
		if (BoxState.link == link) {
			BoxState.link = null;
		}
	}

	private int size() {
		String[] tracks = BoxState.getUsbTracks(address);
		return tracks == null ? 0 : tracks.length;
	}

	private boolean playable() {
		return BoxState.getMode(address) == 2 && size() > 0;
	}

	private long position() {
		return playing ? positionMs + SystemClock.uptimeMillis() - startedAt : positionMs;
	}

	private void halt() {
		positionMs = position();
		playing = false;
	}

	// Plays track i from its start.
	private void go(int i) {
		current = i;
		positionMs = 0;
		startedAt = SystemClock.uptimeMillis();
		playing = true;
		final BluzManagerData.MusicEntry entry = new BluzManagerData.MusicEntry();
		entry.index = i;
		entry.name = BoxState.getUsbTracks(address)[i - 1];
		entry.title = entry.name;
		post(() -> {
			if (entryListener != null) {
				entryListener.onChanged(entry);
			}
		});
		reportState(1);
	}

	private void reportState(final int state) {
		post(() -> {
			if (uiListener != null) {
				uiListener.onStateChanged(state);
			}
		});
	}

	private class Music implements IMusicManager {
		@Override
		public int getPListSize() {
			return size();
		}

		@Override
		public void getPList(final int start, final int count, final BluzManagerData.OnPListEntryReadyListener listener) {
			post(() -> {
				String[] tracks = BoxState.getUsbTracks(address);
				List<BluzManagerData.PListEntry> list = new ArrayList<>();
				for (int i = start; tracks != null && i < start + count && i <= tracks.length; i++) {
					BluzManagerData.PListEntry e = new BluzManagerData.PListEntry();
					e.index = i;
					e.name = tracks[i - 1];
					e.title = e.name;
					list.add(e);
				}
				listener.onReady(list);
			});
		}

		@Override
		public void setOnMusicEntryChangedListener(BluzManagerData.OnMusicEntryChangedListener listener) {
			entryListener = listener;
		}

		@Override
		public void setOnMusicUIChangedListener(BluzManagerData.OnMusicUIChangedListener listener) {
			uiListener = listener;
		}

		@Override
		public void select(final int index) {
			post(() -> {
				if (playable() && index >= 1 && index <= size()) {
					go(index);
				}
			});
		}

		@Override
		public void play() {
			post(() -> {
				if (!playable() || playing) {
					return;
				}
				if (current == 0) {
					go(1);
				} else {
					startedAt = SystemClock.uptimeMillis();
					playing = true;
					reportState(1);
				}
			});
		}

		@Override
		public void pause() {
			post(() -> {
				if (playing) {
					halt();
					reportState(2);
				}
			});
		}

		@Override
		public void next() {
			post(() -> {
				if (playable()) {
					go(current % size() + 1);
				}
			});
		}

		@Override
		public void previous() {
			post(() -> {
				if (playable()) {
					go(current <= 1 ? size() : current - 1);
				}
			});
		}

		@Override
		public int getCurrentPosition() {
			int trackMs = BoxState.getTrackMs(address);
			if (playing && playable() && trackMs > 0 && position() >= trackMs) {
				go(current % size() + 1);
			}
			return (int) position();
		}

		@Override
		public int getDuration() {
			return current == 0 ? 0 : BoxState.getTrackMs(address);
		}
	}
}
