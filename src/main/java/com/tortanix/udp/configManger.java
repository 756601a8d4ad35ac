/*
 * Polls the server for device configuration until a usable answer arrives, then passes it to a
 * listener. onStart arms a Handler loop that posts an asynchronous request while running and while
 * a network is connected. response parses the reply, and if doParaConfigInfo accepts it, stops the
 * loop and clears pending messages. onDestory stops the loop and drops the listener and service.
 */
package com.tortanix.udp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;

import com.tortanix.music.service.MusicService;
import com.tortanix.requestbean.GetTargetConfigBean;
import com.tortanix.responsebean.Login_Bean;
import com.tortanix.tool.Logger;
import com.tortanix.url.MyUrl;
import com.tortanix.url.UrlTool;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class configManger implements UrlTool.IBtnUrl {
	MyUrl mMyUrl;
	boolean m_bRuning = false;
	MusicService m_Service;
	onConfigListener m_listener;
	protected String TAG = "configManger";
	/**
	 * Each message re-posts itself: after 5 s if the request threw, otherwise after 60 s,
	 * including when no network is up. Once m_bRuning is false, the message is consumed and the
	 * loop ends.
	 */
	Handler m_handler = new Handler(new Handler.Callback() {

		@Override
		public boolean handleMessage(Message msg) {
			boolean bRet = false;
			if (!m_bRuning) {
				bRet = true;
				return bRet;
			} else {
				boolean bNetConect = IsNetConnect(m_Service);
				if (bNetConect) {

					boolean bScuess = reqDevConfig();
					if (!bScuess) {
						m_handler.sendEmptyMessageDelayed(0, 5000);
						return bRet;
					}
				}
				m_handler.sendEmptyMessageDelayed(0, 1*60*1000);
			}

			return bRet;
		}

	});

	public class configInfo {
		public String sCenterPhone;// 客服中心电话
		public String sUdpIp;// UDP服务器IP
		public int nUdpPort;// UDP端口
	}

	public interface onConfigListener {
		public abstract void configChange(configInfo para);
	}

	public configManger(MusicService Service, onConfigListener listener) {
		m_Service = Service;
		m_listener = listener;
		mMyUrl = new MyUrl(Service, this);

	}
	private Login_Bean mLogin_Bean;
	/**
	 * This must run before any request, since reqDevConfig reads the cookie from this bean. A
	 * repeat call while running only replaces the bean.
	 */
	public void onStart(Login_Bean m_Login_Bean) {
		Logger.info("BDLocation", "onStart");
		mLogin_Bean=m_Login_Bean;
		if (!m_bRuning) {

			m_bRuning = true;
			m_handler.sendEmptyMessageDelayed(0, 100);
		}
	}

	public void onDestory() {
		m_bRuning = false;
		m_listener = null;
		m_Service = null;
	}

	/**
	 * Returns true if any network the system reports is connected, and false for a null context,
	 * as after onDestory.
	 */
	private boolean IsNetConnect(Context context) {
		boolean bConnect = false;
		if (context != null) {
			ConnectivityManager manager = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				NetworkInfo[] info = manager.getAllNetworkInfo();
				if (info != null) {
					for (int i = 0; i < info.length; i++) {
						if (info[i].getState() == NetworkInfo.State.CONNECTED) {
							bConnect = true;
							break;
						}
					}
				}
			}
		}
		return bConnect;
	}

	protected boolean doParaConfigInfo(JSONObject sJsonData)
			throws JSONException {
		boolean bRet = false;

		if (sJsonData != null && sJsonData.has("callCenterPhone")
				&& sJsonData.has("srv1Ip") && sJsonData.has("srv1Port")) {
			configInfo info = new configInfo();
			info.nUdpPort = sJsonData.getInt("srv1Port");
			info.sCenterPhone = sJsonData.getString("callCenterPhone");
			info.sUdpIp = sJsonData.getString("srv1Ip");

			// 忽略内网地址
			if (info.nUdpPort >= 0 && !info.sUdpIp.matches(
					"(10|192\\.168|172\\.(1[6-9]|2[0-9]|3[01]))\\..*")) {

				// Acceptance still counts as success when no listener is set, so polling stops
				// either way.
				if (m_listener != null) {
					m_listener.configChange(info);
				}
				bRet = true;
			}

		}
		return bRet;

	}

	@Override
	public void error(int code, String tag) {
		
	}

	@Override
	public void response(HashMap<String, Object> result) {
		try {
			boolean bScuess = doParaConfigInfo(new JSONObject((String) result
					.get("sJsonData")));
			if (bScuess) {
				Logger.info(TAG, "doParaConfigInfo---ok");
				m_bRuning = false;
				m_handler.removeMessages(0);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	protected boolean reqDevConfig() {
		// True means only that the post started. The answer comes later through response or error,
		// and error leaves polling running at the 60 s interval.
		boolean bRet = true;
		// 获取配置信息
		GetTargetConfigBean mGetTargetConfigBean = new GetTargetConfigBean();
		mGetTargetConfigBean.setAppCookie(mLogin_Bean.getAppCookie());
		try {
			mMyUrl.MyPostAsyn(mGetTargetConfigBean);
		} catch (Exception e) {
			e.printStackTrace();
			bRet = false;
		}
		return bRet;

	}
}
