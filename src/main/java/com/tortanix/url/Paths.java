/*
 * Holds the endpoint URL, request selectors and storage paths shared by the networking code. The
 * A_ and M_ constants are the values placed in a request bean's a and m fields; the M_ values also
 * serve as the OkHttp tags that SetResponse switches on, so changing one changes both the method
 * sent and the parsing branch. M_VoipTrackList is a base URL, not a method name.
 */
package com.tortanix.url;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;

public class Paths {
	public static final String HOST = "http://www.service.example/api.do";
	public static final String A_USER = "user";
	public static final String A_comm = "comm";
	public static final String A_config = "config";
	public static final String M_LOGIN = "login";
	public static final String M_UserRegister = "userRegister";//用户注册
	public static final String M_getTrackInfo = "getTrackInfo";
	public static final String M_getEnclosure = "getEnclosure";
	public static final String M_setEnclosure = "setEnclosure";
	public static final String M_GetAllAlarmInfo = "getAllAlarmInfo";//警报消息
	public static final String M_GetCarLocation = "getCarLocation";//当前定位
	public static final String M_SetRegistrationId = "setRegistrationId";//极光绑定
	public static final String M_deleteEnclosureInfo = "deleteEnclosureInfo";//删除电子围栏
	public static final String M_removeRegistrationId = "removeRegistrationId";//极光解除绑定
	public static final String M_GetRelevanceMacInfo= "getRelevanceMacInfo";//获取终端设备
	public static final String M_GetVoiceRecord= "getVoiceRecord";//获取录音
	public static final String M_VoipTrackList = "http://www.service.example";
	public static final String M_DeleteRelevanceMac= "deleteRelevanceMac";//解除绑定
	public static final String M_SendInstructions= "sendInstructions";//下发指令取得信息
	public static final String M_ResetPwd = "resetPwd";//重置密码
	public static final String M_UpPwd="upPwd";//修改密码
	public static final String M_addSerial = "addSerial";//申请SEERIL
	public static final	String M_setMacInfo = "setMacInfo";
	public static final String M_upAccount = "upAccount";//修改账号类型
	public static final String M_UserRelevanceMac = "userRelevanceMac";//绑定设备
	public static final String M_getTargetConfig = "getTargetConfig";//配置app
	public static final String M_getAppVersionInfo = "getAppVersionInfo";
	public static final String M_askPhoneVeriCode = "askPhoneVeriCode";//用户激活
	public static final String M_sendPoiTask = "sendPoiTaskAlias";//app配置 终端
	public static final String APPTYPE = "HKZZX03A";//app版本
	public static final String appName = "hkzzx03a";//名字
	public static final String UP_IMG = "http://www.service.example/api.do";
	public static final int IOTYPE = 57;
	/**
	 * UDP_PORT and UDP_IP are not final, so other code may reassign them at run time.
	 */
	public static  int UDP_PORT=4755;
	public static  String UDP_IP="203.0.113.53";
	/**
	 * 分享
	 */
	public static final String APP_share = "http://www.service.example/jump/jump.jsp?project="
			+ Paths.APPTYPE;
	/**
	 * Resolved once when the class loads; MyPath, the download folder used by MyUrl.downloadAsyn,
	 * is the appdata folder under it.
	 */
	public static String SD_card = Environment.getExternalStorageDirectory()
			.getAbsolutePath();
	public static String MyPath = SD_card + "/appdata";


	/**
	 * 当前版本
	 * 
	 * @param context
	 */
	public static String getAppVersionName(Context context) {

		// Returns the installed versionName, or an empty string when it is null or empty or the
		// lookup throws; MyUrl.MyPostAsyn writes this into any bean field named appVersion.
		String versionName = "";

		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm
					.getPackageInfo(context.getPackageName(), 0);
			versionName = pi.versionName;

			if (versionName == null || versionName.length() <= 0) {
				return "";
			}

		} catch (Exception e) {
			Log.e("VersionInfo", "Exception", e);
		}
		return versionName;
	}

	/**
	 * These keys are mutable statics, unlike the constants above.
	 */
	public static String MAP = "map";
	public static String Start = "Start";

	public static String ACCOUNT = "account";
	public static String PASSWORD = "password";
	public static String TWO_CODE = "towcode";

}
