/*
 * Connects the app's music service to a Bluetooth speaker. han_connect restarts discovery until a
 * device accepted by ScanDevice.isMyDevice connects. A BluzManager is then built, and its ready
 * callback registers listeners for USB hotplug, mode and playback events, which become
 * MusicBroadcast and IbluzBroadcast calls. Playback commands go to the IMusicManager, first
 * requesting device mode 2 when the last reported mode is 0. The fields Myplay, BLE_mode, onReady,
 * myid and mMusicEntry carry device state between callbacks and commands, while delayed handler
 * messages time scanning, the playlist-load timeout and mode switches. A once-per-second runnable
 * publishes progress, polls voltage and advances OutTimer, which SetTime turns into saved location
 * records and TimeOut broadcasts.
 */
package com.tortanix.ibluz;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.actions.ibluz.factory.IBluzDevice;
import com.actions.ibluz.manager.BluzManager;
import com.actions.ibluz.manager.BluzManagerData;
import com.actions.ibluz.manager.IMusicManager;
import com.tortanix.bdmap_tool.BleLocationBean;
import com.tortanix.db.IbluzBean_db;
import com.tortanix.findcar.MyAlarm;
import com.tortanix.main.MainActivity_iflyte;
import com.tortanix.music.local.MusicBroadcast;
import com.tortanix.music.service.MusicService;
import com.tortanix.tool.Logger;
import com.tortanix.tool.MyPreference;
import com.tortanix.tool.MyToast;

import java.util.ArrayList;

public class IbluzConnecti implements IBluzDevice.OnConnectionListener, MyIbluzSend.MyIbluzSendListener {
	private IBluzDevice mIBluzDevice;
	private IbluzBroadcast mIbluzBroadcast;
	private BluzManager mBluzManager;
	private MusicService mMusicService;
	private MusicBroadcast mMusicBroadcast;
	private MyPreference mMyPreference;
	private IbluzMusic mIbluzMusic;
	private MyIbluzSend mMyIbluzSend;
	private IMusicManager mMusicManger;// 音乐控制
	private BluzManagerData.MusicEntry mMusicEntry;// 当前音乐
	/**
	 * Play state from onStateChanged, or 2 after any mode other than 2. isPlaying treats every
	 * value but 2 as playing, while the listeners show play only for 1.
	 */
	private int Myplay = 2;
	/**
	 * Last mode from onModeChanged. Mode 2 is the U-disk mode, and while it is 0 the playback
	 * commands request mode 2 first.
	 */
	private int BLE_mode = 0;
	private final Handler mHandler = new Handler();
	/**
	 * False while a USB playlist is loading. During that time getData and the hotplug path
	 * broadcast a null list instead of songs.
	 */
	private Boolean onReady = true;
	/**
	 * One-based track chosen by play() while the device was in mode 0. The next onModeChanged(2)
	 * with an existing music manager selects it and resets this to -1.
	 */
	private int myid = -1;
	/**
	 * Last USB state from onUhostChanged. setMode(2) only starts a U-disk load when this is true.
	 */
	private Boolean isUhost = false;
	/**
	 * OutTimer counts from Timer_Start up to Timer_Out once per second while connected. Timer_End
	 * marks the disconnected state.
	 */
	public static int Timer_Start = 0;
	public static int Timer_Out = 3;
	public static int Timer_End = 20;
	private int ScanTime = 5000;
	public BluetoothDevice Connected_device;
	/**
	 * Field initialisers run before this body, so han_connect already exists. Even with a delay of
	 * 0, the first discovery runs on a later turn of its looper, after the helpers below are set.
	 */
	public IbluzConnecti(MusicService musicService, IBluzDevice ibluzdevice, IbluzBroadcast ibluzbroadcast) {
		mMusicService = musicService;
		mIBluzDevice = ibluzdevice;
		mIbluzBroadcast = ibluzbroadcast;
		han_connect.removeMessages(1010);
		han_connect.sendEmptyMessageDelayed(1010, 0);
		mMusicBroadcast = new MusicBroadcast(musicService);
		mIbluzMusic = new IbluzMusic(mMusicBroadcast, musicService);
		mMyIbluzSend = new MyIbluzSend(mMusicService, this);
		mMyPreference = new MyPreference(mMusicService);
		
	}

