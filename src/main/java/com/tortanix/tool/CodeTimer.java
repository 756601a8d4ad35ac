/*
 * Counts down on a button once per second from 120 while keeping it disabled, then restores its
 * original label. A Timer thread posts empty messages, and the Handler updates the button text on
 * the thread that created it.
 */
package com.tortanix.tool;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;

import java.util.Timer;
import java.util.TimerTask;

public class CodeTimer {
	private Context mContext;
	private Timer mTimer;
	private Button view;
	private int num=120;
	private String text;
	public CodeTimer(Context context,Button view) {
		mContext=context;
		this.view=view;
		this.text=view.getText().toString();
	}

	public void Start() {
		// Cancelling first means that a second Start restarts the count at 120 instead of running
		// two timers.
		cancel();
		mTimer=new Timer();
		mTimer.schedule(new TimerTask() {
			@Override
			public void run () {
				han.sendMessage(new Message());
			}
		}, 0,1000);
		view.setEnabled(false);
	}
	
	public void cancel() {
		view.setEnabled(true);
		num=120;
		view.setText(text);
		if (mTimer!=null) {
			mTimer.cancel();
			mTimer=null;
		}
	}
	Handler han=new Handler() {
		@Override
		public void handleMessage(Message msg) {
			view.setText(num+"");
			num--;
			// After 0 is displayed, num becomes -1 and the button is restored and re-enabled.
			if (num<0) {
				cancel();
				num=120;
				view.setText(text); 
			}
		}
	};
}
