/*
 * Sends commands to a server through UdpSockUpData and polls for replies on a background thread
 * that hands them to a registered listener. startWork launches the loop, which calls
 * ReavDataFromServer about once a second until stopWork clears the flag. Each received buffer is
 * parsed by UdpSockDownData, and its command and data go to onUdpResultLinster. SendUpdCmd calls
 * are synchronized and require a connected network. Before sending, they mark whether the new
 * location's time differs from the previous one.
 */
package com.tortanix.udp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.baidu.location.BDLocation;
import com.tortanix.tool.Logger;

/**
* UDP数据处理
* 
*/
public class IfengStarUdpApi {

	private static final String TAG = IfengStarUdpApi.class.getName();
	private Context m_context = null;
	private Thread m_recv_cmd_thread = null;
	private Runnable m_recv_cmd = null;
	private UdpSockUpData m_upd2ServData = null;
	private UdpSockDownData m_downFromServData = null;
	/**
	 * Loop condition of the receive thread; set by startWork and cleared by stopWork.
	 */
	private boolean m_revThreadRuning = false;

	private onUdpResultLinster m_onUdpResultLinster = null;

	
	public IfengStarUdpApi(Context context) {
		m_context = context;
		m_upd2ServData =new UdpSockUpData(context);
		m_downFromServData = new UdpSockDownData(context);

		m_recv_cmd = new Runnable() {
			@Override
			public void run() {
				while (m_revThreadRuning) {

					try {
						ReavDataFromServer();
					} catch (Exception e) {
					}

					ThreadSleep(1000);
				}
			}
		};
		// Created but never started; startWork replaces it with a fresh Thread before starting,
		// since a Thread object can run only once.
		m_recv_cmd_thread = new Thread(m_recv_cmd);
	}

	/**
	 * 用于发送UDP 命令和附带的数据
	 */
	protected boolean sendUpdData(int nCmd, String sData, String sMacId,
								  String sAppCooke, Boolean state) {

		if(m_upd2ServData == null){
			Logger.info(TAG, "m_upd2ServData == null" );
			return false;
		}
		boolean bReusltOK = false;
		// Cookie and id are stored on the shared sender before the send; any exception is printed
		// and reported as false.
		try {
			m_upd2ServData.SetAppCooke(sAppCooke);
			m_upd2ServData.SetMacId(sMacId);
			// 发送UDP报文
			bReusltOK = m_upd2ServData.SendTransData(nCmd, sData,state);

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		return bReusltOK;
	}

	/**
	 * 开始UDP 业务逻辑操作
	 */
	public void startWork() {

		// The thread is started only when the flag is false. stopWork lets the loop end after its
		// current pass; a loop still in that pass goes on, one that has ended gets a new thread.
		if (m_revThreadRuning == false) {
			m_revThreadRuning = true;
			if (!m_recv_cmd_thread.isAlive()) {
				m_recv_cmd_thread = new Thread(m_recv_cmd);
				m_recv_cmd_thread.start();
			}
		}

	}

	/**
	 * 停止UDP 业务逻辑操作
	 */
	public void stopWork() {
		m_revThreadRuning = false;
	}

	/**
	 * 发送cmd和 附带的数据
	 */
	public  void SendUpdCmd(BDLocation location,int nCmd, String sMacId,
			String sAppCooke) {

		// Delegates with null data.
		SendUpdCmd(location,nCmd,null,sMacId,sAppCooke);
	}
	
	/**
	 * 发udp的cmd命令数据的过程同步执行，避免 同一时间出现数据错乱，串包
	 * @return true 数据发送成功
	 */
	public synchronized boolean SendUpdCmd(BDLocation location,int nCmd, String sData, String sMacId,
			String sAppCooke) {
		
		// With no connected network nothing is sent, and the stored location stays unchanged.
		if (!IsConnectNet()) {
			Logger.info(TAG, "IsConnectNet == false");
			return false;
		}

		boolean bSendReulst = false;
		
		Boolean state = false;
		// state is true only when both the previous and the new location exist and their times
		// differ; the first send or a null location gives false.
		if(m_upd2ServData.GetBDLocation() != null && location != null){
			if(!m_upd2ServData.GetBDLocation().getTime().equals(location.getTime())){
				state=true;
			}
		}
		
		Logger.info(TAG,  "state=" + state);
		
		// The new location, even a null one, becomes the previous one for the next comparison.
		m_upd2ServData.SetBDLocation(location);
		bSendReulst = sendUpdData(nCmd,sData,sMacId, sAppCooke,state);
		 
		
		return bSendReulst;
	}

	/*
	 * 注册UDP回调接口
	 */
	public void SetUdpResultLinster(onUdpResultLinster UdpResultLinster) {
		m_onUdpResultLinster = UdpResultLinster;
	}


	/**
	 * 接收数据
	 */
	private void ReavDataFromServer() {

		// A null buffer means nothing arrived, and this pass ends.
		byte[] revBuf =	m_upd2ServData.RevData();

		if (revBuf != null) {
			if (m_downFromServData == null) {
				m_downFromServData = new UdpSockDownData(m_context);
			}

			try {

				// Only buffers that ParaData accepts reach the listener; others are logged, and
				// exceptions are printed so the loop keeps running.
				if (m_downFromServData.ParaData(revBuf)) {
					
					int nCmd = m_downFromServData.GetParaCmd();
					String sData = m_downFromServData.GetCurRevData();
					
					
					if(m_onUdpResultLinster != null){
						// Runs on the receive thread, not the main thread, so a listener that
						// touches the UI has to post to the main thread.
						m_onUdpResultLinster.UdpDownResultData(nCmd,sData);
					}
					
					Logger.info(TAG, "recevice udpdata nCmd=[" + nCmd  
							+ "]  sData=[" +sData +"]");
				} else {
					Logger.info(TAG, "recevice err upd  data");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
		
		

	}

	/**
	 * An interrupt is printed and swallowed, so it doesn't end the loop; only the flag does.
	 */
	private void ThreadSleep(long nTime) {
		try {
			Thread.sleep(nTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}

	}

	/**
	 * 判断网络
	 * 
	 */
	public boolean IsConnectNet() {

		boolean bConnectNet = false;
		if (m_context != null) {
			ConnectivityManager manager = (ConnectivityManager) m_context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			if (manager != null) {
				// True as soon as any network reports CONNECTED; the loop stops at the first one.
				NetworkInfo[] infos = manager.getAllNetworkInfo();
				if (infos != null) {
					for (int i = 0; i < infos.length; i++) {
						if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
							bConnectNet = true;
							break;
						}
					}
				}
			}
		}

		return bConnectNet;
	}

	/**
	 * udp 发送数据的工作线程
	 */
	public class UdpWorkThread extends Thread {
		int nCmd;
		String sParam;
		String sMacId;
		String sAppCooke;

		public UdpWorkThread(int nCmd, String sParam, String sMacId,
				String sAppCooke) {
			this.nCmd = nCmd;
			this.sParam = sParam;
			this.sMacId = sMacId;
			this.sAppCooke = sAppCooke;
		}

		@Override
		public void run() {
			super.run();

			// Sends with state always false; the result is only logged, so the starter gets no
			// outcome.
			boolean bSendReulst = sendUpdData(nCmd, sParam, sMacId, sAppCooke,false);

			Logger.info(TAG, "sendUpdData ==" + bSendReulst);

		}
	}
}
