/*
 * Runs the main screen: it tracks login state, the paired Bluetooth device, voice recognition,
 * music playback and the app version check. onCreate wires the receivers and dialogs, init binds
 * the views and the speech manager, and onResume reloads the login and restarts device scanning
 * each time the screen returns. Starting recognition goes through a queued chain of han_playBDSP
 * messages, and stopBDSP cancels that chain and restores the idle screen. A device connection
 * starts the hanUUID retry loop, GetUUID posts the serial, and response handles the replies to
 * every POST. The fields isPlay, SavePlay, mode and mLogin_Bean are shared by the UI handlers, the
 * player callbacks and the receivers.
 */
package com.tortanix.main;

import android.bluetooth.BluetoothAdapter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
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
import com.tortanix.bdspeech.BDSP_Manger;
import com.tortanix.bdwakeup.WakeupParams;
import com.tortanix.findcar.FindCarMain;
import com.tortanix.ibluz.BleMic;
import com.tortanix.ibluz.DeviceBean;
import com.tortanix.ibluz.IbluzConnecti;
import com.tortanix.ibluz.IbluzExtras;
import com.tortanix.ibluz.IbluzReceiver;
import com.tortanix.ibluz.MyIbluzSend;
import com.tortanix.ibluz.OnIbluzLinster;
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

/**
 * Player events arrive through OnPlayerEventListener and keep isPlay and mode current. Results of
 * MyUrl POSTs come back through response or error.
 */
