// Stand-in for the Actions ibluz SDK's IMusicManager: playing the box's USB stick (see BluzManager).
package com.actions.ibluz.manager;

public interface IMusicManager {
	int getPListSize();

	void getPList(int start, int count, BluzManagerData.OnPListEntryReadyListener listener);

	void setOnMusicEntryChangedListener(BluzManagerData.OnMusicEntryChangedListener listener);

	void setOnMusicUIChangedListener(BluzManagerData.OnMusicUIChangedListener listener);

	void select(int index);

	void play();

	void pause();

	void next();

	void previous();

	int getCurrentPosition();

	int getDuration();
}
