/*
 * Schedules and handles a two-stage reminder with AlarmManager. The target time is stored in
 * MyPreference. If more than ten minutes remain, an "ing" broadcast is set ten minutes early, and
 * its receipt schedules the "end" broadcast for the remaining ten minutes. Every alarm uses the
 * same action and request code, so scheduling again replaces the previous alarm.
 */
package com.tortanix.findcar;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.tortanix.mylisten.R;
import com.tortanix.tool.MyPreference;

public class MyAlarm extends BroadcastReceiver {
	public static final String ACTION_SEND = "com.tortanix.MyAlarm.ACTION_SEND";
	public static final String ACTION_SEND_TYPE = "com.tortanix.MyAlarm.ACTION_SEND_TYPE";
	/**
	 * Ten minutes in milliseconds (600000).
	 */
	public static final long ingTime = 1000*60*10;
	public static final int ACTION_SEND_ing = 101;
	public static final int ACTION_SEND_end = 102;

	/**
	 * A 30-minute delay stores now+30min and schedules an "ing" broadcast at now+20min; onReceive
	 * then calls this with 10 minutes, which schedules "end" at now+30min. A delay of ten minutes
	 * or less schedules "end" directly.
	 */
	public static void SendAlarm(Context mContext, long DelayTime) {
		MyPreference myMyPreference = new MyPreference(mContext);
		myMyPreference.setAlarmTime(System.currentTimeMillis() + DelayTime);
		Intent intent = new Intent(ACTION_SEND);
		if (DelayTime <= MyAlarm.ingTime) {
			intent.putExtra(MyAlarm.ACTION_SEND_TYPE, MyAlarm.ACTION_SEND_end);
		} else {
			DelayTime = DelayTime - MyAlarm.ingTime;
			intent.putExtra(MyAlarm.ACTION_SEND_TYPE, MyAlarm.ACTION_SEND_ing);
		}
		// FLAG_UPDATE_CURRENT swaps in the new type extra on the shared PendingIntent, and cancel
		// clears any earlier schedule before setting the new one.
		PendingIntent sendIntent = PendingIntent.getBroadcast(mContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sendIntent);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			am.setExact(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
					+ DelayTime, sendIntent);
		} else {
			am.set(AlarmManager.RTC_WAKEUP, System.currentTimeMillis()
					+ DelayTime, sendIntent);
		}
	}

	/**
	 * Builds the same action and request code as when scheduling, which matches the pending alarm
	 * so it can be cancelled; then drops the stored time.
	 */
	public static void cancel(Context mContext){
		Intent intent = new Intent(ACTION_SEND);
		PendingIntent sendIntent = PendingIntent.getBroadcast(mContext, 0,
				intent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager am = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		am.cancel(sendIntent);
		MyPreference myMyPreference = new MyPreference(mContext);
		myMyPreference.remoAlarmTime();
	}

	/**
	 * Rebuilds the schedule from the stored target time. A time already past is removed. Otherwise
	 * the same ten-minute split as SendAlarm is applied, but to the absolute stored time rather
	 * than to a delay.
	 */
	public static void SendInitAlarm(Context mContext) {
		MyPreference myMyPreference = new MyPreference(mContext);
		long Time = myMyPreference.getAlarmTime();
		if(Time <= System.currentTimeMillis()){
			myMyPreference.remoAlarmTime();
		}else{
			Intent intent = new Intent(ACTION_SEND);
			if (Time-System.currentTimeMillis() <= MyAlarm.ingTime) {
				intent.putExtra(MyAlarm.ACTION_SEND_TYPE, MyAlarm.ACTION_SEND_end);
			} else {
				intent.putExtra(MyAlarm.ACTION_SEND_TYPE, MyAlarm.ACTION_SEND_ing);
				Time = Time - MyAlarm.ingTime;
			}
			PendingIntent sendIntent = PendingIntent.getBroadcast(mContext, 0,
					intent, PendingIntent.FLAG_UPDATE_CURRENT);
			AlarmManager am = (AlarmManager) mContext
					.getSystemService(Context.ALARM_SERVICE);
			am.cancel(sendIntent);
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				am.setExact(AlarmManager.RTC_WAKEUP, Time, sendIntent);
			} else {
				am.set(AlarmManager.RTC_WAKEUP, Time, sendIntent);
			}
		}
	}
	
	/**
	 * The content text depends on the type; for any other type the bundle has no content.
	 */
	private void showNotifActy(int nNotId, Context context) {
		Intent intent = new Intent();
		intent.setClass(context, AlarmClockAty.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		Bundle bundle = new Bundle(); 
		bundle.putString("title", context.getString(R.string.findcar));
		if(nNotId==MyAlarm.ACTION_SEND_end){
			bundle.putString("content", context.getString(R.string.findcar_clock_immediately));
		}else if(nNotId==MyAlarm.ACTION_SEND_ing){
			bundle.putString("content", context.getString(R.string.findcar_clock_tenleft));
		}
		bundle.putInt("id", nNotId);
		intent.putExtras(bundle);
		context.startActivity(intent);
	}
	
	public static AlarmManager.AlarmClockInfo  GetClockInfo(Context mContext){
		AlarmManager am = (AlarmManager) mContext
				.getSystemService(Context.ALARM_SERVICE);
		return am.getNextAlarmClock();
	}

	/**
	 * The stored time is removed first; for "ing", SendAlarm stores the new ten-minute target
	 * before the activity opens. A missing type extra is treated as "end".
	 */
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (ACTION_SEND.equals(action)) {
			int nNotId = intent.getIntExtra(ACTION_SEND_TYPE, ACTION_SEND_end);
			MyPreference myMyPreference = new MyPreference(context);
			myMyPreference.remoAlarmTime();
			if(ACTION_SEND_ing == nNotId){
				SendAlarm(context,MyAlarm.ingTime);
			}
			showNotifActy(intent.getIntExtra(MyAlarm.ACTION_SEND_TYPE, ACTION_SEND_end), context);
		}
	}

}
