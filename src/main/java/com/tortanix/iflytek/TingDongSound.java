/*
 * Plays a one-shot prompt sound from a raw resource through a single-stream SoundPool on the music
 * stream, at a level scaled to the current music volume.
 */
package com.tortanix.iflytek;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import com.tortanix.mylisten.R;

public class TingDongSound {
	int currentID=0;
	@SuppressLint("UseSparseArrays")
	public TingDongSound(Context context) {
		m_context=context;
		am=(AudioManager)m_context.getSystemService(Context.AUDIO_SERVICE);
		sp=new SoundPool(1,AudioManager.STREAM_MUSIC,0);
		sp.load(m_context.getApplicationContext(),R.raw.speak_end,1);
	}
	Context m_context=null;
	AudioManager am=null;
	public void release(){
		stopSound();
		sp.release();
	}
	public void playSound(){
		playSound(1,0,1f);
	}
	private void playSound(int num,int loop,float rate){
		float currentSound=am.getStreamVolume(AudioManager.STREAM_MUSIC);//当前音量
		float maxSound=am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);//最大音量
		// For example, music volume 6 out of a maximum of 15 gives 0.4 on both channels.
		volume=currentSound/maxSound;
		currentID =sp.play(1, volume, volume, 0, 0, rate);//播放中的流的流索引
	}
	private SoundPool sp;
	private float volume;
	public void stopSound(){
		// Stops the stream returned by the last play. Before any play, currentID is 0.
		sp.stop(currentID);
	}
}