public class MainActivity extends BaseActivity implements
		OnPlayerEventListener, UrlTool.IBtnUrl {
	private MyUrl mMyUrl;
	private ListView listview;
	private MainVoiceAdapter mMainVoiceAdapter;
	private MicView mMicView;
	private ImageView ima_user;
	private RelativeLayout rel_user;
	private TextView tv_name, tv_voltage;

	private BDSP_Manger mBDSP_Manger;
	private HelpDialog mHelpDialog;
	private MusicReceiver mMusicReceiver;
	private IbluzReceiver mIbluzReceiver;
	private UpdateManager mUpdateManager;
	private DeviceBean mDeviceBean;
	public GetAppVersionInfo_Bean mBean;
	private Button playbt, nextbt;
	private CheckBox ck_ble;
	/**
	 * Stays -1 until onMusicModeUpdate stores the player's mode. playBDSP compares it with 3, and
	 * onPublish compares it with the mode of each event.
	 */
	private int mode = -1;
	public Boolean isPlay = false;
	/**
	 * Time of the last back press while the user panel is visible. A second press within 2000 ms
	 * closes the screen.
	 */
	private long firstTime = 0L;
	private SelectDialog mSelectDialog, mSelectDialog_Update;
	private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
			.getDefaultAdapter();
	// 常量
	private final int Bluetooth_id = 0, User_id = 1, Location_id = 2;

	private BleMic mBleMic;
	private Login_Bean mLogin_Bean;

	public ReceiverTool mphoneReceiver;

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
					stopBDSP(false);
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK:
					stopBDSP(false);
					break;
				}
			}
		});
		mphoneReceiver.init(this);
	}

	/**
	 * Records whether music was playing when recognition started, so callers of stopBDSP(SavePlay)
	 * can resume it. Each stop resets it to false.
	 */
	private Boolean SavePlay = false;

	/**
	 * Clears the transcript, cancels queued start steps, shows the user panel, stops the
	 * recognizer and routes audio back to the speaker. Example: music is playing, so playBDSP sets
	 * SavePlay to true and pauses it, which makes isPlay false. close() then calls stopBDSP(true),
	 * and the play/pause toggle resumes the music. If music is already playing, no toggle is sent,
	 * so it is not paused.
	 */
	private void stopBDSP(Boolean resumeMusic) {
		mMainVoiceAdapter.clear();
		if (resumeMusic && !isPlay) {
			Extras.startCommand(this, 0,
					"com.tortanix.ACTION_MEDIA_PLAY_PAUSE");
		}
		// Start steps still queued would start recognition after this stop.
		han_playBDSP.removeCallbacksAndMessages(null);
		rel_user.setVisibility(View.VISIBLE);
		mBDSP_Manger.stop();
		mBleMic.changeToSpeaker();
		SavePlay = false;
	}

	/**
	 * Starts as IbluzConnecti.Timer_End and is replaced whenever the device reports TimeOut. It is
	 * handed to GoToActivityOrOutTime when the find-car screen opens.
	 */
	private int OutTimer = IbluzConnecti.Timer_End;

	/**
	 * Saves the play state and drops pending 4040/5050 messages so repeated presses do not stack
	 * up. It pauses music if it was playing. In mode 3, 4040 first sends the device mode command;
	 * it is delayed 1000 ms only when music was just paused. Other modes skip straight to 5050.
	 * Example: mode 3 with music playing gives 1000 + 1000 + up to 1000 ms before the recognizer
	 * starts.
	 */
	private void playBDSP() {
		SavePlay = isPlay;
		han_playBDSP.removeMessages(5050);
		han_playBDSP.removeMessages(4040);
		if (isPlay) {
			Extras.startCommand(this, 0,
					"com.tortanix.ACTION_MEDIA_PLAY_PAUSE");
		}
		if (mode == 3) {
			if (SavePlay) {
				han_playBDSP.sendEmptyMessageDelayed(4040, 1000L);
			} else {
				han_playBDSP.sendEmptyMessageDelayed(4040, 0);
			}
		} else {
			han_playBDSP.sendEmptyMessageDelayed(5050, 0);
		}
	}

	/**
	 * Returns true only when PackageManager reports the permission as granted for the package name
	 * given in the call.
	 */
	private boolean checkPermissionGranted(String permission) {
		PackageManager pm = getPackageManager();
		return PackageManager.PERMISSION_GRANTED == pm.checkPermission(
				permission, "com.tortanix.gps");
	}

	/**
	 * Limits the GPS prompt to once per resume. onResume sets it to true, and onReceiveLocation
	 * clears it after showing the dialog.
	 */
	private Boolean isOnLocation = true;

	/**
	 * On API 21 and lower it returns true without any check. On API 23 and higher it returns false
	 * if any of the four runtime permissions is missing, and shows no dialog. On API 22 it accepts
	 * fine or coarse location and shows the location dialog only when both are missing.
	 */
	private boolean isLocation() {
		boolean yes = true;
		if (Build.VERSION.SDK_INT > 21) {
			if (Build.VERSION.SDK_INT >= 23) {
				if (ActivityCompat.checkSelfPermission(this,
						android.Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
						|| ActivityCompat.checkSelfPermission(this,
								android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
						|| ActivityCompat.checkSelfPermission(this,
								android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
						|| ActivityCompat.checkSelfPermission(this,
								android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
					yes = false;
				}
			} else {
				yes = checkPermissionGranted(android.Manifest.permission.ACCESS_FINE_LOCATION);
				if (!yes) {
					yes = checkPermissionGranted(android.Manifest.permission.ACCESS_COARSE_LOCATION);
				}
				if (!yes) {
					mSelectDialog.show(R.string.cue_Location_wait, Location_id);
				}
			}
		}
		return yes;
	}

	/**
	 * Returns true only when a login bean exists and its logstate is 1. Otherwise it shows a
	 * User_id dialog, whose positive button opens the login screen. The message differs between a
	 * logged-out bean and no bean at all.
	 */
	private Boolean UserLogin() {
		Boolean yes = true;
		if (mLogin_Bean != null) {

			if (mLogin_Bean.getLogstate().intValue() == 1) {
				// 用户在登录状态
				yes = true;
			} else {
				yes = false;
				mSelectDialog.show(R.string.main_logout_cue, User_id);
			}
		} else {
			yes = false;
			mSelectDialog.show(R.string.cue_login_wait, User_id);
		}
		return yes;
	}

	/**
	 * When the adapter is off, it shows a Bluetooth_id dialog and returns false. Callers write
	 * UserLogin() && BluetoothEnable(), so the Bluetooth dialog appears only after the login check
	 * passes.
	 */
	private Boolean BluetoothEnable() {
		Boolean yes = true;
		// 判断蓝牙是否开启
		if (!mBluetoothAdapter.isEnabled()) {
			yes = false;
			mSelectDialog.show(R.string.cue_BluetoothEnable_wait, Bluetooth_id);
		}
		return yes;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_activity);
		JPushInterface.resumePush(getApplicationContext());
		String rid = JPushInterface.getRegistrationID(this);
		Logger.info("url", "rid=" + rid);
		mMyUrl = new MyUrl(this, this);
		mHelpDialog = new HelpDialog(this);
		mMusicReceiver = new MusicReceiver(this, this);
		mIbluzReceiver = new IbluzReceiver();
		mBleMic = new BleMic(this);
		mUpdateManager = new UpdateManager(this);

		mSelectDialog_Update = new SelectDialog(this);
		mSelectDialog_Update.SetListener(new SelectDialog.SelectDialogListener() {

			@Override
			public void bt_positive(int myId) {
				// Reads mBean, which response stores before it shows this update dialog. The
				// download is named from the APK name followed by the version name.
				mUpdateManager.showDownloadDialog(mBean.getApkName()
						+ mBean.getVerName(), mBean.getDownloadUrl(),
						mBean.getApkSize());
			}

			@Override
			public void MyDismiss(int myId) {
			}
		});

		// 扫描设备
		mIbluzReceiver.SetOnScanDevice(new OnIbluzLinster.OnScanDeviceLinster() {

			@Override
			public void onFound(DeviceBean device) {
				if (device.getState() == 11) {
					// 连接上设备
					mDeviceBean = device;
					ck_ble.setChecked(true);
					mBleMic.SetBle(true);
					// Sets the retry count to 1 and sends the first UUID request 2000 ms after
					// connecting. GetUUID cancels it and sets the count to -1.
					hanUUID_num = 1;
					hanUUID.removeMessages(1010);
					hanUUID.sendEmptyMessageDelayed(1010, 2000);
				} else {
					// 失去设备
					if (mDeviceBean != null
							&& mDeviceBean.getAddress().equals(
									device.getAddress())) {
						mDeviceBean = null;
						ck_ble.setChecked(false);
						mBleMic.SetBle(false);
						tv_voltage.setText("");
					}
				}
			}
		});

		// 设备回应
		mIbluzReceiver.SetOnSendLinster(new OnIbluzLinster.OnSendLinster() {
			@Override
			public void long_play() {
			}

			@Override
			public void short_play() {
			}

			@Override
			public void onVoltage(int m_nVoltage) {
				// The device reports voltage in tenths. For example, 123 becomes 12.3 in the
				// formatted text.
				tv_voltage.setText(String.format(getString(R.string.main_voltage), (m_nVoltage / 10.0) + ""));
			}

			@Override
			public void TimeOut(int timer) {
				OutTimer = timer;
			}

			@Override
			public void GetUUID(String UUID) {
				// Any UUID reply ends the retry loop. The serial is posted only when both a device
				// and a login are present; otherwise the UUID is dropped. The server's answer
				// comes back under the tag "addSerial".
				hanUUID.removeMessages(1010);
				hanUUID_num = -1;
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
			public void FM(int FM) {
			}
		});
		mIbluzReceiver.init(this);

		init();
		Extras.startCommand_updata(this);
		mSelectDialog = new SelectDialog(this);
		mSelectDialog.SetListener(new SelectDialog.SelectDialogListener() {
			@Override
			public void MyDismiss(int myId) {
			}

			@Override
			public void bt_positive(int myId) {
				// User_id stops recognition and then opens login. Bluetooth_id opens the system
				// settings if enable() returns false. Location_id opens the permission screen.
				switch (myId) {
				case User_id:
					// 判断用户
					{
						stopBDSP(false);
						GoToActivity(LoginActivity.class, false, true);
					}
					break;
				case Bluetooth_id:
					// 判断蓝牙是否开启
					if (!mBluetoothAdapter.enable()) {
						openSetting();
					}
					break;
				case Location_id:
					open_Jurisdiction();
					break;
				}
			}
		});

		// The results are ignored here; only the dialogs they may show matter. start() then
		// fetches the wake-up parameters.
		BluetoothEnable();
		isLocation();
		start();

		// 查看apk升级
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
		// Re-allows the GPS prompt, rescans for the device, reloads the login and re-uploads the
		// push registration on every return to this screen.
		isOnLocation = true;
		// 扫描设备
		IbluzExtras.startCommand_scan(this);
		MyLogOut();
		upJpush();

		// A stored short-play key means a device press arrived while another screen was open. It
		// toggles recognition the same way a mic press does, then the key is removed so it is
		// handled only once.
		if (mMyPreference.getIbluz_key() == MyIbluzSend.key_short_play && UserLogin()) {
			// 语音对话跳转回来
			if (rel_user.getVisibility() == View.VISIBLE) {
				playBDSP();
			} else {
				stopBDSP(SavePlay);
			}
			mMyPreference.remoIbluz_key();
		}
	}

	@Override
	public void MyLogOut() {
		// Reloads the login from preferences. An icon id of 13 loads the remote head image instead
		// of a built-in icon. The push alias is set only while logstate is 1 and deleted
		// otherwise. The final UserLogin call may show a login dialog.
		mLogin_Bean = mMyPreference.getLogin_Bean();

		mMainVoiceAdapter.SetLogin(mLogin_Bean);
		if (mLogin_Bean != null) {
			if (mLogin_Bean.getIconId() != 13) {
				Icon_Tool.setUserIcon(MainActivity.this,
						ima_user, mLogin_Bean.getIconId());
			} else {
				Icon_Tool.loadRoundImage(MainActivity.this,
						mLogin_Bean.getWxHead(), ima_user);
			}
			if (mLogin_Bean.getLogstate().intValue() != 1) {
				// 关闭状态下
				JPushInterface.deleteAlias(MainActivity.this, 0);
				tv_name.setText(getString(R.string.main_logout_2));
				stopBDSP(false);
			} else {
				JPushInterface.setAlias(MainActivity.this, 0,
						mLogin_Bean.getAppCookie() + "");
				tv_name.setText(mLogin_Bean.getNickName());
			}
		} else {
			JPushInterface.deleteAlias(MainActivity.this, 0);
			Icon_Tool.setUserIcon(MainActivity.this,
					ima_user, -1);
			tv_name.setText(getString(R.string.main_logout_1));
		}
		// 判断用户登录
		UserLogin();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Cancels queued messages on both handlers before the receivers and the recognizer are
		// released, so no delayed step runs against them afterward.
		han_playBDSP.removeCallbacksAndMessages(null);
		hanUUID.removeMessages(1010);
		mBDSP_Manger.onDestroy();
		mMusicReceiver.onDestroy();
		mIbluzReceiver.onDestroy();
		mphoneReceiver.onDestroy();
		mBleMic.changeToSpeaker();
		stop();
	}

	private void start() {
		WakeupParams wakeupParams = new WakeupParams(this);
		wakeupParams.fetch();
	}

	private void stop() {
	}

	/**
	 * Must run before stopBDSP, MyLogOut or any handler runs, because those use mMainVoiceAdapter,
	 * rel_user and mBDSP_Manger.
	 */
	public void init() {
		$onClick(R.id.bt_help);
		tv_name = $(R.id.tv_name);
		tv_voltage = $(R.id.tv_voltage);

		mMicView = $(R.id.main_body_icon0);
		rel_user = $(R.id.rel_user);
		ima_user = $onClick(R.id.ima_user);
		listview = $(R.id.listview);
		mMainVoiceAdapter = new MainVoiceAdapter(this);
		listview.setAdapter(mMainVoiceAdapter);
		mMainVoiceAdapter.SetListView(listview);

		mMicView.SetListener(new MicView.MicViewListener() {
			@Override
			public void onPress(Boolean isStart) {
				// 判断用户
				if (UserLogin()) {
					if (rel_user.getVisibility() == View.VISIBLE) {
						playBDSP();
					} else {
						stopBDSP(SavePlay);
					}
				}
			}
		});

		mBDSP_Manger = new BDSP_Manger();
		mBDSP_Manger.initRecog(this, mMicView);
		mBDSP_Manger.SetText(mMainVoiceAdapter);
		mBDSP_Manger.SetBDSPListener(new BDSP_Manger.BDSPListener() {
			@Override
			public void startMusic(int mode) {
				stopBDSP(false);
				if (2 == mode) {
					// 酷我
					Extras.startCommand(MainActivity.this, mode,
							"com.tortanix.ACTION_MEDIA_kuwo_up");
				}
				if (!isPlay) {
					// 没播放音乐
					Extras.startCommand(MainActivity.this, mode,
							"com.tortanix.ACTION_MEDIA_PLAY_PAUSE");
				}
				GoToActivity(MusicActivity.class, mode, false, true);
			}

			@Override
			public void MapSuccess() {
				stopBDSP(false);
			}

			@Override
			public void close() {
				// Resumes music only if it was playing when recognition started.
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
		// Every branch that leaves this screen stops recognition first. Entries that need the
		// device check the login and then Bluetooth.
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_help:
			stopBDSP(SavePlay);
			mHelpDialog.show();
			break;
		case R.id.bt_ble:
			// 判断用户
			if (UserLogin() && BluetoothEnable()) {
				stopBDSP(SavePlay);
				GoToActivity(ScanDeviceActivity.class, false, true);
			}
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
				// 跳找车界面
				stopBDSP(SavePlay);
				GoToActivityOrOutTime(FindCarMain.class, OutTimer, false, true);
			}
			break;
		case R.id.main_body_icon2:
			// 跳歌曲界面
			if (UserLogin()) {
				stopBDSP(SavePlay);
				GoToActivity(MusicActivity.class, false, true);
			}
			break;
		case R.id.playbt:
			// 音乐播放/暂停
			if (UserLogin()) {
				// The toggle and stop both run here, but isPlay changes only later, through the
				// player callbacks.
				Extras.startCommand(MainActivity.this, 0,
						"com.tortanix.ACTION_MEDIA_PLAY_PAUSE");
				stopBDSP(false);
			}
			break;
		case R.id.nextbt:
			// 下一首歌
			if (UserLogin()) {
				Extras.startCommand(MainActivity.this, 0,
						"com.tortanix.ACTION_MEDIA_NEXT");
			}
			break;
		case R.id.main_body_icon3:
			// 行车轨迹
			if (UserLogin()) {
				stopBDSP(SavePlay);
				GoToActivity(WebTraActivity.class, false, true);
			}
			break;
		case R.id.main_body_icon4:
			// 有→这里
			if (UserLogin()) {
				stopBDSP(SavePlay);
				GoToActivity(IhereActivity.class, false, true);
			}
			break;
		}
	}

	/**
	 * -1 means no UUID request is pending. onFound sets it to 1, and hanUUID counts it up while
	 * retrying.
	 */
	private int hanUUID_num = -1;
	/**
	 * Runs the recognition start as a chain of 4040 to 5050 to 3030. 5050 waits 1000 ms only when
	 * switching to the device microphone succeeds.
	 */
	Handler han_playBDSP = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 4040:
				IbluzExtras.startCommand_BleMode(MainActivity.this, 0);
				han_playBDSP.sendEmptyMessageDelayed(5050, 1000);
				break;
			case 5050:
				// 测试是否成功
				if (mBleMic.changeToReceiver()) {
					// 成功
					han_playBDSP.sendEmptyMessageDelayed(3030, 1000);
				} else {
					// 失败
					han_playBDSP.sendEmptyMessageDelayed(3030, 0);
				}
				break;
			case 3030:
				// Hiding the panel marks recognition as active; onPress, onResume and
				// onBackPressed all read that state.
				mHelpDialog.cancel();
				rel_user.setVisibility(View.GONE);
				mBDSP_Manger.play();
				break;
			}
		};
	};

	/**
	 * UUID request retries. A count of 1 to 5 re-sends every 5000 ms and increments. A count above
	 * 5 warns the user, disconnects the device and resets to -1. A count of -1 sends once with no
	 * follow-up.
	 */
	Handler hanUUID = new Handler() {
		// Trace: onFound sends the first message at 2000 ms with the count at 1. Messages at 2, 7,
		// 12, 17 and 22 s each re-schedule, moving the count up to 6. The message at 27 s sends a
		// sixth request, warns the user and disconnects.
		public void handleMessage(Message msg) {
			IbluzExtras.startCommand_uuid(MainActivity.this);
			if (hanUUID_num > 0 && hanUUID_num <= 5) {
				hanUUID.removeMessages(1010);
				hanUUID.sendEmptyMessageDelayed(1010, 5000);
				hanUUID_num++;
			} else if (hanUUID_num > 0) {
				// GetUUID失败 提醒用户
				MyToast.makeText(MainActivity.this, R.string.cue_ble_error_1);
				IbluzExtras.startCommand_disconnection(MainActivity.this);
				hanUUID_num = -1;
			}
		};
	};

	/**
	 * Acts only on a change. Playback starting stops recognition without resuming music, and the
	 * button image swaps to match.
	 */
	private void SetPlay(Boolean playing) {
		if (isPlay != playing) {
			isPlay = playing;
			if (isPlay) {
				stopBDSP(false);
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
		SetPlay(true);
	}

	@Override
	public void onPlayerPause(int Mode) {
		SetPlay(false);
	}

	@Override
	public void onPublish(int Mode, int progress, int Maxprogress) {
		// Progress events count as playback only when they come from the current mode.
		if (mode == Mode) {
			SetPlay(true);
		}
	}

	@Override
	public void onBufferingUpdate(int Mode, int percent) {
	}

	@Override
	public void onMusicModeUpdate(int Mode) {
		this.mode = Mode;
	}

	@Override
	public <T> void onMusicList(int Mode, ArrayList<T> mLocal_List) {
	}

	@Override
	public void onTimer(int Mode, long remain) {
	}

	@Override
	public void onMusicUSB(int Mode, int size) {
	}

	@Override
	public void onReceiveLocation(BDLocation location) {
		super.onReceiveLocation(location);
		// 百度地图 定位到我的位置
		// 把位置 传入
		mBDSP_Manger.mBDAnalysis.mAnalysisMap.Setlocation(location);
		if (location != null
				&& (location.getLatitude() <= 0 || location.getLatitude() == Double.MIN_VALUE) && isOnLocation) {
			// 提醒用户需要开启GPS
			isOnLocation = false;
			mSelectDialog.show(R.string.cue_Location_wait, Location_id);
		}
	}

	/** 上传jpush */
	public void upJpush() {
		if (mLogin_Bean != null) {
			// 上传JPUSH
			SetRegistrationId mSetRegistrationId = new SetRegistrationId();
			mSetRegistrationId.setAppCookie(mLogin_Bean.getAppCookie());
			mSetRegistrationId.setUserId(mLogin_Bean.getUserId() + "");
			mSetRegistrationId.setRegistrationId(JPushInterface
					.getRegistrationID(this));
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
		// While recognition is active (panel gone), back stops it. Otherwise, a press at 10000 ms
		// shows the toast, and a press at 11500 ms closes the screen because 12000 is greater than
		// 11500.
		if (rel_user.getVisibility() == View.GONE) {
			stopBDSP(SavePlay);
		} else {
			if (firstTime + 2000 > System.currentTimeMillis()) {
				finish();
			} else {
				MyToast.makeText(this, R.string.cue_click_again_to_exit);
			}
			firstTime = System.currentTimeMillis();
		}
	}

	@Override
	public void error(int code, String tag) {
	}

	@Override
	public void response(HashMap<String, Object> result) {
		// Dispatches on the "tag" entry. An "addSerial" reply with qualified equal to "0" warns
		// the user and disconnects the device.
		String tag = (String) result.get("tag");

		switch (tag) {
		case "addSerial":
			// 绑定BLE 1为绑定成功
			if (result.get("qualified").equals("0")) {
				// 绑定失败 提醒
				MyToast.makeText(this, R.string.cue_ble_error_2);
				IbluzExtras.startCommand_disconnection(this);
			}
			break;
		case "getAppVersionInfo":
			// mBean is stored before the dialog is shown, because the dialog's positive button
			// reads it.
			mBean = (GetAppVersionInfo_Bean) result.get("GetAppVersionInfo_Bean");

			if (Examination.isUpVersion(this, getAppVersionName(),
					mBean.getVerCode())) {
				// 提示升级
				mSelectDialog_Update.show(R.string.cue_up_apk, 0);
				Logger.info("abc", mBean.getDownloadUrl());
			}
			break;
		}

	}

	/**
	 * [获取应用程序版本名称信息]
	 * 
	 * @return 当前应用的版本名称
	 */
	private String getAppVersionName() {
		// Any exception from the package lookup leaves this initial value as the result.
		String versionName = "";
		try {
			// ---get the package info---
			String pkName = getPackageName();
			PackageManager pm = getPackageManager();
			PackageInfo pi = pm.getPackageInfo(pkName, 0);
			versionName = pi.versionName;
		} catch (Exception e) {
		}
		return versionName;
	}

}
