/*
 * Receives the app's broadcasts and system connectivity changes and hands each one to a callback.
 * Callers set the listeners they want first and then call init, which registers only the actions
 * whose listener is set. onReceive dispatches by action, and onDestroy unregisters using the
 * context saved by init.
 */
package com.tortanix.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;

public class ReceiverTool extends BroadcastReceiver {

    public BroadcastReceiverPaths.IBtn_net_conn mIBtn_net_conn;
    public BroadcastReceiverPaths.IBtn_UP_Navi mIBtn_UP_Navi;
    public BroadcastReceiverPaths.IBtn_Log_out mIBtn_Log_out;
    public BroadcastReceiverPaths.IBtn_phone_call mIBtn_phone_call;
    /**
     * Stored by init and used by onDestroy, so onDestroy must come after init.
     */
    private Context context;

    public void setIBtn_net_conn(BroadcastReceiverPaths.IBtn_net_conn IBtn_net_conn)
    {
        this.mIBtn_net_conn=IBtn_net_conn;
    }
    public void setIBtn_UP_Navi(BroadcastReceiverPaths.IBtn_UP_Navi IBtn_UP_Navi)
    {
        this.mIBtn_UP_Navi=IBtn_UP_Navi;
    }
    public void setIBtn_Log_out(BroadcastReceiverPaths.IBtn_Log_out IBtn_Log_out)
    {
        this.mIBtn_Log_out=IBtn_Log_out;
    }

    public void setmIBtn_phone_call(BroadcastReceiverPaths.IBtn_phone_call mIBtn_phone_call) {
        this.mIBtn_phone_call = mIBtn_phone_call;
    }

    //只注册已设置监听的广播
    public void init (Context context)
    {
        this.context=context;

        // A listener set after init has no effect, since its action was never added to the filter.
        IntentFilter filter = new IntentFilter();

        if (mIBtn_net_conn!=null)
        filter.addAction(BroadcastReceiverPaths.UP_net_conn);
        if (mIBtn_UP_Navi!=null)
        filter.addAction(BroadcastReceiverPaths.UP_Navi);
        if (mIBtn_Log_out!=null)
            filter.addAction(BroadcastReceiverPaths.Log_out);
        if (mIBtn_phone_call!=null)
            filter.addAction(BroadcastReceiverPaths.phone_call);
        // From API 33 the not-exported flag limits delivery to this app's own and system
        // broadcasts; below it, only senders holding the app's signature permission reach it.
        if (Build.VERSION.SDK_INT >= 33)
            context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
        else
            context.registerReceiver(this, filter, BroadcastReceiverPaths.PERMISSION, null);
    }

    public void onDestroy ()
    {
        context.unregisterReceiver(this);
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        // Each case runs only for an action added in init, so its listener was non-null at that
        // time; any other action is ignored.
        switch (intent.getAction()) {
            case BroadcastReceiverPaths.UP_net_conn:
                // The connectivity state comes from NetUtil, not from the intent's extras.
                mIBtn_net_conn.Receiver(NetUtil.getNetWorkState(context));
                break;
            case BroadcastReceiverPaths.UP_Navi:
                // A missing notification id extra is read as 0.
                mIBtn_UP_Navi.Receiver(intent.getIntExtra(BroadcastReceiverPaths.notifactionId,0));
                break;
            case BroadcastReceiverPaths.Log_out:
                mIBtn_Log_out.Receiver();
                break;
            case BroadcastReceiverPaths.phone_call:
                // The call state is read from the extra keyed by the action name itself, or 0 if
                // it is absent.
                mIBtn_phone_call.Receiver(intent.getIntExtra(BroadcastReceiverPaths.phone_call,0));
                break;
        }

    }
}