	/**
	 * Hands the UUID query to MyIbluzSend with the current manager, which stays null until a
	 * device has connected.
	 */
	public void SendUUID() {
		mMyIbluzSend.QureyUUID(mBluzManager);
	}

	/**
	 * Ignored before a device connects and after MyDisconnected clears the manager.
	 */
	public void setDevFmReqValue(int freqValue) {
		if (mBluzManager != null)
			mMyIbluzSend.setDevFmReqValue(mBluzManager, freqValue);
	}

	private BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();

	// Periodically restarts device discovery until a device connects
	Handler han_connect = new Handler() {
		// Removing message 1010 before resending keeps only one scan pending. Scanning repeats
		// every ScanTime ms until onConnected removes it.
		public void handleMessage(Message msg) {
			Logger.info("ibluz", "han_connect");
			super.handleMessage(msg);
			mIBluzDevice.startDiscovery();
			han_connect.removeMessages(1010);
			han_connect.sendEmptyMessageDelayed(1010, ScanTime);
		}
	};

	/**
	 * Re-announces the current device with the same state 11 that onConnected sends. Does nothing
	 * when no device is connected.
	 */
	public void getDevice() {
		if (Connected_device != null) {
			DeviceBean mDeviceBean = new DeviceBean();
			mDeviceBean.setAddress(Connected_device.getAddress());
			mDeviceBean.setName(Connected_device.getName());
			mDeviceBean.setState(11);
			mIbluzBroadcast.onFound(mDeviceBean);
		}
		
	}

