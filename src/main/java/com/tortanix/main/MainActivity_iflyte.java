/*
 * Main screen tying together push-to-talk voice recognition, music playback commands, a connected
 * Bluetooth accessory and the logged-in user. Pressing the mic view, or a short-press key saved in
 * preferences, goes through playBDSP and the han_playBDSP message chain to start recognition.
 * stopBDSP ends it and can toggle the music back on. Player callbacks keep isPlay and mode up to
 * date, and those two values decide whether music is paused before listening and whether the
 * accessory is switched into BLE mode. Device callbacks drive a retrying UUID request whose result
 * is posted with the user's credentials, and server replies arrive in response, keyed by tag.
 */
package com.tortanix.main;

import android.app.KeyguardManager;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.tortanix.activity.IhereActivity;
import com.tortanix.activity.LoginActivity;
import com.tortanix.activity.ScanDeviceActivity;
import com.tortanix.activity.UserInfoActivity;
import com.tortanix.activity.WebTraActivity;
import com.tortanix.adapter.MainVoiceAdapter;
import com.tortanix.bdwakeup.WakeupParams;
import com.tortanix.findcar.FindCarMain;
import com.tortanix.ibluz.DeviceBean;
import com.tortanix.ibluz.IbluzConnecti;
import com.tortanix.ibluz.IbluzExtras;
import com.tortanix.ibluz.IbluzReceiver;
import com.tortanix.ibluz.MyIbluzSend;
import com.tortanix.ibluz.OnIbluzLinster;
import com.tortanix.iflytek.IflytekManger;
import com.tortanix.jpush.BroadcastReceiverPaths;
import com.tortanix.jpush.ReceiverTool;
import com.tortanix.music.activity.MusicActivity;
import com.tortanix.music.service.Extras;
import com.tortanix.music.service.MusicReceiver;
import com.tortanix.music.service.OnPlayerEventListener;
import com.tortanix.mylisten.R;
import com.tortanix.requestbean.AddSerialBean;
import com.tortanix.requestbean.GetAppVersionInfoBean;
import com.tortanix.requestbean.SetRegistrationId;
import com.tortanix.responsebean.GetAppVersionInfo_Bean;
import com.tortanix.responsebean.Login_Bean;
import com.tortanix.tool.BaseActivity;
import com.tortanix.tool.Examination;
import com.tortanix.tool.HelpDialog;
import com.tortanix.tool.Icon_Tool;
import com.tortanix.tool.Logger;
import com.tortanix.tool.MyToast;
import com.tortanix.tool.SelectDialog;
import com.tortanix.updata.UpdateManager;
import com.tortanix.url.MyUrl;
import com.tortanix.url.UrlTool;
import com.tortanix.view.MicView;

import java.util.ArrayList;
import java.util.HashMap;

