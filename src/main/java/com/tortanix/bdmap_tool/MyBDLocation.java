/*
 * Runs continuous location updates and a periodic UDP upload for a MusicService. Each fix from the
 * location client is stored and rebroadcast through MusicBroadcast. A timer fires every udp_s ms.
 * Until a config arrives, each tick retries upUser, which starts configManger with the saved
 * login. Once configChange delivers UDP settings, onSaveConfigInfo stores them, starts the UDP API
 * and builds a handler thread; later ticks post there to send the latest location. A downstream
 * logout command clears the push alias and may broadcast a logout.
 */
package com.tortanix.bdmap_tool;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tortanix.jpush.BroadcastTool;
import com.tortanix.music.local.MusicBroadcast;
import com.tortanix.music.service.MusicService;
import com.tortanix.responsebean.Login_Bean;
import com.tortanix.tool.Logger;
import com.tortanix.tool.MyPreference;
import com.tortanix.udp.IfengStarUdpApi;
import com.tortanix.udp.IfengStarUdpCmd;
import com.tortanix.udp.configManger;
import com.tortanix.udp.onUdpResultLinster;
import com.tortanix.url.Paths;

import java.util.Timer;
import java.util.TimerTask;

public class MyBDLocation implements BDLocationListener {
	private LocationClient mLocClient;

	private BDLocation location;
	private MusicBroadcast mMusicBroadcast;
	private String TAG = "BDLocation";
	private MusicService mContext;
	private MyPreference mMyPreference;
	private Login_Bean mLogin_Bean;
	public IfengStarUdpApi m_IfengStarUdpApi = null;
	private configManger m_configManger = null;
	private Timer timer_udp;
	/**
	 * Timer period in milliseconds: 20000 means one tick every 20 s, the first one at once.
	 */
	private int udp_s = 20000;
	private HandlerThread m_threadHeadHandler = null;
	private Handler m_udpHeadHandler = null;

	public MyBDLocation(MusicService service) {
		mContext = service;

		mMyPreference = new MyPreference(mContext);

		mLocClient = new LocationClient(mContext);
		mLocClient.registerLocationListener(this);
		mMusicBroadcast = new MusicBroadcast(mContext);
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);// 打开gps
		option.setCoorType("BD09LL"); // 设置坐标类型
		// After Start the client reports a fix every 3000 ms. The constructor only configures the
		// client and does not start it.
		option.setScanSpan(3000);// 设置发起定位请求的间隔时间为3000ms
		option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
		mLocClient.setLocOption(option);

