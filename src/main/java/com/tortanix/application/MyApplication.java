/*
 * Starts the app's third-party services once per process in onCreate. It then serves as a shared
 * holder for the local track list and for the open activities, which CloseActivity finishes
 * together.
 */
package com.tortanix.application;

import android.app.Activity;
import android.app.Application;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.CoordType;
import com.baidu.mapapi.SDKInitializer;
import com.tortanix.findcar.MyAlarm;
import com.tortanix.music.local.Local_data;
import com.tortanix.mylisten.wxapi.WXEntryActivity;
import com.iflytek.cloud.SpeechUtility;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.ArrayList;
import java.util.List;

public class MyApplication extends Application {
	private List<Local_data> mLocal_List = new ArrayList<Local_data>();
	/**
	 * Filled by setActivity with no duplicate check. CloseActivity finishes each entry and then
	 * empties the list, so a second call finds nothing to finish.
	 */
	private ArrayList<Activity> mActivityList = new ArrayList<Activity>();

	@Override
	public void onCreate() {
		super.onCreate();
		MyAlarm.SendInitAlarm(this);
		BDinti();
		Jpushinti();
		WXEntryActivity.registerApp(MyApplication.this);
		CrashReport.initCrashReport(getApplicationContext(),
				"YOUR_BUGLY_APP_ID", false);
		iflytekInit() ;
	}

	public void CloseActivity() {
		for (Activity activity : mActivityList) {
			activity.finish();
		}
		mActivityList.clear();
	}

	/**
	 * Returns the live list, so changes made through it affect what CloseActivity finishes.
	 */
	public List<Activity> getActivityList() {
		return mActivityList;
	}

	public void setActivity(Activity activity) {
		mActivityList.add(activity);
	}

	/**
	 * Returns the stored list itself, so callers share one instance rather than a copy.
	 */
	public List<Local_data> getmLocal_List() {
		return mLocal_List;
	}

	public void setmLocal_List(List<Local_data> mLocal_List) {
		this.mLocal_List = mLocal_List;
	}
	
	private void iflytekInit() {
		SpeechUtility.createUtility(getApplicationContext(), "appid=" + "YOUR_IFLYTEK_APP_ID");
	}
	private void BDinti() {
		// 在使用SDK各组件之前初始化context信息
		SDKInitializer.initialize(this);
		// 设置使用的坐标类型为BD09LL
		SDKInitializer.setCoordType(CoordType.BD09LL);

	}
	
	private void Jpushinti() {
		JPushInterface.setDebugMode(true); // 设置开启日志
		JPushInterface.init(this); // 初始化 JPush
	}
}
