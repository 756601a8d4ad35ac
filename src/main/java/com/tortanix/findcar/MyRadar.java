/*
 * Draws a pulsing radar circle on a Baidu map around a given Circle overlay. A Timer raises a
 * radius value by 0.05 every 40 ms, from 0 up to 3.0, and then starts it again from 0. Each step
 * is posted to a Handler, which scales the value by a zoom-dependent factor and fades the fill as
 * the circle grows. StartCirTimer restarts the animation, cancelCirTimer stops it, and onDestroy
 * drops the map references so that later messages do nothing.
 */
package com.tortanix.findcar;

import android.graphics.Color;
import android.os.Handler;
import android.os.Message;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.Circle;

import java.util.Timer;
import java.util.TimerTask;

public class MyRadar {
	private Timer MycirTiem;
	private int mincirRadius = 0;
	private float MycirRadius = 0;
	private float MaxcirRadius = 3.0f;

	private int CirColor_r = 42;
	private int CirColor_g = 0x8e;
	private int CirColor_b = 0xfe;
	private float CirColorA = 170;

	private BaiduMap mBaiduMap;
	// 位置
	private Circle m_cir_carloc;
	private int[] Myzooms = { 2, 5, 10, 20, 50, 100, 200, 500, 1000, 2000,
			5000, 10000, 20000, 25000, 50000, 100000, 500000, 1000000, 2000000,
			2000000 };// 地图缩放大小
	private float Myzoom = 22f;
	
	public MyRadar(BaiduMap mBaiduMap,Circle m_cir_carloc){
		this.mBaiduMap=mBaiduMap;
		this.m_cir_carloc=m_cir_carloc;
	}
	/**
	 * 启动雷达
	 */
	public void StartCirTimer() {
		// Stopping any earlier timer first keeps repeated starts from running two timers on the
		// same radius.
		cancelCirTimer();
		MycirTiem = new Timer();
		MycirTiem.schedule(new TimerTask() {

			@Override
			public void run() {
				if (MycirRadius < MaxcirRadius) {
					MycirRadius += 0.05;
				} else {
					MycirRadius = mincirRadius;
				}
				Message mes = new Message();
				mes.obj = MycirRadius;
				han_cir.sendMessage(mes);
			}
		}, 0, 40);
	}
	/**
	 * 执行雷达动画
	 */
	Handler han_cir = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (m_cir_carloc != null && mBaiduMap != null) {
				// Alpha falls as the radius grows: a radius of 1.5 gives 170*(1.5/3.0) = 85, and
				// at 3.0 it reaches 0, so the fill colour is not updated then.
				int alpha = (int) (CirColorA * ((MaxcirRadius - (Float) msg.obj)
						* 1.0 / MaxcirRadius));
				float zoom = mBaiduMap.getMapStatus().zoom;
				// The factor is chosen by how far the zoom is below 22. At zoom 19 the index is 3,
				// which gives 20, so a radius of 1.5 becomes 30.
				float scale = Myzooms[(int) (Myzoom - zoom)];
				int Radius = (int) ((Float) msg.obj * scale);
				m_cir_carloc.setRadius(Radius);
				if (alpha > 0) {
					m_cir_carloc.setFillColor(Color.argb(alpha, CirColor_r,
							CirColor_g, CirColor_b));
				}
			}
		};
	};

	public void onDestroy() {
		m_cir_carloc=null;
		mBaiduMap=null;
	}

	/**
	 * 取消雷达
	 */
	public void cancelCirTimer() {
		if (MycirTiem != null) {
			MycirTiem.cancel();
			MycirTiem = null;
		}
	}

}
