/*
 * Plays radar beeps on a background thread, with a rhythm set by the current distance. setDistance
 * stores the distance and, when it is within range, starts the thread unless it is already
 * running. Each pass of the thread finds the first tier in radar_distance that holds the distance,
 * plays that tier's beep pattern, and then sleeps for that tier's interval. While the background
 * flag is set, the thread only sleeps for a second at a time. realse ends the loop, and
 * StopRadarSound sets the distance to -1 so the thread plays nothing.
 */
package com.tortanix.findcar;

import android.content.Context;

import com.tortanix.mylisten.R;

public class radarSoundManger implements Runnable {
	boolean m_bThreadRun = false;
	int m_nTimeRange = 1000;
	int m_nDisTant = 100;
	int[] aDisTanceArry = null;
	int[] aSoundInterval = null;
	int m_nDistance = -1;
	/**
	 * These flags are volatile because callers set them while the sound thread reads them.
	 */
	volatile boolean m_bThreadRuning = false; // 线程状态
	volatile boolean m_bRunBg = false; // 后台状态
	Context m_context;
	SoundPlayUtil m_SoundPlayUtil;

	public radarSoundManger(Context context) {
		m_context = context;
		m_SoundPlayUtil = new SoundPlayUtil(context);
		aDisTanceArry = context.getResources().getIntArray(R.array.radar_distance);
		aSoundInterval = context.getResources().getIntArray(R.array.radar_soundInterval);
	}

	public void setDistance(int nDistance) {
		m_nDistance = nDistance;
		// The upper bound for starting the thread is the last entry of radar_soundInterval, not of
		// radar_distance.
		if (m_nDistance >= 0 && m_nDistance <= aSoundInterval[aSoundInterval.length - 1]) {
			// The flag is set before the thread starts, so a second call cannot start another
			// thread.
			if (!m_bThreadRuning) {
				m_bThreadRuning = true;
				new Thread(this).start();
			}
		}
	}

	public void realse() {
		// The thread only notices this at its next check, so a beep or sleep that is already under
		// way still finishes first.
		m_bThreadRuning = false;
	}

	@Override
	public void run() {
		int nDisLen = aDisTanceArry.length;
		while (m_bThreadRuning) {
			if (m_bRunBg) {
				threadSleep(1000);
				continue;
			}
			int nIndex = 0;
			for (; nIndex < nDisLen; nIndex++) {
				if (!m_bThreadRuning){
					return;
				}
				// Tiers are checked in array order, and the first one whose limit is at least the
				// distance wins. A distance of -1 matches none of them.
				if (m_nDistance >= 0 && m_nDistance <= aDisTanceArry[nIndex]) {
					int[] aSoundPlayFreq = null;
					if (nIndex == 0) {
						aSoundPlayFreq = m_context.getResources().getIntArray(R.array.radar_soundPlayFreq1);
					} else if (nIndex == 1) {
						aSoundPlayFreq = m_context.getResources().getIntArray(R.array.radar_soundPlayFreq2);
					} else if (nIndex == 2) {
						aSoundPlayFreq = m_context.getResources().getIntArray(R.array.radar_soundPlayFreq3);
					} else {
						// A match beyond the third tier plays nothing, but nIndex still points at
						// it, so that tier's interval is slept below.
						break;
					}
					for (int i = 0; i < aSoundPlayFreq.length; i++) {
						if (!m_bThreadRuning){
							return;
						}
						m_SoundPlayUtil.playSound();
						threadSleep(aSoundPlayFreq[i]);
					}
					// 只播放第一个匹配的距离档位
					break;
				}
			}
			// This pause comes from radar_soundInterval at the tier index. With no match, the
			// thread idles for 1 s.
			if (nIndex != nDisLen) {
				threadSleep(aSoundInterval[nIndex]);
			} else {
				threadSleep(1000);
			}
		}
	}

	/**
	 * An interrupt is only logged, and the sleep simply ends early.
	 */
	public void threadSleep(long nTime) {
		try {
			Thread.sleep(nTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	public boolean isSoundplay() {
		// A distance of exactly 0 reports false here, even though run still plays beeps for it.
		return m_nDistance > 0;
	}

	/**
	 * 雷达停止语音
	 */
	public void StopRadarSound() {
		if (m_nDistance != -1) {
			m_nDistance = -1;
		}
	}
	
	public void onEnterBg(boolean bbg) {
		this.m_bRunBg=bbg;
	}
	public void onResume() {
		onEnterBg(false);
	}
	public void onPause() {
		onEnterBg(true);
	}
}
