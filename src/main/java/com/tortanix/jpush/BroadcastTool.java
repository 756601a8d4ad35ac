/*
 * Sends this app's broadcasts: each method builds an Intent for one action from
 * BroadcastReceiverPaths and restricts it to this package, and the navigation and logout methods
 * first write state to MyPreference.
 */
package com.tortanix.jpush;

import android.content.Context;
import android.content.Intent;

import com.tortanix.responsebean.Login_Bean;
import com.tortanix.tool.MyPreference;

public class BroadcastTool {

    //电话状态
    public static void Phone_call(Context context,int state)
    {
        Intent intent = new Intent();
        intent.setAction(BroadcastReceiverPaths.phone_call);
        // setPackage keeps the broadcast inside this app, and the permission argument delivers it
        // only to receivers that hold PERMISSION.
        intent.setPackage(context.getPackageName());
        intent.putExtra(BroadcastReceiverPaths.phone_call,state);
        context.sendBroadcast(intent, BroadcastReceiverPaths.PERMISSION);
    }

    public static void MAC_Jpush(Context context)
    {
        Intent intent = new Intent();
        intent.setAction(BroadcastReceiverPaths.MESSAGE_RECEIVED_ACTION);
        intent.setPackage(context.getPackageName());
        // Sent with no permission and no extras.
        context.sendBroadcast(intent);
    }

    //保存导航数据后发送广播
    public static void UP_Navi(Context context,String message,int notificationId)
    {
        Intent up_navi = new Intent();
        MyPreference myPreference = new MyPreference(context);
        // The message goes only to MyPreference, not into the intent, and it is saved before
        // sending so it is already stored when the broadcast goes out.
        myPreference.setNavi(message);
        up_navi.setAction(BroadcastReceiverPaths.UP_Navi);
        up_navi.setPackage(context.getPackageName());
        up_navi.putExtra(BroadcastReceiverPaths.notifactionId,notificationId);
        context.sendBroadcast(up_navi, BroadcastReceiverPaths.PERMISSION);
    }

    public static void Log_out( Context context)
    {
        Intent log_out = new Intent();
        MyPreference mMyPreference = new MyPreference(context);
        Login_Bean mLogin_Bean= mMyPreference.getLogin_Bean();
        // With no saved login the state update is skipped, but the broadcast is still sent.
        if (mLogin_Bean!=null)
        {
            mLogin_Bean.setLogstate(0);
            mMyPreference.setLogin_Bean(mLogin_Bean);
        }
        log_out.setAction(BroadcastReceiverPaths.Log_out);
        log_out.setPackage(context.getPackageName());
        context.sendBroadcast(log_out, BroadcastReceiverPaths.PERMISSION);
    }

}
