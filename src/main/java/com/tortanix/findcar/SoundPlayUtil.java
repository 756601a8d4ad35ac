/*
 * Plays one radar beep through a single-stream SoundPool at the current music-stream volume. The
 * constructor loads R.raw.sound_radar1 under key 1. playSound starts that sample and keeps its
 * stream id, so that stopSound can stop it, and release stops the sound and then frees the pool.
 */
package com.tortanix.findcar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.tortanix.mylisten.R;

import java.util.HashMap;

public class SoundPlayUtil{
	private SoundPool sp;
	private HashMap<Integer, Integer> hm;
	private float volume;
	int currentID=0;
	Context m_context=null;
	boolean m_bThreadRun=false;
	int m_nTimeRange = 1000;
	AudioManager am = null;
	
	@SuppressLint("UseSparseArrays")
	public SoundPlayUtil(Context context) {
		m_context = context;
		am = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);
        // Only one stream may play at a time, so a new beep takes over from one that is still
        // sounding.
        sp = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        hm = new HashMap<Integer, Integer>();
        hm.put(1, sp.load(m_context.getApplicationContext(), R.raw.sound_radar1,1));// 这种是通过获取raw资源文件的方式
	}
	public void release(){
		stopSound();
		sp.release();
	}
	public void playSound() {
		 playSound(1, 0, 1f);
    }
	
	
	/**
	 * @param num
	 *            音效编号
	 * @param loop
	 *            循环次数（当前未使用，始终不循环）
	 * @param rate
	 *            播放的速率 范围0.5-2.0(0.5为一半速率，1.0为正常速率，2.0为两倍速率)
	 */
	private void playSound(int num, int loop, float rate) {
		float currentSound = am.getStreamVolume(AudioManager.STREAM_MUSIC);
        // 获取系统最大音量
        float maxSound = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        // 调整音量大小
        volume = currentSound / maxSound;
        currentID=sp.play(hm.get(num), volume, volume, 0, 0, rate);
	}
	public void stopSound() {
		sp.stop(currentID);
	}
}
