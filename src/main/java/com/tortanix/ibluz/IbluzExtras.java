/*
 * Builds and sends start-service intents that ask MusicService to run Bluetooth device commands.
 * Each command helper uses the shared ACTION_Ibluz_data action, names the command in the extra
 * keyed by ACTION_Ibluz_go and puts any argument under its own key. The FM helper instead uses
 * ACTION_MEDIA_FM as both the action and the extra key. IbluzManger.onStartCommand matches these
 * same constants with equals, so any change here must be made there as well.
 */
package com.tortanix.ibluz;

import android.content.Context;
import android.content.Intent;

import com.tortanix.music.service.MusicService;

public class IbluzExtras {
    public static final String ACTION_Ibluz_data = "com.tortanix.ACTION_Ibluz_data ";
    public static final String ACTION_Ibluz_go = "com.tortanix.ACTION_Ibluz_go ";
    /**
     * Used twice: as the command value under ACTION_Ibluz_go and as the extra key that carries the
     * int mode.
     */
    public static final String ACTION_Ibluz_go_BleMode = "com.tortanix.ACTION_Ibluz_BleMode";
    public static final String ACTION_Ibluz_go_uuid = "com.tortanix.ACTION_Ibluz_go_uuid";
    public static final String ACTION_Ibluz_go_scan = "com.tortanix.ACTION_Ibluz_go_scan";
    public static final String ACTION_Ibluz_go_disconnection = "com.tortanix.ACTION_Ibluz_go_disconnection";
    public static final String ACTION_Ibluz_go_connect = "com.tortanix.ACTION_Ibluz_go_connect";
    /**
     * Extra key for the target address only; it is never used as a command value.
     */
    public static final String ACTION_Ibluz_Address = "com.tortanix.ACTION_Ibluz_Address";
    /*FM*/
    public static final String ACTION_MEDIA_FM = "com.tortanix.ACTION_MEDIA_FM";


    public static void startCommand_uuid(Context context){
        Intent mIntent = new Intent(context, MusicService.class);
        mIntent.setAction(ACTION_Ibluz_data);
        mIntent.putExtra(ACTION_Ibluz_go, ACTION_Ibluz_go_uuid);
        context.startService(mIntent);
    }

    /**
     * IbluzManger reads the mode with a default of -1 and drops negatives, so only a Mode of 0 or
     * more reaches the connection.
     */
    public static void startCommand_BleMode(Context context,int Mode){
        Intent mIntent = new Intent(context, MusicService.class);
        mIntent.setAction(ACTION_Ibluz_data);
        mIntent.putExtra(ACTION_Ibluz_go,ACTION_Ibluz_go_BleMode );
        mIntent.putExtra(ACTION_Ibluz_go_BleMode,Mode );
        context.startService(mIntent);
    }

    public static void startCommand_scan(Context context){
        Intent mIntent = new Intent(context, MusicService.class);
        mIntent.setAction(ACTION_Ibluz_data);
        mIntent.putExtra(ACTION_Ibluz_go, ACTION_Ibluz_go_scan);
        context.startService(mIntent);
    }


    /**
     * IbluzManger ignores a null or empty Address; a usable one is connected after a 100 ms delay.
     */
    public static void startCommand_connect(Context context,String Address){
        Intent mIntent = new Intent(context, MusicService.class);
        mIntent.setAction(ACTION_Ibluz_data);
        mIntent.putExtra(ACTION_Ibluz_go, ACTION_Ibluz_go_connect);
        mIntent.putExtra(ACTION_Ibluz_Address, Address);
        context.startService(mIntent);
    }
    public static void startCommand_disconnection(Context context){
        Intent mIntent = new Intent(context, MusicService.class);
        mIntent.setAction(ACTION_Ibluz_data);
        mIntent.putExtra(ACTION_Ibluz_go, ACTION_Ibluz_go_disconnection);
        context.startService(mIntent);
    }

    /**
     * The frequency travels under the same constant used as the action; a missing value reads as 0
     * on the receiving side.
     */
    public static void startCommand_FM(Context context,int fm){
        Intent mIntent = new Intent(context, MusicService.class);
        mIntent.setAction(ACTION_MEDIA_FM);
        mIntent.putExtra(ACTION_MEDIA_FM, fm);
        context.startService(mIntent);
    }


}
