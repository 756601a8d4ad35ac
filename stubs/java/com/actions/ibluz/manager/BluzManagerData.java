// Stand-in for the Actions ibluz SDK's BluzManagerData: the listener types and data classes of BluzManager.
package com.actions.ibluz.manager;

import java.io.Serializable;
import java.util.List;

public class BluzManagerData {
	/** A track of the box's USB stick; index is 1-based. */
	public static class PListEntry implements Serializable {
		public String album;
		public String artist;
		public String genre;
		public String mimeType;
		public String name;
		public String title;
		public int index;
	}

	/** The track the box is on; index is 1-based. */
	public static class MusicEntry {
		public String album;
		public String artist;
		public String genre;
		public String mimeType;
		public String name;
		public String title;
		public int index;
	}

	public interface OnManagerReadyListener {
		void onReady();
	}

	public interface OnPListEntryReadyListener {
		void onReady(List<PListEntry> list);
	}

	public interface CallbackListener {
	}

	public interface OnMessageListener {
		void onToast(int resid);

		void onDialog(int titleId, int msgId, CallbackListener listener);

		void onCancel();
	}

	public interface OnHotplugChangedListener {
		void onUhostChanged(boolean connected);

		void onUSBSoundChanged(boolean connected);

		void onLineinChanged(boolean connected);

		void onCardChanged(boolean connected);
	}

	public interface OnGlobalUIChangedListener {
		void onVolumeChanged(int volume, boolean mute);

		void onEQChanged(int type);

		void onModeChanged(int mode);

		void onBatteryChanged(int level, boolean charging);
	}

	public interface OnMusicEntryChangedListener {
		void onChanged(MusicEntry entry);
	}

	/** State 1 playing, 2 paused. */
	public interface OnMusicUIChangedListener {
		void onStateChanged(int state);

		void onLoopChanged(int loop);
	}

	public interface OnCustomCommandListener {
		void onReady(int what, int arg1, int arg2, byte[] data);
	}
}
