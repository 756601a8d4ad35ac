/*
 * Turns each push broadcast into one call chosen by its action; every action is logged, and
 * actions not listed here do nothing more.
 */
package com.tortanix.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import cn.jpush.android.api.JPushInterface;

import com.tortanix.activity.StartActivity;
import com.tortanix.tool.Logger;

/**
 * Receives the push SDK's broadcasts: a pushed destination (a SendPoiTask_Bean JSON) goes to
 * BroadcastTool.UP_Navi; opening its notification shows the message list through StartActivity.
 */
public class PushReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle bundle = intent.getExtras();
		String action = intent.getAction();
		Logger.info("PushReceiver", action);
		if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(action)) {
			// A custom message shows no notification, so 0 stands for its id and the payload is
			// the message text itself.
			BroadcastTool.UP_Navi(context, bundle.getString(JPushInterface.EXTRA_MESSAGE), 0);
		} else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(action)) {
			// A shown notification carries its payload in the extra field, and its id goes along
			// with it.
			BroadcastTool.UP_Navi(context, bundle.getString(JPushInterface.EXTRA_EXTRA),
					bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID));
		} else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(action)) {
			Intent start = new Intent(context, StartActivity.class);
			start.putExtra("tag", 0);
			// NEW_TASK is needed because a receiver's context is not an activity; CLEAR_TOP brings
			// an existing StartActivity forward instead of stacking a new one.
			start.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			context.startActivity(start);
		}
	}
}