	@Override
	public void onConnected(BluetoothDevice device) {
		Logger.info("ibluz", "onConnected");
		if (ScanDevice.isMyDevice(device)) {
			// SetTime(0) always passes its guard because the new value is not Timer_End. It stores
			// 0 and broadcasts TimeOut(0) without saving a location, restarting the countdown.
			SetTime(Timer_Start);
			MyAlarm.cancel(mMusicService);
			han_connect.removeMessages(1010);
			// Starts the once-per-second publish loop. MyDisconnected removes it.
			mHandler.post(mPublishRunnable);
			Connected_device = device;
			mMusicService.DeviceChange();
			DeviceBean mDeviceBean = new DeviceBean();
			mDeviceBean.setAddress(device.getAddress());
			mDeviceBean.setName(device.getName());
			mDeviceBean.setState(11);
			mIbluzBroadcast.onFound(mDeviceBean);
			// Listeners are registered only in onReady, so mode and playback events are not
			// handled until the manager reports ready.
			mBluzManager = new BluzManager(mMusicService, mIBluzDevice,
					new BluzManagerData.OnManagerReadyListener() {
						@Override
						public void onReady() {
							if (mBluzManager != null) {
								mBluzManager.setSystemTime();
								mBluzManager
										.setOnMessageListener(new BluzManagerData.OnMessageListener() {
											@Override
											public void onToast(int resid) {
												Toast.makeText(mMusicService,
														resid,
														Toast.LENGTH_LONG)
														.show();
											}

											@Override
											public void onDialog(int titleid,
													int msgid,
													BluzManagerData.CallbackListener listener) {
											}

											@Override
											public void onCancel() {
											}
										});
								mBluzManager
										.setOnHotplugChangedListener(new BluzManagerData.OnHotplugChangedListener() {
											@Override
											public void onUhostChanged(
													boolean connected) {
												Logger.info("ibluz",
														"onUhostChanged="
																+ connected);
												isUhost = connected;
												// USB removed: the music manager and entry are
												// dropped, the list and database are cleared and the
												// emptied list is broadcast. The service is reset if
												// it was showing this source (mode 3).
												if (!connected) {
													Logger.info("ibluz",
															"onUhostChanged");
													mMusicManger = null;
													mMusicEntry = null;
													mIbluzMusic.clean();
													IbluzBean_db
															.deleteAll(mMusicService);
													mMusicBroadcast
															.onMusicList(
																	3,
																	mIbluzMusic
																			.getPList());
													if (mMusicService.getMode() == 3) {
														mMusicService.Reset();
													}
												} else {
													// USB inserted: the load is marked pending with a 25
													// s timeout (10000 + 15000), a null list signals
													// loading, and mode 2 is requested after 1 s through
													// han_usb.
													mIbluzMusic.clean();
													IbluzBean_db
															.deleteAll(mMusicService);
													onReady = false;
													han_onReady
															.removeMessages(9090);
													han_onReady
															.sendEmptyMessageDelayed(
																	9090,
																	10000 + 15000);
													mMusicBroadcast
															.onMusicList(
																	3,
																	null);
													han_usb.sendEmptyMessageDelayed(
															9090,
															1000);
												}
											}

											@Override
											public void onUSBSoundChanged(
													boolean connected) {
											}

											@Override
											public void onLineinChanged(
													boolean connected) {
											}

											@Override
											public void onCardChanged(
													boolean connected) {
											}
										});
								mBluzManager
										.setOnGlobalUIChangedListener(new BluzManagerData.OnGlobalUIChangedListener() {
											public void onVolumeChanged(
													int volume, boolean mute) {
											};

											@Override
											public void onEQChanged(int type) {
											}

											@Override
											public void onModeChanged(int mode) {
												// Stored before branching, so later playPause, next
												// and play calls see the device's current mode.
												BLE_mode = mode;
												Logger.info("ibluz", "mode="
														+ mode);
												if (mode == 2) {
													mMusicService
															.setMode(3);
													mMusicBroadcast
															.onMusicModeUpdate(mMusicService
																	.getMode());
													if (mMusicManger == null) {
														// Built only the first time mode 2 is reported, or
														// after han_setMode or setMode cleared it, so
														// listeners are attached once per manager.
														mMusicManger = mBluzManager
																.getMusicManager(new BluzManagerData.OnManagerReadyListener() {
																	@Override
																	public void onReady() {
																		// Ready in time: the load timeout is cancelled, with or
																		// without songs.
																		onReady = true;
																		if (mMusicManger != null) {
																			// With songs, IbluzMusic.Start reads them from the
																			// manager, and a null list is broadcast as during
																			// loading. With no songs, an empty list is broadcast
																			// and the service reset.
																			if (mMusicManger
																					.getPListSize() > 0) {
																				han_onReady
																						.removeMessages(9090);
																				mIbluzMusic
																						.Start(mMusicManger);
																				mMusicBroadcast
																						.onMusicList(
																								3,
																								null);
																			} else {
																				han_onReady
																						.removeMessages(9090);
																				mMusicBroadcast
																						.onMusicList(
																								3,
																								new ArrayList<BluzManagerData.PListEntry>());
																				if (mMusicService
																						.getMode() == 3) {
																					mMusicService
																							.Reset();
																				}
																			}
																		} else {
																			han_onReady
																					.removeMessages(9090);
																			mMusicBroadcast
																					.onMusicList(
																							3,
																							new ArrayList<BluzManagerData.PListEntry>());
																		}
																	}
																});
														mMusicManger
																.setOnMusicEntryChangedListener(new BluzManagerData.OnMusicEntryChangedListener() {
																	@Override
																	public void onChanged(
																			BluzManagerData.MusicEntry mMusicEntry) {
																		Logger.info(
																				"ibluz",
																				"onChanged");
																		// The entry index is one-based. For index 3 the
																		// check needs at least 3 items and then updates
																		// element 2's album.
																		if (mIbluzMusic
																				.getPList()
																				.size() >= mMusicEntry.index) {
																			mIbluzMusic
																					.getPList()
																					.get(mMusicEntry.index - 1).album = mMusicEntry.album;
																		}
																		// The list is re-broadcast only when it is
																		// non-empty.
																		if (mIbluzMusic
																				.getPList()
																				.size() > 0) {
																			mMusicBroadcast
																					.onMusicList(
																							3,
																							mIbluzMusic
																									.getPList());
																		}
																		// The parameter shadows the field, hence the
																		// qualified name.
																		IbluzConnecti.this.mMusicEntry = mMusicEntry;
																		mMusicBroadcast
																				.onChange(
																						3,
																						IbluzConnecti.this.mMusicEntry.index,
																						getPListEntry(mMusicEntry));
																		// Myplay is the latest state from onStateChanged and
																		// decides whether the track is shown as playing or
																		// paused.
																		if (Myplay == 1) {
																			mMusicService
																					.showPlay(mMusicEntry);
																		} else {
																			mMusicService
																					.showPause(mMusicEntry);
																		}
																	}
																});
														mMusicManger
																.setOnMusicUIChangedListener(new BluzManagerData.OnMusicUIChangedListener() {
																	@Override
																	public void onStateChanged(
																			int state) {
																		Logger.info(
																				"ibluz",
																				"play="
																						+ state);
																		// Stored for isPlaying and playPause, which read it
																		// instead of asking the device.
																		Myplay = state;
																		if (Myplay == 1) {
																			mMusicBroadcast
																					.onPlayerStart(3);
																			// The service notification is touched only when the
																			// service is on this source (mode 3) and an entry is
																			// known.
																			if (mMusicEntry != null
																					&& mMusicService
																							.getMode() == 3)
																				mMusicService
																						.showPlay(mMusicEntry);
																		} else {
																			mMusicBroadcast
																					.onPlayerPause(3);
																			if (mMusicEntry != null
																					&& mMusicService
																							.getMode() == 3)
																				mMusicService
																						.showPause(mMusicEntry);
																		}
																	}

																	@Override
																	public void onLoopChanged(
																			int loop) {

																	}
																});
													} else {
														// The manager already exists, so a track requested
														// by play() in mode 0 is selected now that mode 2
														// has arrived.
														if (myid > 0) {
															mMusicManger
																	.select(myid);
															myid = -1;
														}

													}
												} else {
													// 切换模式
													Myplay = 2;
													// Any mode other than 2 is treated as paused for
													// this source.
													mMusicBroadcast
															.onPlayerPause(3);
													if (mMusicEntry != null
															&& mMusicService
																	.getMode() == 3)
														mMusicService
																.showPause(mMusicEntry);
												}
											}

											@Override
											public void onBatteryChanged(
													int level, boolean charging) {
											}
										});
							}
						}
					});
		}
	}