		m_IfengStarUdpApi = new IfengStarUdpApi(mContext);
		m_configManger = new configManger(mContext, new configManger.onConfigListener() {

			@Override
			public void configChange(configManger.configInfo info) {
				Logger.info(TAG, "configChange");
				onSaveConfigInfo(info);
			}
		});
		m_IfengStarUdpApi.SetUdpResultLinster(new onUdpResultLinster() {

			@Override
			public void UdpDownResultData(int nCmd, String sData) {
				Logger.info(TAG, "UdpDownResultData CMD=" + nCmd);
				if (nCmd == IfengStarUdpCmd.CMD_DOWN.CMD_LOGOUT) {
					// The alias is removed even without a saved login. The logout broadcast goes
					// out only when the loaded bean's state is not already 0, and that bean is
					// then set to 0.
					JPushInterface.deleteAlias(mContext, 0);
					mLogin_Bean = mMyPreference.getLogin_Bean();
					if (mLogin_Bean != null) { 
						if(mLogin_Bean.getLogstate()!=0){
							mLogin_Bean.setLogstate(0);
							BroadcastTool.Log_out(mContext);
						}
					}
				}
			}
		});
		upUser();
		StartTimer();

	}

	public void StartTimer() {
		// Any earlier timer is cancelled first, so calling StartTimer again restarts the schedule
		// instead of adding a second timer.
		cancelTimer();
		if (timer_udp == null) {
			timer_udp = new Timer();
			timer_udp.schedule(new TimerTask() {

				@Override
				public void run() {
					// Runs on the timer's thread. Before any config, each tick retries upUser;
					// afterwards each tick only posts message 1, and the handler thread does the
					// upload.
					if (m_udpHeadHandler != null) {
						m_udpHeadHandler.sendEmptyMessage(1);
					} else {
						upUser();
					}

				}
			}, 0, udp_s);
		}
	}

	public void cancelTimer() {
		if (timer_udp != null) {
			timer_udp.cancel();
			timer_udp = null;
		}
	}

	// 用登录信息启动配置管理
	public void upUser() {
		mLogin_Bean = mMyPreference.getLogin_Bean();
		Logger.info(TAG, "upUser");
		// Does nothing until a login is saved; this is why the timer keeps calling it.
		if (m_configManger != null && mLogin_Bean != null) {
			m_configManger.onStart(mLogin_Bean);
		}
	}

	public void upLocation() {
		if (location != null)
			mMusicBroadcast.onReceiveLocation(location);
	}

	protected void onSaveConfigInfo(configManger.configInfo info) {
		// SaveUdpConfig
		Paths.UDP_IP = info.sUdpIp;
		// The static UDP address is set before startWork is called.
		Paths.UDP_PORT = info.nUdpPort;
		Logger.info(TAG, "onSaveConfigInfo");
		m_IfengStarUdpApi.startWork();
		// Every config change replaces the HandlerThread (the old one quits) and m_udpHeadHandler.
		CreateUdpHeadTread();
	}

	@Override
	public void onReceiveLocation(BDLocation Location) {
		if (Location == null) {
			return;
		}
		location = Location;
		Logger.info(TAG, "Time=" + location.getTime());
		if (location != null)
			mMusicBroadcast.onReceiveLocation(location);
	}

	public void Start() {
		// Starts the client only when it exists and is not already running. Stop mirrors this and
		// stops only a running client.
		if (!(mLocClient == null || mLocClient.isStarted()))
			mLocClient.start();
	}

	public void onDestroy() {
		// Location updates stop first, then UDP work, then the timer that would post heartbeats and
		// the thread that sends them.
		Stop();
		if (m_IfengStarUdpApi != null) {
			m_IfengStarUdpApi.stopWork();
		}
		cancelTimer();
		if (m_threadHeadHandler != null) {
			m_threadHeadHandler.quit();
		}
	}

	public void Stop() {
		if (!(mLocClient == null || !mLocClient.isStarted()))
			mLocClient.stop();
	}

	public BDLocation getLocation() {
		return location;
	}
	/**
	 * Any previous handler thread is quit before a new one starts. The new handler answers every
	 * message the same way, whatever its content.
	 */
	private void CreateUdpHeadTread() {
		if (m_threadHeadHandler != null) {
			m_threadHeadHandler.quit();
		}
		m_threadHeadHandler = new HandlerThread("udpthreadhander");
		m_threadHeadHandler.start();
		m_udpHeadHandler = new Handler(m_threadHeadHandler.getLooper(),
				new Handler.Callback() {

					@Override
					public boolean handleMessage(Message msg) {
						// Sends CMD_GPS only while the login state is 1. It sends the latest fix
						// when a device is connected and null as the location otherwise.
						if (mLogin_Bean != null && mLogin_Bean.getLogstate() == 1) {
							if (mContext.mIbluzManger.mIbluzConnecti.Connected_device != null) {
								m_IfengStarUdpApi.SendUpdCmd(location, IfengStarUdpCmd.CMD_UP.CMD_GPS, null,
										mLogin_Bean.getMacId(),
										mLogin_Bean.getAppCookie());
							} else {
								m_IfengStarUdpApi.SendUpdCmd(null, IfengStarUdpCmd.CMD_UP.CMD_GPS, null,
										mLogin_Bean.getMacId(),
										mLogin_Bean.getAppCookie());
							}
						}
						// Returning false lets Handler fall through to its own handleMessage,
						// which does nothing for this plain Handler.
						return false;
					}
				});
	}
}
