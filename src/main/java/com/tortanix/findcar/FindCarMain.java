/*
 * Hosts a map page and a camera page in a pager, switched by a toggle button. It shows when the
 * car was parked and a live countdown to a stored alarm time. A receiver's timeout callback
 * decides between a disconnected state, which shows the lin panel and calls SetBle(false) on the
 * map, and a connected state, which hides lin and returns to the map page. Two handlers drive the
 * text: han_alarm ticks every second, and han refreshes the parked time every 30 seconds. Overlays
 * for the image viewer and sound settings are added over the content, with boolean flags that the
 * back key checks.
 */
package com.tortanix.findcar;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.tortanix.adapter.MainPagerAdapter;
import com.tortanix.bdmap_tool.BleLocationBean;
import com.tortanix.ibluz.IbluzConnecti;
import com.tortanix.ibluz.IbluzExtras;
import com.tortanix.ibluz.IbluzReceiver;
import com.tortanix.ibluz.OnIbluzLinster;
import com.tortanix.mylisten.R;
import com.tortanix.tool.BaseFragmentActivity;
import com.tortanix.view.MyClockTextView;
import com.tortanix.view.MyViewPager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class FindCarMain extends BaseFragmentActivity implements
		FindCarCamera.FindCarCameraListener {
	/**
	 * Opened by the clock button; both of its listener callbacks do nothing here.
	 */
	private MyAlarmDialog mMyAlarmDialog;

	private Fragment[] fragments;
	private MyViewPager mPager;
	private MainPagerAdapter mMainAdapter;

	private LinearLayout lin;

	private ImageView findcar2_turncamer;
	private MyClockTextView findcar2_clockbtn;
	private TextView tv_time ,tv_gps_time;
	/**
	 * Used both for the timestamp shown and for the string handed to DateUtil.
	 */
	private SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd   HH:mm:ss");

	private IbluzReceiver mIbluzReceiver;

	private FindCarMap mFindCarMap;
	private FindCarCamera mFindCarCamera;

	private SyssetSoundActivity mSyssetSound;

	private ImageFragment mImageFragment;
	private BleLocationBean mCarBean;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		// Dropping the saved fragment state before super.onCreate keeps old fragments from being
		// restored, so init() always builds fresh map and camera pages.
		if (savedInstanceState != null) {
			String FRAGMENT_TAG = "android:support:fragments";
			savedInstanceState.remove(FRAGMENT_TAG);
		}
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findcar5_main_layout);
		SetTitleBar(R.string.findcar, true, new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				showSyssetSound();
			}
		}, R.drawable.findcar2_sysset);

		init();

		// A location already held is pushed into the new map page, which init() has only just
		// created.
		if (location != null) {
			mFindCarMap.onReceiveLocation(location);
		}

		// Starts the countdown loop, which reposts itself every second.
		han_alarm.sendEmptyMessage(0);

		mIbluzReceiver = new IbluzReceiver();
		mIbluzReceiver.SetOnSendLinster(new OnIbluzLinster.OnSendLinster() {
			@Override
			public void GetUUID(String UUID) {
			}

			@Override
			public void onVoltage(int m_nVoltage) {
			}

			@Override
			public void long_play() {
			}

			@Override
			public void short_play() {
			}

			@Override
			public void FM(int FM) {
			}

			@Override
			public void TimeOut(int outTime) {
				// Kept in the intent, so a rebuilt screen starts in the state last received.
				getIntent().putExtra("OutTime", outTime);
				// Disconnected means Timer_End or any value at or above Timer_Out; every other
				// value counts as connected.
				if (outTime == IbluzConnecti.Timer_End || outTime>=IbluzConnecti.Timer_Out) {// 失连状态
					lin.setVisibility(View.VISIBLE);
					mFindCarMap.SetBle(false);
					SetCarTime();
				}else   {
					mFindCarMap.SetBle(true);
					SetCarTime();
					lin.setVisibility(View.INVISIBLE);
					// A connection always brings the map page back to the front.
					mPager.setCurrentItem(0);
				}
			}
		});
		// Registered after its listener is set, so no callback arrives before there is a handler.
		mIbluzReceiver.init(this);
		IbluzExtras.startCommand_scan(this);

		SetCarTime();

		// Takes the starting state from the intent: the launch's, or the last one received before
		// the screen was rebuilt. A missing extra defaults to Timer_End, which counts as disconnected.
		int outTime = getIntent().getIntExtra("OutTime", IbluzConnecti.Timer_End);
		if (outTime == IbluzConnecti.Timer_End ||outTime>=IbluzConnecti.Timer_Out) {// 失连状态
			lin.setVisibility(View.VISIBLE);
			mFindCarMap.SetBle(false);
			SetCarTime();
		} else if (outTime<IbluzConnecti.Timer_Out) {
			mFindCarMap.SetBle(true);
			SetCarTime();
			lin.setVisibility(View.INVISIBLE);
			mPager.setCurrentItem(0);
		}
	}

	@Override
	public void onBackPressed() {
		// Closes the image overlay first, then the settings overlay, and only then leaves the
		// screen.
		if (mImageFragment != null && isPlayFragmentShow){
			hidePlayingFragment();
		} else if (mSyssetSound != null && isSyssetSoundShow) {
			hideSyssetSound();
		} else {
			super.onBackPressed();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both handlers are cleared because han_alarm would otherwise keep reposting itself after
		// the activity is gone.
		mIbluzReceiver.onDestroy();
		han_alarm.removeCallbacksAndMessages(null);
		han.removeCallbacksAndMessages(null);
	}

	private void init() {
		lin = (LinearLayout) $(R.id.lin);
		mMyAlarmDialog = new MyAlarmDialog(this);
		mMyAlarmDialog.SetMyAlarmDialogListener(new MyAlarmDialog.MyAlarmDialogListener() {
			@Override
			public void Other() {
			}

			@Override
			public void Success() {
			}
		});

		tv_time = (TextView) $(R.id.tv_time);
		tv_gps_time = (TextView) $(R.id.tv_gps_time);
		findcar2_clockbtn = (MyClockTextView) $onClick(R.id.findcar2_clockbtn);
		findcar2_turncamer = (ImageView) $onClick(R.id.findcar2_turncamer);

		// This order fixes the page indexes used by the toggle and TimeOut: 0 is the map and 1 is
		// the camera.
		fragments = new Fragment[2];
		mFindCarMap = new FindCarMap();
		fragments[0] = mFindCarMap;
		mFindCarCamera = new FindCarCamera();
		fragments[1] = mFindCarCamera;
		mMainAdapter = new MainPagerAdapter(getSupportFragmentManager(),
				fragments);
		mPager = (MyViewPager) findViewById(R.id.m_view_pager);
		mPager.setAdapter(mMainAdapter);
		mPager.setScanScroll(false);
		// Keeps both pages alive, so the camera fragment's views exist even while the map is
		// showing.
		mPager.setOffscreenPageLimit(2);
		mPager.setCurrentItem(0);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Capture results are passed to the camera page so it reloads its slots.
		if (FindCarCamera.CAMERA_REQUEST_CODE == requestCode) {
			mFindCarCamera.onActivityResult(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.findcar2_clockbtn:
			mMyAlarmDialog.show();
			break;
		case R.id.findcar2_turncamer:
			// The selected state records which page is showing: not selected moves to the camera
			// and becomes selected.
			if (findcar2_turncamer.isSelected()) {
				mPager.setCurrentItem(0);
			} else {
				mPager.setCurrentItem(1);
			}
			findcar2_turncamer.setSelected(!findcar2_turncamer.isSelected());
			break;
		}
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		super.onReceiveLocation(location);
		if (mFindCarMap != null) {
			mFindCarMap.onReceiveLocation(location);
		}
	}

	Handler han_alarm = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// The alarm is stored as absolute milliseconds. For example, 3,723,000 ms left shows
			// 01:02:03; hours are not wrapped, so 25 hours shows as 25.
			long time = mMyPreference.getAlarmTime();
			if (time > System.currentTimeMillis()) {
				time = time - System.currentTimeMillis();
				StringBuffer text_time = new StringBuffer();
				text_time.append(String.format("%02d", (time / 60 / 60 / 1000)));
				text_time.append(":");
				text_time.append(String.format("%02d", (time / 60 / 1000 % 60)));
				text_time.append(":");
				text_time.append(String.format("%02d", (time / 1000 % 60)));
				findcar2_clockbtn.setText(text_time);

			} else {
				findcar2_clockbtn.setText("");
			}

			// Keeps running until onDestroy, even when no alarm is set.
			han_alarm.sendEmptyMessageDelayed(0, 1000);
		}
	};
	Handler han = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			SetCarTime();
		}
	};

	public void SetCarTime() {
			// A null bean means no parked car is saved: both texts are cleared and no refresh is
			// scheduled.
			mCarBean = mMyPreference.getCarBean();
		
			if (null == mCarBean) {
				tv_time.setText("");
				tv_gps_time.setText("");
			} else {
				Date curDate = new Date(mCarBean.getTime());
				
				tv_time.setText(DateUtil.getParkDateDifference(formatter
						.format(curDate)));
				tv_gps_time.setText(formatter.format(curDate));
				// Removing the pending message before posting keeps only one refresh queued, so
				// repeated calls do not stack.
				if (han.hasMessages(1010)) {
					han.removeMessages(1010);
				}
				han.sendEmptyMessageDelayed(1010, 30 * 1000);
			}
	}
	@Override
	public void show(Bitmap mBitmap) {
		showPlayingFragment(mBitmap);
	}

	@Override
	public void showDialogFragment(final DialogFragment dlg ) {
		// The class name is the tag, so a second request for the same dialog class shows the one
		// already added, and the passed dlg, with its listener, is not used.
		DialogFragment added = ( DialogFragment) getSupportFragmentManager()
				.findFragmentByTag(dlg.getClass().getName());
		DialogFragment fragment;
		if (added == null) {
			fragment = dlg;
		} else {
			fragment = added;
		}
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();

		if (added == null) {
			transaction.add(fragment, dlg.getClass().getName());
		}
		transaction.show(fragment);
		// Lets the commit go through even after state has been saved, at the cost of that change
		// not being restored.
		transaction.commitAllowingStateLoss();
	}


	private boolean isSyssetSoundShow = false;

	/**
	 * The first call adds a new fragment over the content, and later calls unhide it. The flag
	 * is what onBackPressed checks.
	 */
	private void showSyssetSound() {
		if (!isSyssetSoundShow) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			if (mSyssetSound == null) {
				// Built once with the map page, then reused by being hidden and shown again.
				mSyssetSound = new SyssetSoundActivity(mFindCarMap);
				ft.add(android.R.id.content, mSyssetSound);
			} else {
				ft.show(mSyssetSound);
			}
			ft.commitAllowingStateLoss();
			isSyssetSoundShow = true;
		}
	}

	private void hideSyssetSound() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.hide(mSyssetSound);
		ft.commitAllowingStateLoss();
		isSyssetSoundShow = false;
	}

	private boolean isPlayFragmentShow = false;

	private void showPlayingFragment(Bitmap mBitmap) {
		// While the viewer is already showing, a new bitmap is ignored until back hides it.
		if (!isPlayFragmentShow) {
			FragmentTransaction ft = getSupportFragmentManager()
					.beginTransaction();
			ft.setCustomAnimations(R.anim.fragment_slide_up, 0);

			if (mImageFragment == null) {
				mImageFragment = new ImageFragment();
				ft.add(android.R.id.content, mImageFragment);
			} else {
				ft.show(mImageFragment);
			}
			// The bitmap is handed over before the commit, including on first creation when the
			// fragment has no view yet.
			mImageFragment.setImage(mBitmap);
			ft.commitAllowingStateLoss();
			isPlayFragmentShow = true;
		}
	}

	private void hidePlayingFragment() {
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		// The slide-down exit animation plays on hide; clearing the flag lets the next tap show
		// the viewer again.
		ft.setCustomAnimations(0, R.anim.fragment_slide_down);
		ft.hide(mImageFragment);
		ft.commitAllowingStateLoss();
		isPlayFragmentShow = false;
	}
}
