/*
 * Holds the action strings, extra keys and permission shared by BroadcastTool, which sends the
 * app's broadcasts, and ReceiverTool, which registers for them and forwards each one to one of the
 * callback interfaces below.
 */
package com.tortanix.jpush;

public class BroadcastReceiverPaths {

    public static final String MESSAGE_RECEIVED_ACTION = "com.example.jpushdemo.MESSAGE_RECEIVED_ACTION";

    public static final String KEY_TITLE = "title";
    public static final String KEY_MESSAGE = "message";
    public static final String KEY_EXTRAS = "extras";

    /**
     * Signature permission (declared in the manifest) that senders and ReceiverTool pass, so no
     * other app's broadcast reaches it.
     */
    public static final String PERMISSION = "com.tortanix.mylisten.permission.BROADCAST";

    public static final String UP_Navi = "com.up.Navi";
    /**
     * Extra key carrying the notification id in the UP_Navi broadcast.
     */
    public static final String notifactionId = "notifactionId";

    public static final String UP_net_conn = "android.net.conn.CONNECTIVITY_CHANGE";

    public static final String Log_out = "com.Log.out";

    /**
     * Used both as the action and as the extra key for the int call state.
     */
    public static final String phone_call = "com.phone.call";

    public interface IBtn_UP_Navi
    {
        void Receiver(int notifactionId);
    }

    public interface IBtn_net_conn
    {
        void Receiver(boolean connected);
    }

    public interface IBtn_Log_out
    {
        void Receiver();
    }

    public interface IBtn_phone_call
    {
        void Receiver(int state);
    }
}