	public void MyConnected(BluetoothDevice device) {

	}

	/**
	 * All teardown is in MyDisconnected, which SetTime also calls when the adapter is off.
	 */
	@Override
	public void onDisconnected(BluetoothDevice device) {
		Logger.info("ibluz", "onDisconnected");
		MyDisconnected(device);
	}

	/**
	 * Load timeout, message 9090, armed for 25 s on USB insert or 10 s by setMode(2) and
	 * han_setMode. It is cancelled when the music manager reports ready. When it fires with songs
	 * but the service in mode 3, the device is sent to mode 0 and the service reset. An empty or
	 * missing list is broadcast as empty.
	 */
	Handler han_onReady = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			onReady = true;
			if (mMusicManger != null) {
				if (mMusicManger.getPListSize() > 0) {
					if (mMusicService.getMode() == 3) {
						mBluzManager.setMode(0);
						mMusicService.Reset();
					}
				} else {
					mMusicBroadcast.onMusicList(3,
							new ArrayList<BluzManagerData.PListEntry>());
					if (mMusicService.getMode() == 3)
						mMusicService.Reset();
				}
			} else {
				mMusicBroadcast.onMusicList(3,
						new ArrayList<BluzManagerData.PListEntry>());
			}
		}
	};

	/**
	 * Re-sends current list and track state to listeners. A null list while onReady is false means
	 * loading.
	 */
	public void getData() {
		if (mMusicManger != null) {
			mMusicBroadcast.onMusicModeUpdate(mMusicService.getMode());
			Log.e("abc", "getData1=" + mIbluzMusic.getPList());
			if (mIbluzMusic.getPList() != null) {
				if (!onReady)
					mMusicBroadcast.onMusicList(3, null);
				else
					mMusicBroadcast.onMusicList(3,
							mIbluzMusic.getPList());
			} else {
				// The list is null on this path, so null is broadcast just as in the loading case.
				mMusicBroadcast.onMusicList(3,
						mIbluzMusic.getPList());
			}
			// If play() left a pending track, that track is announced. Otherwise the device's
			// current entry is announced.
			if (mMusicService.getMode() == 3
					&& mMusicEntry != null) {
				if (mMusicEntry != null
						&& mIbluzMusic.getPList().size() >= mMusicEntry.index)
					mIbluzMusic.getPList().get(mMusicEntry.index - 1).album = mMusicEntry.album;
				if (myid > 0)
					mMusicBroadcast.onChange(3, myid,
							mIbluzMusic.getPList().get(myid - 1));
				else
					mMusicBroadcast.onChange(3,
							mMusicEntry.index, getPListEntry(mMusicEntry));
			} else if (mMusicService.getMode() == 3) {
				// mMusicEntry is always null on this branch, so the album copy is skipped and
				// onChange gets index 0 and the null that getPListEntry returns for null.
				if (mMusicEntry != null
						&& mIbluzMusic.getPList().size() >= mMusicEntry.index)
					mIbluzMusic.getPList().get(mMusicEntry.index - 1).album = mMusicEntry.album;
				mMusicBroadcast.onChange(3, 0,
						getPListEntry(mMusicEntry));
			}
		} else {
			// Without a music manager the same onReady rule decides between null and the stored
			// list.
			if (!onReady)
				mMusicBroadcast.onMusicList(3, null);
			else
				mMusicBroadcast.onMusicList(3,
						mIbluzMusic.getPList());
		}
	}

	/**
	 * Requests U-disk mode one second after USB insertion. MyDisconnected removes a pending
	 * request.
	 */
	Handler han_usb = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mBluzManager.setMode(2);
		}
	};

	// Switches back into U-disk mode after the device was briefly set to mode 0
	Handler han_setMode = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// Clearing mMusicManger makes the next onModeChanged(2) build a new manager with fresh
			// listeners, while the 10 s timeout guards the load.
			onReady = false;
			mMusicManger = null;
			han_onReady.removeMessages(9090);
			han_onReady.sendEmptyMessageDelayed(9090, 10000);
			mMusicService.setMode(3);
			mMusicBroadcast.onMusicModeUpdate(mMusicService.getMode());
			mBluzManager.setMode(2);
		}
	};

	public void MyDisconnected(BluetoothDevice device) {
		// Cleared first, so the adapter-off check inside SetTime(Timer_End) below does not call
		// this method again.
		Connected_device = null;
		mHandler.removeCallbacks(mPublishRunnable);
		// The delayed mode requests need the manager released below, so they go with it.
		han_usb.removeMessages(9090);
		han_setMode.removeMessages(1010);
		// If the countdown already reached Timer_Out, this only stores 20. If the device
		// disconnects sooner, for example at 1, the location is saved and TimeOut(20) is
		// broadcast.
		SetTime(Timer_End);
		if (mBluzManager != null) {
			mBluzManager.release();
			mBluzManager = null;
			mMusicManger = null;
		}
		if (mIbluzMusic != null) {
			mIbluzMusic.clean();
		}
		// The service reset, device-change notice and emptied list are sent after the manager is
		// released, so listeners see no device data.
		mMusicService.Reset();
		mMusicService.DeviceChange();
		mMusicBroadcast.onMusicList(3,
				mIbluzMusic.getPList());
		DeviceBean mDeviceBean = new DeviceBean();
		mDeviceBean.setAddress(device.getAddress());
		mDeviceBean.setName(device.getName());
		// State 0 announces the loss, where onConnected used 11.
		mDeviceBean.setState(0);
		mIbluzBroadcast.onFound(mDeviceBean);
		// Restarts the scan loop that onConnected stopped.
		han_connect.removeMessages(1010);
		han_connect.sendEmptyMessageDelayed(1010, ScanTime);
	}

	/**
	 * When paused (Myplay 2), mode 2 is requested if needed and play sent. When playing in mode 0,
	 * only mode 2 is requested. Otherwise it pauses.
	 */
	public void playPause() {
		if (mMusicManger != null) {
			if (Myplay == 2) {
				if (BLE_mode == 0) {
					mBluzManager.setMode(2);
				}
				mMusicManger.play();
			} else {
				if (BLE_mode == 0)
					mBluzManager.setMode(2);
				else
					mMusicManger.pause();
			}
		}
	}

	/**
	 * True for every Myplay value except 2, and always false without a music manager.
	 */
	public Boolean isPlaying() {
		if (mMusicManger != null) {
			if (Myplay == 2) {
				return false;
			} else {
				return true;
			}
		} else {
			return false;
		}
	}

	/**
	 * The id is one-based, so id 4 announces list element 3. The track is broadcast before the
	 * device confirms it. In mode 0 the id waits in myid until mode 2 is reported.
	 */
	public void play(int id) {
		if (mMusicManger != null) {
			mMusicBroadcast.onMusicModeUpdate(mMusicService.getMode());
			mMusicBroadcast.onChange(3, id, mIbluzMusic
					.getPList().get(id - 1));
			if (BLE_mode == 0) {
				mBluzManager.setMode(2);
				myid = id;
			} else {
				mMusicManger.select(id);
			}
		}
	}

	/**
	 * Only modes 0 and 2 are acted on. Without a manager, only a request for mode 2 shows a toast.
	 */
	public void setMode(int mode) {
		if (mBluzManager != null) {
			switch (mode) {
			case 0:
				mBluzManager.setMode(mode);
				break;
			case 2:
				mBluzManager.setMode(mode);
				// When the device is already in mode 2, it is switched to 0 and back to 2 after
				// 1500 ms through han_setMode, forcing a fresh mode change and a new music
				// manager. Otherwise the load starts at once with a 10 s timeout. Both paths
				// broadcast a null list meaning loading.
				if (isUhost) {
					if (BLE_mode == 2) {// 蓝牙播放是U盘模式
						mBluzManager.setMode(0);
						han_setMode.removeMessages(1010);
						han_setMode.sendEmptyMessageDelayed(1010, 1500);
					} else {
						onReady = false;
						mMusicManger = null;
						han_onReady.removeMessages(9090);
						han_onReady.sendEmptyMessageDelayed(9090, 10000);
						mMusicService.setMode(3);// 先显示 可以点击
																	// 但是不能播放
						mMusicBroadcast.onMusicModeUpdate(mMusicService
								.getMode());
						mBluzManager.setMode(2);
					}
					mMusicBroadcast.onMusicList(3, null);
				} else {
					MyToast.makeText(mMusicService, "未发现U盘");
				}
				break;
			default:
				break;
			}
		} else {
			if (mode == 2) {
				MyToast.makeText(mMusicService, "蓝牙设备未连接");
			}
		}
	}

	/**
	 * Pauses only if the last state was 1, then moves the device to mode 0 whenever a manager
	 * exists.
	 */
	public void stop() {
		if (mMusicManger != null && Myplay == 1) {
			mMusicManger.pause();
		}
		if (mBluzManager != null) {
			mBluzManager.setMode(0);
		}
	}

	/**
	 * In mode 0 the device is first asked for mode 2, and the command then goes to the music
	 * manager.
	 */
	public void next() {
		if (mMusicManger != null) {
			if (BLE_mode == 0) {
				mBluzManager.setMode(2);
			}
			mMusicManger.next();
		}
	}

	public void previous() {
		if (mMusicManger != null) {
			if (BLE_mode == 0) {
				mBluzManager.setMode(2);
			}
			mMusicManger.previous();
		}
	}

	@Override
	public void short_play() {
		mIbluzBroadcast.short_play();
		Intent i = new Intent(mMusicService, MainActivity_iflyte.class);
		mMyPreference.setIbluz_key(MyIbluzSend.key_short_play);
		i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		mMusicService.startActivity(i);
	}

	@Override
	public void long_play() {
		mIbluzBroadcast.long_play();
		// The unbraced if controls only the inner check, so the logs always run. Playback starts
		// only outside device mode 2, with the service in mode 3 and nothing playing.
		if (BLE_mode != 2)// 不是U盘
			if (mMusicService.getMode() == 3) {
				if (!isPlaying()) {
					playPause();
				}
			}
		Logger.info("ibluz", "BLE_mode=" + BLE_mode);
		Logger.info("ibluz", "mMusicService.getMode()=" + mMusicService.getMode());
		Logger.info("ibluz", "long_play=");
	}

	private static final long TIME_UPDATE = 1000L;

	/**
	 * Reschedules itself every TIME_UPDATE ms. isPlaying guarantees a music manager before the
	 * position is read. OutTimer climbs 0, 1, 2, 3 and then stays at Timer_Out.
	 */
	private Runnable mPublishRunnable = new Runnable() {
		@Override
		public void run() {
			if (isPlaying() && mMusicBroadcast != null)
				mMusicBroadcast.onPublish(3,
						mMusicManger.getCurrentPosition(),
						mMusicManger.getDuration());
			mHandler.postDelayed(this, TIME_UPDATE);
			if (OutTimer < Timer_Out)
				SetTime(OutTimer +=1);
			if(mBluzManager!=null)
				mMyIbluzSend.QureyVoltage(mBluzManager);
		}
	};

	@Override
	public void onVoltage(int m_nVoltage) {
		mIbluzBroadcast.onVoltage(m_nVoltage);
	}

	@Override
	public void GetUUID(String UUID) {
		mIbluzBroadcast.GetUUID(UUID);
	}

	@Override
	public void FM(int FM) {
		// Resetting to Timer_Start restarts the 3-second countdown whenever an FM reply arrives.
		mIbluzBroadcast.FM(FM);
		SetTime(Timer_Start);
	}

	@Override
	public void Ibluznext() {
		// Device next and previous buttons drive the service only when it is not on this source
		// (mode 3).
		if (mMusicService.getMode() != 3)
			mMusicService.next();
	}

	@Override
	public void Ibluzprev() {
		if (mMusicService.getMode() != 3)
			mMusicService.prev();
	}

	public BluzManagerData.PListEntry getPListEntry(
			BluzManagerData.MusicEntry mMusicEntry) {
		BluzManagerData.PListEntry mPListEntry;
		if (mMusicEntry == null)
			mPListEntry = null;
		else {
			mPListEntry = new BluzManagerData.PListEntry();
			mPListEntry.album = mMusicEntry.album;
			mPListEntry.artist = mMusicEntry.artist;
			mPListEntry.genre = mMusicEntry.genre;
			mPListEntry.index = mMusicEntry.index;
			mPListEntry.mimeType = mMusicEntry.mimeType;
			mPListEntry.name = mMusicEntry.name;
			mPListEntry.title = mMusicEntry.title;
		}
		return mPListEntry;
	}
	/**
	 * Starts at Timer_End, the value meaning no connection.
	 */
	public int OutTimer = Timer_End;
	
	private void SetTime(int timer){
		// Skipped only when the counter already sits at Timer_Out and the new value is Timer_End.
		// In every other case the value is stored and TimeOut is broadcast. Reaching 3 or 20 also
		// saves the current time and location as the car record.
		if (OutTimer!=Timer_Out||timer!=Timer_End) {
			OutTimer = timer;
			BleLocationBean mBleLocationDean = new BleLocationBean();
			mBleLocationDean.setTime(System.currentTimeMillis());
			if (timer == Timer_Out || timer == Timer_End) {
				if (mMusicService.getLocation() != null) {
					mBleLocationDean.setLatitude(mMusicService.getLocation().getLatitude());
					mBleLocationDean.setLongitude(mMusicService.getLocation().getLongitude());
					mBleLocationDean.setRadius(mMusicService.getLocation().getRadius());
				} else {
					// Zero coordinates are stored when the service has no location.
					mBleLocationDean.setLatitude(0);
					mBleLocationDean.setRadius(0);
					mBleLocationDean.setLongitude(0);
				}
				mMyPreference.setCarBean(mBleLocationDean);
				// With the adapter off but a device still recorded, the disconnect path runs from
				// here.
				if(!mBluetoothAdapter.isEnabled()&&Connected_device!=null){
					MyDisconnected(Connected_device);
				}
			}
			mIbluzBroadcast.TimeOut(timer);
		} else {
			OutTimer = timer;
		}
	}
}
