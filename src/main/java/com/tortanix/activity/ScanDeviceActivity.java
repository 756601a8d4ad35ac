/*
 * Lists devices reported by IbluzReceiver and lets the user connect to or disconnect from one.
 * Scans start through IbluzExtras on every resume and from the scan button, which also spins the
 * scan image. Reports reach onFound, which either replaces the list with the newly connected
 * device or appends the device. mDeviceBean remembers the last connected device between reports.
 * SelectDialog confirms two actions by id: -1 turns Bluetooth on and 0 disconnects.
 */
package com.tortanix.activity;

import android.bluetooth.BluetoothAdapter;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.ListView;

import com.tortanix.adapter.DeviceAdapter;
import com.tortanix.ibluz.DeviceBean;
import com.tortanix.ibluz.IbluzExtras;
import com.tortanix.ibluz.IbluzReceiver;
import com.tortanix.ibluz.OnIbluzLinster;
import com.tortanix.mylisten.R;
import com.tortanix.tool.BaseActivity;
import com.tortanix.tool.MyToast;
import com.tortanix.tool.SelectDialog;

public class ScanDeviceActivity extends BaseActivity {

	private String Tag = "ScanDeviceActivity";
	private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter
			.getDefaultAdapter();
	private ImageView scanImage;
	private ListView list;
	private IbluzReceiver mIbluzReceiver;
	private Animation circle_anim;
	private boolean isDestroy = false;
	private DeviceAdapter mDeviceAdapter;
	private SelectDialog mSelectDialog;
	private DeviceBean mDeviceBean;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_scandevice);
		SetTitleBar(R.string.ble_connect, true);
		init();
	}

	/**
	 * Returns the adapter's current on state. When it is off, it also opens the dialog with id -1,
	 * whose positive button tries to switch Bluetooth on.
	 */
	private Boolean BluetoothEnable() {
		Boolean enable = mBluetoothAdapter.isEnabled();
		if (!enable) {
			mSelectDialog.show(R.string.cue_BluetoothEnable_wait, -1);
		}
		return enable;
	}

	public void init() {
		$onClick(R.id.bt_scan);
		scanImage = $(R.id.imageView2);
		list = $(R.id.list);
		// 初始化动画
		circle_anim = AnimationUtils.loadAnimation(this, R.anim.anim_round_rotate);
		// 设置为线性旋转
		LinearInterpolator interpolator = new LinearInterpolator();
		circle_anim.setInterpolator(interpolator);

		mDeviceAdapter = new DeviceAdapter(this);
		list.setAdapter(mDeviceAdapter);

		mSelectDialog = new SelectDialog(this);
		mSelectDialog.SetListener(new SelectDialog.SelectDialogListener() {
			@Override
			public void bt_positive(int id) {
				switch (id) {
				case -1:// 打开蓝牙
					// enable() returns false when it cannot start turning Bluetooth on. In that
					// case the user is sent to the settings screen instead.
					if (!mBluetoothAdapter.enable()) {
						openSetting();
					}
					break;
				case 0:
					IbluzExtras.startCommand_disconnection(ScanDeviceActivity.this);
					break;
				default:
					break;
				}
			}

			@Override
			public void MyDismiss(int id) {

			}
		});

		mDeviceAdapter
				.setmDeviceAdapterLinster(new DeviceAdapter.DeviceAdapterLinster() {
					@Override
					public void onClick(int i) {
						if (BluetoothEnable()) {
							// Tapping a device in any state other than the connected state 11
							// starts a connect to its address. Tapping the connected device asks
							// to disconnect through dialog id 0.
							if (mDeviceAdapter.getItem(i).getState() != 11) {
								// 连接设备
								IbluzExtras.startCommand_connect(
										ScanDeviceActivity.this,
										mDeviceAdapter
												.getItem(i)
												.getAddress());
								MyToast.makeText(ScanDeviceActivity.this,
										R.string.ble_connect_ing);
							} else {
								mSelectDialog
										.show(R.string.cue_ble_break,
												0);
							}
						}
					}
				});
		mIbluzReceiver = new IbluzReceiver();
		mIbluzReceiver
				.SetOnScanDevice(new OnIbluzLinster.OnScanDeviceLinster() {
					@Override
					public void onFound(DeviceBean mDeviceBean_) {
						// finish sets isDestroy, so reports that arrive after the screen starts
						// closing no longer touch the list.
						if (!isDestroy) {
							// On connection the list shows only that device and the scan animation
							// stops.
							if (mDeviceBean_.getState() == 11) {// 连接上了
								ScanDeviceActivity.this.mDeviceBean = mDeviceBean_;
								mDeviceAdapter.clear();
								mDeviceAdapter.Add(mDeviceBean_);
								scanImage.clearAnimation();
								MyToast.makeText(
										ScanDeviceActivity.this,
										R.string.ble_connect_end);
							} else {
								// After a connection, other reports are dropped until the
								// remembered device itself is reported in another state. That
								// report clears mDeviceBean and is listed, so later devices appear
								// again.
								if (mDeviceBean != null) {// 链接过设备
									if (mDeviceBean.getAddress().equals(
											mDeviceBean_.getAddress())) {// 是连接的设备那么更新列表
										mDeviceBean = null;
										mDeviceAdapter.Add(mDeviceBean_);
									}
								} else {
									mDeviceAdapter.Add(mDeviceBean_);
								}
							}
						}
					}
				});
		mIbluzReceiver.SetOnSendLinster(new OnIbluzLinster.OnSendLinster() {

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
			public void GetUUID(String Uuid) {
			}

			@Override
			public void FM(int m_Frequencybuffer) {

			}

			@Override
			public void TimeOut(int timer) {

			}

		});
		// The receiver is started only after both listeners are set.
		mIbluzReceiver.init(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Scanning restarts on every resume, including the first after onCreate, but the spin
		// animation starts only from the button.
		IbluzExtras.startCommand_scan(this);

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void finish() {
		isDestroy = true;
		super.finish();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mIbluzReceiver.onDestroy();
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_scan:
			// The old entries are cleared first, so only devices from the new scan are listed.
			mDeviceAdapter.clear();
			IbluzExtras.startCommand_scan(ScanDeviceActivity.this);
			scanImage.startAnimation(circle_anim);
			break;

		default:
			break;
		}
	}

}