public class MainActivity_iflyte extends BaseActivity implements
		OnPlayerEventListener,UrlTool.IBtnUrl {
	private MicView mMicView;
	private RelativeLayout rel_user;
	private ImageView ima_user;
	private TextView tv_name;
	private TextView tv_voltage;
	private Button playbt;
	private Button nextbt;
	private ListView listview;
	private CheckBox ck_ble;
	private MyUrl mMyUrl;

	/**
	 * Last mode reported by onMusicModeUpdate. It stays -1 until the first report, and the value 3
	 * makes playBDSP switch the accessory to BLE mode before listening.
	 */
	private int mode = -1;// 播放模式
	/**
	 * Mirrors the player state as reported by onPlayerStart, onPlayerPause and onPublish through
	 * SetPlay.
	 */
	public Boolean isPlay = false;
	private MainVoiceAdapter mMainVoiceAdapter;

	private IflytekManger mIflytekManger;
	private MusicReceiver mMusicReceiver;
	/**
	 * Time of the previous back press in milliseconds, used for the two-press exit.
	 */
	private long firstTime = 0;
	private IbluzReceiver mIbluzReceiver;
	private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
			.getDefaultAdapter();

	/**
	 * Request ids passed to mSelectDialog.show; bt_positive switches on them to pick the action
	 * for the confirmed dialog.
	 */
	private final int Bluetooth_id = 0;
	private final int User_id = 1;
	private final int Location_id = 2;

	private SelectDialog mSelectDialog;
	private Login_Bean mLogin_Bean;
	public GetAppVersionInfo_Bean mBean;
	private UpdateManager mUpdateManager;
	private SelectDialog mSelectDialog_Update;

	private HelpDialog mHelpDialog;
	private DeviceBean mDeviceBean;
	/**
	 * Whether music was playing when recognition started, so stopBDSP(SavePlay) can toggle it back
	 * on afterwards.
	 */
	private Boolean SavePlay = false;
	/**
	 * Timeout value last reported by the accessory, handed to FindCarMain when it is opened.
	 */
	private int OutTimer = IbluzConnecti.Timer_End;
	/**
	 * Allows the location warning dialog at most once per resume; onResume sets it and
	 * onReceiveLocation clears it.
	 */
	private Boolean isOnLocation = true;
	/**
	 * Cleared when stopBDSP toggles music back on and set again in onPlayerStart. While it is
	 * false, playBDSP keeps the earlier SavePlay instead of reading a stale isPlay.
	 */
	private Boolean isSwitch = true;
	/**
	 * True only until the end of the first onResume, which gives the saved short-press action an
	 * extra 1000 ms delay right after creation.
	 */
	private Boolean isonCreate = true;
	public ReceiverTool mphoneReceiver;

	/**
	 * During a ringing or off-hook call, recognition is stopped with false, so music is not
	 * toggled back on.
	 */
	@Override
	public void initReceiver() {
		super.initReceiver();
		mphoneReceiver = new ReceiverTool();
		mphoneReceiver.setmIBtn_phone_call(new BroadcastReceiverPaths.IBtn_phone_call() {
			@Override
			public void Receiver(int state) {
				Logger.info("abc", "state=" + state);
				switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
				case TelephonyManager.CALL_STATE_OFFHOOK:
					stopBDSP(false);
					break;
				}
			}
		});
		mphoneReceiver.init(this);
	}

	KeyguardManager mKeyguardManager;
	/**
	 * Screen-waking lock; onResume acquires and releases it at once to light the screen when the
	 * key is pressed under the lock screen.
	 */
	PowerManager.WakeLock mWakeLock;

	/**
	 * Creates the receivers and dialogs before init() and the permission checks, because their
	 * callbacks and the dialogs those checks open rely on them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
		PowerManager mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		mWakeLock = mPowerManager.newWakeLock(
				PowerManager.SCREEN_DIM_WAKE_LOCK
						| PowerManager.ACQUIRE_CAUSES_WAKEUP,
				"Tag");
		
		JPushInterface.resumePush(getApplicationContext());
		String rid = JPushInterface.getRegistrationID(this);
		Logger.info("url", "rid="+rid);
		mMyUrl = new MyUrl(this, this);
		
		mHelpDialog = new HelpDialog(this);

		mMusicReceiver = new MusicReceiver(this, this);

		mIbluzReceiver = new IbluzReceiver();
		mUpdateManager = new UpdateManager(this);
		mSelectDialog_Update = new SelectDialog(this);
		// The update dialog's confirm button downloads with mBean, which response sets before this
		// dialog is shown.
		mSelectDialog_Update
				.SetListener(new SelectDialog.SelectDialogListener() {

					@Override
					public void bt_positive(int myId) {
						mUpdateManager.showDownloadDialog(mBean.getApkName()
								+ mBean.getVerName(), mBean.getDownloadUrl(),
								mBean.getApkSize());
					}

					@Override
					public void MyDismiss(int myId) {

					}
				});
		// A device with state 11 becomes the current device and starts the UUID retry cycle in
		// hanUUID. For any other state, the device is forgotten only if its address matches the
		// current one.
		mIbluzReceiver.SetOnScanDevice(new OnIbluzLinster.OnScanDeviceLinster() {
			@Override
			public void onFound(DeviceBean device) {
				if (device.getState() == 11) {
					mDeviceBean = device;
					ck_ble.setChecked(true);
					hanUUID_num = 1;
					hanUUID.removeMessages(1010);
					hanUUID.sendEmptyMessageDelayed(1010, 2000);

				} else {
					if (mDeviceBean != null
							&& mDeviceBean.getAddress().equals(
									device.getAddress())) {
						mDeviceBean = null;
						ck_ble.setChecked(false);
						tv_voltage.setText("");
					}
				}
			}
		});
		mIbluzReceiver.SetOnSendLinster(new OnIbluzLinster.OnSendLinster() {
			@Override
			public void long_play() {
				stopBDSP(false);
			}

			@Override
			public void short_play() {

			}

			@Override
			public void onVoltage(int m_nVoltage) {
				// The raw value is in tenths, so 123 is shown as 12.3.
				tv_voltage.setText(String.format(getString(R.string.main_voltage), m_nVoltage / 10.0 + ""));
			}

			@Override
			public void GetUUID(String UUID) {
				// Receiving a UUID ends the retry cycle before the serial is registered, so no
				// timeout disconnect follows.
				hanUUID.removeMessages(1010);
				hanUUID_num = -1;
				// The serial is posted only when both a device and a login are known; otherwise
				// the UUID is dropped.
				if (mDeviceBean != null && mLogin_Bean != null) {
					AddSerialBean mAddSerialBean = new AddSerialBean();
					mAddSerialBean.setUserId(mLogin_Bean.getUserId() + "");
					mAddSerialBean.setMacId(mDeviceBean.getAddress());
					mAddSerialBean.setSerial(UUID);
					mAddSerialBean.setPassword(mLogin_Bean.getPassword());
					try {
						mMyUrl.MyPostAsyn(mAddSerialBean);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}

			@Override
			public void TimeOut(int timer) {
				// Stored for the next FindCarMain launch from onClick.
				OutTimer = timer;
			}

			@Override
			public void FM(int FM) {

			}
		});
		mIbluzReceiver.init(this);

		// init() must run before the permission checks and onResume, because they use the views,
		// mMainVoiceAdapter and mIflytekManger it creates.
		init();
		// 检测app更新
		Extras.startCommand_updata(this);
		mSelectDialog = new SelectDialog(this);
		mSelectDialog.SetListener(new SelectDialog.SelectDialogListener() {

			@Override
			public void bt_positive(int myId) {
				switch (myId) {
				case Bluetooth_id:
					if (!mBluetoothAdapter.enable()) {
						openSetting();
					}
					break;
				case User_id:
					stopBDSP(false);
					GoToActivity(LoginActivity.class, false, true);
					break;
				case Location_id:
					open_Jurisdiction();
					break;
				}

			}

			@Override
			public void MyDismiss(int myId) {
			}
		});
		// Each check shows a prompt dialog when its requirement is not met.
		BluetoothEnable();
		isLocation();
		start();
		try {
			mMyUrl.MyPostAsyn(new GetAppVersionInfoBean());
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();	
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Re-arms the one-time location warning and restarts the device scan on every return to
		// the screen.
		isOnLocation = true;
		IbluzExtras.startCommand_scan(this);// 开始蓝牙搜索
		MyLogOut();
		upJpush();
		// A short-press key saved in preferences is consumed once here and replayed as a mic press
		// through hanshort_play.
		if (mMyPreference.getIbluz_key() == MyIbluzSend.key_short_play) {
			mMyPreference.remoIbluz_key();
			if (mKeyguardManager.inKeyguardRestrictedInputMode()) {
				mWakeLock.acquire();
				mWakeLock.release();
			}
			// The first resume after onCreate waits 1000 ms; later resumes post it at once.
			hanshort_play.sendEmptyMessageDelayed(0,isonCreate? 1000:0);
		}
		isonCreate = false;
	}

	/**
	 * 注销后回调
	 */
	@Override
	public void MyLogOut() {
		// Reloads the stored login on every resume and after logout, then updates the avatar, the
		// name and the push alias.
		mLogin_Bean = mMyPreference.getLogin_Bean();
		mMainVoiceAdapter.SetLogin(mLogin_Bean);
		if (mLogin_Bean != null) {
			// Icon id 13 selects the remote WeChat head image; any other id picks a built-in icon.
			if (mLogin_Bean.getIconId() != 13) {
				Icon_Tool.setUserIcon(this,ima_user,mLogin_Bean.getIconId());
			} else {
				Icon_Tool.loadRoundImage(this,mLogin_Bean.getWxHead(),ima_user);
			}
			if (mLogin_Bean.getLogstate() == 1) {
				JPushInterface.setAlias(this, 0, mLogin_Bean.getAppCookie()+"");
				tv_name.setText(mLogin_Bean.getNickName());
			} else {
				JPushInterface.deleteAlias(this, 0);
				tv_name.setText(getString(R.string.main_logout_2));
				stopBDSP(false);
			}

		} else {
			JPushInterface.deleteAlias(this, 0);
			Icon_Tool.setUserIcon(this,ima_user,-1);
			tv_name.setText(getString(R.string.main_logout_1));
		}
		// Shows the login prompt when the user is absent or logged out.
		UserLogin();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Queued handler messages are dropped first, so no delayed recognition, UUID or
		// short-press step runs after the managers below are destroyed.
		han_playBDSP.removeCallbacksAndMessages(null);
		hanUUID.removeMessages(1010);
		hanshort_play.removeMessages(0);
		mIflytekManger.onDestroy();
		mMusicReceiver.onDestroy();
		mIbluzReceiver.onDestroy();		
		mphoneReceiver.onDestroy();
		stop();
	}

	private void start() {
		WakeupParams wakeupParams = new WakeupParams(this);
		wakeupParams.fetch();// 唤醒参数配置
	}

	private void stop() {
	}

	public void init() {
		$onClick(R.id.bt_help);
		tv_name = $(R.id.tv_name);
		tv_voltage = $(R.id.tv_voltage);
		mMicView = $(R.id.main_body_icon0);
		rel_user = $(R.id.rel_user);
		ima_user = $onClick(R.id.ima_user);
		listview = $(R.id.listview);
		mMainVoiceAdapter =  new MainVoiceAdapter(this);
		listview.setAdapter(mMainVoiceAdapter);
		mMainVoiceAdapter.SetListView(listview);
		// The mic toggles. While rel_user is visible, recognition is idle and a press starts it;
		// while it is hidden, a press stops it and may toggle music back on.
		mMicView.SetListener(new MicView.MicViewListener() {

			@Override
			public void onPress(Boolean isStart) {
				if (UserLogin()) {
					if (rel_user.getVisibility() == View.VISIBLE) {
						playBDSP();
					} else {
						stopBDSP(SavePlay);
					}
				}
			}
		});
		mIflytekManger = new IflytekManger(this, mMicView,mMainVoiceAdapter);
		mIflytekManger.SetIflytekListener(new IflytekManger.IflytekListener() {

			@Override
			public void startMusic(int mymode) {
				stopBDSP(false);
				// Mode 2 gets an extra command before the shared play/pause command.
				if (2 == mymode) {
					Extras.startCommand(MainActivity_iflyte.this,
							mymode, "com.tortanix.ACTION_MEDIA_kuwo_up");
				} else {
					// Mode 0 reuses the last reported mode when one is known (0 with mode 3 gives
					// 3). Every other value becomes 1, so 0 with mode -1 gives 1, and 5 gives 1.
					if (mymode == 0 && mode > 0) {
						mymode = mode;
					} else {
						mymode = 1;
					}
				}
				Extras.startCommand(MainActivity_iflyte.this,
						mymode, "com.tortanix.ACTION_MEDIA_PLAY_PAUSE");
				GoToActivity(MusicActivity.class, mymode, false, true);
			}

			@Override
			public void close() {
				stopBDSP(SavePlay);

			}

			@Override
			public void MapSuccess() {
				stopBDSP(SavePlay);
			}
		});
		$onClick(R.id.main_body_icon1);
		$onClick(R.id.main_body_icon2);
		$onClick(R.id.main_body_icon3);
		$onClick(R.id.main_body_icon4);
		$onClick(R.id.bt_ble);
		ck_ble = $(R.id.ck_ble);
		playbt = $onClick(R.id.playbt);
		nextbt = $onClick(R.id.nextbt);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// Each navigation target first stops recognition with SavePlay, so music paused for
		// listening is toggled back before leaving.
		switch (v.getId()) {

		case R.id.bt_ble:
			if (UserLogin() && BluetoothEnable()) {
				stopBDSP(SavePlay);
				GoToActivity(ScanDeviceActivity.class, false, true);
			}
			break;
		case R.id.bt_help:
			stopBDSP(SavePlay);
			 mHelpDialog.show();
			break;
		case R.id.ima_user:
			if (UserLogin()) {
				stopBDSP(SavePlay);
				GoToActivity(UserInfoActivity.class, false, true);
			} else {
				stopBDSP(SavePlay);
			}
			break;
		case R.id.main_body_icon1:
			if (UserLogin() && BluetoothEnable()) {
				stopBDSP(SavePlay);
				// Passes the last accessory timeout so the find-car screen receives it.
				GoToActivityOrOutTime(FindCarMain.class, OutTimer, false, true);
			}
			break;
		case R.id.main_body_icon2:
			if (UserLogin()) {
				stopBDSP(SavePlay);
				GoToActivity(MusicActivity.class, false, true);
			}
			break;
		case R.id.nextbt:
			if (UserLogin()) {
				Extras.startCommand(this, 0,
						"com.tortanix.ACTION_MEDIA_NEXT");
			}
			break;
		case R.id.playbt:
			if (UserLogin()) {
				// Stops recognition without resuming music, because the toggle that follows
				// decides the playback state.
				stopBDSP(false);
				Extras.startCommand(this, 0,
						"com.tortanix.ACTION_MEDIA_PLAY_PAUSE");
			}
			break;
		case R.id.main_body_icon3:
			if (UserLogin()) {
				stopBDSP(SavePlay);
				GoToActivity(WebTraActivity.class, false, true);
			}
			break;
		case R.id.main_body_icon4:
			if (UserLogin()) {
				stopBDSP(SavePlay);
				GoToActivity(IhereActivity.class, false, true);
			}
			break;

		}
	}

	/**
	 * Returns true only for a stored login with logstate 1. Otherwise it shows the User_id dialog,
	 * whose confirm button opens LoginActivity, so every guarded action prompts for login.
	 */
	private Boolean UserLogin() {
		Boolean loggedIn = false;
		if (mLogin_Bean != null) {
			if (mLogin_Bean.getLogstate() == 1) {
				loggedIn = true;
			} else {
				mSelectDialog.show(R.string.main_logout_cue, User_id);
			}
		} else {
			mSelectDialog.show(R.string.cue_login_wait, User_id);
		}
		return loggedIn;
	}

	/**
	 * When Bluetooth is off, shows the Bluetooth_id dialog; confirming tries enable() and opens
	 * settings if that call returns false.
	 */
	private Boolean BluetoothEnable() {
		boolean enabled = true;
		if (mBluetoothAdapter.isEnabled()) {

		} else {
			enabled = false;
			// 系统蓝牙关闭
			mSelectDialog.show(R.string.cue_BluetoothEnable_wait, Bluetooth_id);
		}
		return enabled;
	}

	/**
	 * Asks PackageManager about a fixed package name rather than the calling context, and returns
	 * true only on PERMISSION_GRANTED.
	 */
	private boolean checkPermissionGranted(String permission) {
		boolean granted = false;
		if(getPackageManager().checkPermission(permission, "com.tortanix.mylisten") == PackageManager.PERMISSION_GRANTED){
			granted = true;
		}
		return granted;
	}

	/**
	 * Returns true on API 21 and below.
	 */
	private boolean isLocation() {
		boolean isLocation = true;
			// From API 23, all four runtime permissions must be granted, or the result is false,
			// with no dialog from this branch. On API 22 either location permission is enough, and
			// the dialog appears only when neither is granted.
			if (android.os.Build.VERSION.SDK_INT > 21) {
				if (android.os.Build.VERSION.SDK_INT >= 23) {//23是安卓6.0
					if (ActivityCompat.checkSelfPermission(this,
							"android.permission.ACCESS_COARSE_LOCATION") != PackageManager.PERMISSION_GRANTED
							|| ActivityCompat.checkSelfPermission(this,
									"android.permission.ACCESS_FINE_LOCATION") != PackageManager.PERMISSION_GRANTED
							|| ActivityCompat.checkSelfPermission(this,
									"android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED
							|| ActivityCompat.checkSelfPermission(this,
									"android.permission.READ_PHONE_STATE") != PackageManager.PERMISSION_GRANTED
					) {
						isLocation = false;
					}
				} else {
					//安卓5.1进行处理
					isLocation =checkPermissionGranted("android.permission.ACCESS_FINE_LOCATION");
					if(!isLocation){
						isLocation =checkPermissionGranted("android.permission.ACCESS_COARSE_LOCATION");
					}
					if(!isLocation){
						mSelectDialog.show(R.string.cue_Location_wait, Location_id);
					}
				}
			}
		
		return isLocation;
	}

	/**
	 * Acts only when the state actually changes, so repeated onPublish calls do not redraw the
	 * button or send commands.
	 */
	private void SetPlay(Boolean playing) {
		if (isPlay != playing) {
			isPlay = playing;
			if (isPlay) {
				// Playback that starts while recognition hides rel_user gets another play/pause
				// toggle, so music stays out of the way of listening.
				if (rel_user.getVisibility() != View.VISIBLE) {
					Extras.startCommand(this, 0,
							"com.tortanix.ACTION_MEDIA_PLAY_PAUSE");
				}
				playbt.setBackgroundResource(R.drawable.main_option_pause);
			} else {
				playbt.setBackgroundResource(R.drawable.main_option_play);
			}
		}
	}

	@Override
	public <T> void onChange(int Mode, int id, T data) {

	}

	@Override
	public void onPlayerStart(int Mode) {
		// A confirmed start re-enables SavePlay capture in playBDSP.
		isSwitch = true;
		SetPlay(true);
	}

	@Override
	public void onPlayerPause(int Mode) {
		SetPlay(false);
	}

	@Override
	public void onPublish(int Mode, int progress, int Maxprogress) {
		// Progress counts as playing only for the current mode.
		if (mode == Mode) {
			SetPlay(true);
		}
	}

	@Override
	public void onBufferingUpdate(int Mode, int percent) {

	}

	@Override
	public void onTimer(int Mode, long remain) {

	}

	@Override
	public void onMusicModeUpdate(int Mode) {
		// The mode is only stored here; the player events above do not change it.
		mode = Mode;
	}

	@Override
	public <T> void onMusicList(int Mode, ArrayList<T> mLocal_List) {

	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		super.onReceiveLocation(location);
		// Every fix is handed to the analysis map, even when it is null.
		mIflytekManger.mIflytekAnalysis.mAnalysisMap.Setlocation(location);
		// A non-positive latitude, or Double.MIN_VALUE, counts as no fix; the location dialog then
		// appears at most once until the next onResume.
		if (location != null
				&& (location.getLatitude() <= 0.0 || location.getLatitude() == Double.MIN_VALUE)
				&& isOnLocation) {
			isOnLocation = false;
			mSelectDialog.show(R.string.cue_Location_wait, Location_id);
		}
	}

	public void upJpush() {
		// Sends the current push registration id with the stored credentials; nothing is sent
		// without a login.
		if (mLogin_Bean != null) {
			SetRegistrationId mSetRegistrationId = new SetRegistrationId();
			mSetRegistrationId.setAppCookie(mLogin_Bean.getAppCookie());
			mSetRegistrationId.setUserId(mLogin_Bean.getUserId()+"");
			mSetRegistrationId.setRegistrationId(JPushInterface.getRegistrationID(this));
			mSetRegistrationId.setPassword(mLogin_Bean.getPassword());
			mSetRegistrationId.setLanguage(getString(R.string.language));
			try {
				mMyUrl.MyPostAsyn(mSetRegistrationId);
			} catch (Exception e) {
				 e.printStackTrace();
			}
		}
	}

	@Override
	public void onBackPressed() {
		if (rel_user.getVisibility() == View.GONE) {
			stopBDSP(SavePlay);
		} else {
			// A second press within 2000 ms exits. For example, a press at 10000 shows the toast
			// and stores 10000, and a press at 11500 passes 12000 > 11500 and finishes. Each press
			// resets the window.
			if (firstTime + 2000 > System.currentTimeMillis()) {
				MainActivity_iflyte.this.finish();
			} else {
				MyToast.makeText(this, R.string.cue_click_again_to_exit);
			}
			firstTime = System.currentTimeMillis();
		}
	}
	
	/**
	 * 服务器返回错误回调
	 */
	@Override
	public void error(int code,String tag) {}

	/**
	 *  结果回调
	 */
	@Override
	public void response(HashMap<String, Object> result) {
		String tag = (String) result.get("tag");
		// The tag chooses how the result map is read; unknown tags are ignored.
		switch (tag) {
		case "getAppVersionInfo":
			mBean = (GetAppVersionInfo_Bean) result.get("GetAppVersionInfo_Bean");
			// Compares the installed version name with the server code and offers the update
			// dialog with id 0.
			if (Examination.isUpVersion(this, getAppVersionName(), mBean.getVerCode())) {
				mSelectDialog_Update.show(R.string.cue_up_apk, 0);
				Logger.info("abc", mBean.getDownloadUrl());
			}
			break;
		case "addSerial":
			// A "0" qualified value rejects the device: the user is told and the accessory is
			// disconnected.
			if(result.get("qualified").equals("0")){
				MyToast.makeText(this, R.string.cue_ble_error_2);
    			IbluzExtras.startCommand_disconnection(this);
			}
			break;
		}
	}
	
	 /**
	  * Returns an empty string if the package info cannot be read.
	  */
	 private String getAppVersionName() {
	        String versionName = "";
	        try {
	            // ---get the package info---
	            String pkName = this.getPackageName();
	            PackageManager pm = this.getPackageManager();
	            PackageInfo packageInfo = pm.getPackageInfo(pkName, 0);
	            versionName = packageInfo.versionName;
	        } catch (Exception e) {}
	        return versionName;
	    }
	 
	/**
	 * -1 means no UUID request is pending. onFound resets it to 1 and queues message 1010 after
	 * 2000 ms. GetUUID sets it back to -1 and drops queued messages, so no further requests or
	 * disconnect follow.
	 */
	private int hanUUID_num = -1;
	/**
	 * Each firing requests the UUID again. Starting from 1 it reschedules at 5000 ms while the
	 * count is 1 to 5, so requests go out at about 2, 7, 12, 17, 22 and 27 seconds after onFound.
	 */
	Handler hanUUID = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			IbluzExtras.startCommand_uuid(MainActivity_iflyte.this);
			if (hanUUID_num > 0 && hanUUID_num <= 5) {
				hanUUID.removeMessages(1010);
				hanUUID.sendEmptyMessageDelayed(1010, 5000);
				hanUUID_num++;
			} else if(hanUUID_num > 0){
				MyToast.makeText(MainActivity_iflyte.this, R.string.cue_ble_error_1);
				IbluzExtras.startCommand_disconnection(MainActivity_iflyte.this);
				hanUUID_num = -1;
			}
		};
	};
	/**
	 * Replays one mic press for the saved short-press key, with the same toggle logic as onPress.
	 */
	Handler hanshort_play = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			if(UserLogin()){
    			if (rel_user.getVisibility() == View.VISIBLE) {
    				playBDSP();
    			} else {
    				stopBDSP(SavePlay);
    			}
			}
		}
	};
	
	/**
	 * Always clears the voice list, cancels pending 4040/5050 steps, shows rel_user again and
	 * stops recognition. Music is toggled back on only when resumeMusic is true, nothing is
	 * playing and rel_user was GONE. So callers passing false never resume music.
	 */
	private void stopBDSP(Boolean resumeMusic) {
		mMainVoiceAdapter.clear();
		// The resume toggle needs rel_user GONE, meaning recognition was actually running.
		// isSwitch is cleared so the next playBDSP does not record this not-yet-confirmed state.
		if (resumeMusic && !isPlay && rel_user.getVisibility() == View.GONE) {
			isSwitch = false;
			Extras.startCommand(this, 0,
					"com.tortanix.ACTION_MEDIA_PLAY_PAUSE");
		}
		han_playBDSP.removeMessages(5050);
		han_playBDSP.removeMessages(4040);
		rel_user.setVisibility(View.VISIBLE);
		mIflytekManger.stop();
		
	}
	/**
	 * Starts recognition through han_playBDSP messages, cancelling any pending steps first so
	 * repeated presses do not stack chains.
	 */
	private void playBDSP() {
		if (isSwitch) {
			SavePlay = isPlay;
		}
		han_playBDSP.removeMessages(5050);
		han_playBDSP.removeMessages(4040);
		// Music that was playing is toggled off before listening; SavePlay lets stopBDSP toggle it
		// back on.
		if (SavePlay) {
			Extras.startCommand(this,0, "com.tortanix.ACTION_MEDIA_PLAY_PAUSE");
		}
		// In mode 3 the accessory is switched to BLE mode first, with a 1000 ms wait after pausing
		// music. Example: playing in mode 3 gives 4040 at 1 s, 5050 at 2 s, then 3030. Any other
		// mode goes straight to 5050 and then 3030.
		if (mode == 3) {
			if (SavePlay) {
				han_playBDSP.sendEmptyMessageDelayed(4040, 1000);
			} else {
				han_playBDSP.sendEmptyMessageDelayed(4040, 0);
			}
		} else {
			han_playBDSP.sendEmptyMessageDelayed(5050, 0);
		}
	}

	/**
	 * Steps of the recognition start: 4040 switches the accessory mode, 5050 moves to 3030, and
	 * 3030 takes audio focus, hides rel_user and starts the recognizer.
	 */
	Handler han_playBDSP = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 3030:// 开始语音识别
				Extras.startCommand(MainActivity_iflyte.this,0, "com.tortanix.ACTION_MEDIA_requestAudioFocus");
				mHelpDialog.cancel();
				rel_user.setVisibility(View.GONE);
				mIflytekManger.play();
				break;
			// Waits 1000 ms after the mode switch before moving on to 5050.
			case 4040:// 切换到蓝牙模式
				IbluzExtras.startCommand_BleMode(MainActivity_iflyte.this,0);
				han_playBDSP.sendEmptyMessageDelayed(5050, 1000);
				break;
			case 5050:
				han_playBDSP.sendEmptyMessageDelayed(3030, 0);
				break;
			}
		};
	};

	@Override
	public void onMusicUSB(int Mode, int size) {

		
	}
}
