/*
 * Shows a splash screen for about one second, then opens MainActivity_iflyte. If the launch intent
 * carries tag 0, it also opens MessageActivity on top.
 */
package com.tortanix.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tortanix.main.MainActivity_iflyte;
import com.tortanix.mylisten.R;
import com.tortanix.tool.BaseActivity;

public class StartActivity extends BaseActivity {

	private Handler handle = new Handler() {
		public void handleMessage(Message msg) {
			GoToActivity(MainActivity_iflyte.class, true, true);
			int id = getIntent().getIntExtra("tag", -1);
			switch (id) {
			case 0:
				// The extra is removed so the intent no longer asks for MessageActivity.
				getIntent().removeExtra("tag");
				GoToActivity(MessageActivity.class, false, false);
				break;
			}
		};
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_start);
		MyTitle(this, R.color.main_color);
		// The delayed runnable sends message 1. handleMessage ignores the message value and always
		// navigates.
		handle.postDelayed(new Runnable() {
			@Override
			public void run() {
				handle.sendEmptyMessage(1);
			}
		}, 1000);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		// After the normal back handling, the whole process exits.
		System.exit(0);
	}
}
