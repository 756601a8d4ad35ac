/*
 * Full-screen alarm that appears over the lock screen, turns the display on, sounds the default
 * alarm ringtone and closes itself. When the launching intent carries extras, InitData shows their
 * title and content and starts a 20-second timer; the timer plays the ringtone and later calls
 * closeAty. The cancel button calls closeAty sooner. The screen wake lock is held only between
 * onResume and onPause.
 */
package com.tortanix.findcar;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager.LayoutParams;
import android.widget.TextView;

import com.tortanix.mylisten.R;

public class AlarmClockAty extends Activity implements View.OnClickListener
{
	PowerManager.WakeLock mWakelock=null;
	PowerManager pm =null;
	TextView m_tv_content=null;
	TextView m_tv_title=null;
	TextView m_tv_cancelbtn=null;
	Ringtone m_ringtone=null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		
		pm =(PowerManager)getSystemService(Context.POWER_SERVICE);
		// The theme is set before setContentView so that the inflated layout uses it.
		setTheme(android.R.style.Theme_Wallpaper_NoTitleBar);
		this.getWindow().addFlags(LayoutParams.FLAG_DISMISS_KEYGUARD
                | LayoutParams.FLAG_SHOW_WHEN_LOCKED|LayoutParams.FLAG_KEEP_SCREEN_ON|LayoutParams.FLAG_TURN_SCREEN_ON);
		setContentView(R.layout.activity_alarm);
		
		//获取点亮屏幕的唤醒锁
		mWakelock=pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK |PowerManager.ACQUIRE_CAUSES_WAKEUP, "bright");
		
		// The ringtone is only prepared here; it starts playing in AutoClostAty.
		Uri notification =RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
        m_ringtone = RingtoneManager.getRingtone(this, notification);

        InitView();
		InitData();
		
		
	}

	@SuppressLint("NewApi")
	private void InitData()
	{
		Intent intent=getIntent();
		if(intent!=null)
		{
			Bundle bundle = intent.getExtras();
			// Without extras, the title and content keep their layout text, and neither the sound
			// nor the auto-close is started.
			if (bundle != null)
			{
				String sTitle = bundle.getString("title",getString(R.string.findcar));
				String sContent = bundle.getString("content","内容");

				m_tv_title.setText(sTitle);
				m_tv_content.setText(sContent);
				AutoClostAty(20);
			}
			
		}
	}

	private void InitView()
	{
		m_tv_content=(TextView)findViewById(R.id.aram_content);
		m_tv_title=(TextView)findViewById(R.id.aram_title);
		m_tv_cancelbtn=(TextView)findViewById(R.id.aram_cancl);
		m_tv_cancelbtn.setOnClickListener(new View.OnClickListener()
		{
			
			@Override
			public void onClick(View view) {
				closeAty();
			}
		});
		
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		if(mWakelock!=null)
			mWakelock.acquire();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
		// Releasing here mirrors the acquire in onResume, so each resume and pause pair keeps the
		// wake lock count balanced.
		if(mWakelock!=null)
			mWakelock.release();
	}
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		stopSound();
	}
	
	/**
	 * The cancel button uses the anonymous listener set up in InitView, not this method.
	 */
	@Override
	public void onClick(View v)
	{
		
	}

	protected void closeAty()
	{
		stopSound();
		finish();
	}


	private void AutoClostAty(int nTime)
	{
	    // The Handler binds to the looper of the calling thread, which is the UI thread here, so
	    // closeAty runs on it.
	    Handler mHandle = new Handler(new Handler.Callback()
	    {
				
				@Override
				public boolean handleMessage(Message message)
				{
					closeAty();
					return false;
				}
					});
	    // nTime is in seconds, so 20 gives a 20000 ms delay before closing.
	    mHandle.sendEmptyMessageDelayed(0,nTime*1000);
	    playSound();
		
	}
	
    /**
     * 播放默认闹钟铃声
     */
    public void playSound() {
        if(m_ringtone==null)
        {
            Uri notification =RingtoneManager.getDefaultUri(RingtoneManager.TYPE_ALARM);
            m_ringtone = RingtoneManager.getRingtone(this, notification);
        }
        if (!m_ringtone.isPlaying()) {
            m_ringtone.play();
        }

    }

    /**
     * 停止播放铃声
     */
    public void stopSound() {
        if(m_ringtone!=null)
        {
            if (m_ringtone.isPlaying()) {
                m_ringtone.stop();
            }
        }

    }

	
}
