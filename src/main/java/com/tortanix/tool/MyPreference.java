/*
 * Persists app settings and session data in the default SharedPreferences, one key per setting,
 * each with a set, get and remove method. Object values (the WeChat login response, the navigation
 * task, both login beans, the car location) are kept as Gson JSON strings and parsed back on each
 * read, and those getters return null when the key is missing or empty. Every write uses commit(),
 * so it finishes before the method returns. Two setters do more than store: setNavi also inserts
 * the task into SendPoiTask_Bean_db, and setLogin_Bean then calls Extras.startCommand_USER.
 */
package com.tortanix.tool;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.tortanix.bdmap_tool.BleLocationBean;
import com.tortanix.db.SendPoiTask_Bean_db;
import com.tortanix.music.service.Extras;
import com.tortanix.mylisten.wxapi.WXBean;
import com.tortanix.requestbean.LoginBean;
import com.tortanix.responsebean.Login_Bean;
import com.tortanix.responsebean.SendPoiTask_Bean;

public class MyPreference {

	/**
	 * The application's default preferences file, so any code that reads the default preferences
	 * sees the same keys.
	 */
	private SharedPreferences sp;
	/**
	 * Kept for the database insert in setNavi and the Extras command in setLogin_Bean.
	 */
	private Context context;

	public MyPreference(Context context) {
		this.context = context;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
	}

	/**
	 * Clears exactly four keys: the WeChat response, both login beans and the IHere phone. Phone
	 * number, login phone, map, navigation, car, alarm and sound values all survive.
	 */
	public void removeALL() {
		remoWeixin();
		remoLogin_Bean();
		remoLoginBean();
		remoIHerePHONE();

	}
	// ----------------------------------------------------------
	private static final String SP_PHONE_NUMBER = "SP_PHONE_NUMBER";

	public void setPHONE_NUMBER(String PHONE_NUMBER) {
		// commit() writes to disk synchronously on the calling thread; its boolean result is not
		// checked here.
		sp.edit().putString(SP_PHONE_NUMBER, PHONE_NUMBER).commit();
	}

	public String getPHONE_NUMBER() {
		// Returns an empty string when the key was never set or has been removed.
		return sp.getString(SP_PHONE_NUMBER, "");
	}

	public void remoPHONE_NUMBER() {
		sp.edit().remove(SP_PHONE_NUMBER).commit();
	}

	// ----------------------------------------------------------
	private static final String SP_IHere_PHONE = "SP_IHere_PHONE";

	public void setIHerePHONE(String PHONE) {
		sp.edit().putString(SP_IHere_PHONE, PHONE).commit();
	}

	public String getIHerePHONE() {
		return sp.getString(SP_IHere_PHONE, "");
	}

	public void remoIHerePHONE() {
		sp.edit().remove(SP_IHere_PHONE).commit();
	}

	// ----------------------------------------------------------
	private static final String SP_Map = "SP_Map";

	public void setMap(int key) {
		sp.edit().putInt(SP_Map, key).commit();
	}

	public int getMap() {
		// Returns 0 when unset.
		return sp.getInt(SP_Map, 0);
	}

	public void remoMap() {
		sp.edit().remove(SP_Map).commit();
	}

	// ----------------------------------------------------------
	private static final String SP_weixin_login = "SP_weixin_login";

	/**
	 * Stores the response string unchanged; getWeixin later parses it as WXBean, so it must be
	 * JSON in that shape.
	 */
	public void setWeixin(String response) {
		sp.edit().putString(SP_weixin_login, response).commit();
	}

	public WXBean getWeixin() {
		String json = sp.getString(SP_weixin_login, "");
		// A missing or empty value gives null instead of a parse, so callers must check for null.
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		Gson gson = new Gson();
		// Gson throws JsonSyntaxException if the stored text is not valid JSON.
		return gson.fromJson(json, WXBean.class);
	}

	public void remoWeixin() {
		sp.edit().remove(SP_weixin_login).commit();
	}

	// ----------------------------------------------------------
	private static final String SP_Ibluz_key = "SP_Ibluz_key";

	public void setIbluz_key(int key) {
		sp.edit().putInt(SP_Ibluz_key, key).commit();
	}

	public int getIbluz_key() {
		return sp.getInt(SP_Ibluz_key, 0);
	}

	public void remoIbluz_key() {
		sp.edit().remove(SP_Ibluz_key).commit();
	}

	// ----------------------------------------------------------
	private static final String SP_Navi = "SP_Navi";

	public void setNavi(String json) {
		// The raw JSON is committed before it is parsed, so if parsing throws, the preference is
		// already written but nothing reaches the database.
		sp.edit().putString(SP_Navi, json).commit();
		Gson gson = new Gson();
		SendPoiTask_Bean mbean = gson.fromJson(json, SendPoiTask_Bean.class);
		// Each call hands the parsed bean to the database insert in addition to replacing the
		// preference.
		SendPoiTask_Bean_db.insert(context, mbean);
	}

	public SendPoiTask_Bean getNavi() {
		String json = sp.getString(SP_Navi, "");
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		Gson gson = new Gson();
		return gson.fromJson(json, SendPoiTask_Bean.class);
	}

	public void remoNavi() {
		sp.edit().remove(SP_Navi).commit();
	}

	// ----------------------------------------------------------
	private static final String SP_BleMic = "SP_BleMic";

	public void setBleMic(Boolean isMic) {
		// The Boolean is unboxed by putBoolean, so passing null throws NullPointerException.
		sp.edit().putBoolean(SP_BleMic, isMic).commit();
	}

	public Boolean getBleMic() {
		// Defaults to false when unset.
		return sp.getBoolean(SP_BleMic, false);
	}

	public void remoBleMic() {
		sp.edit().remove(SP_BleMic).commit();
	}

	// ----------------------------------------------------------
	private static final String SP_LoginPhone = "SP_LoginPhone";

	public void setLoginPhone(String phone) {
		sp.edit().putString(SP_LoginPhone, phone).commit();
	}

	public String getLoginPhone() {
		return sp.getString(SP_LoginPhone, "");
	}

	public void remoLoginPhone() {
		sp.edit().remove(SP_LoginPhone).commit();
	}

	// ----------------------------------------------------------
	private static final String SP_Login_Bean = "SP_Login_Bean";

	public void setLogin_Bean(Login_Bean mLoginBean) {
		Gson gson = new Gson();
		// The commit completes before startCommand_USER runs, so the new bean is already stored
		// when that command is issued.
		sp.edit().putString(SP_Login_Bean, gson.toJson(mLoginBean)).commit();
		Extras.startCommand_USER(context);
	}

	public Login_Bean getLogin_Bean() {
		String json = sp.getString(SP_Login_Bean, "");
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		Gson gson = new Gson();
		return gson.fromJson(json, Login_Bean.class);
	}

	public void remoLogin_Bean() {
		// Unlike the setter, removal issues no Extras command.
		sp.edit().remove(SP_Login_Bean).commit();
	}

	// ----------------------------------------------------------
	private static final String SP_LoginBean = "SP_LoginBean";

	/**
	 * A separate key from SP_Login_Bean; this holds the request-side LoginBean, not the response
	 * Login_Bean.
	 */
	public void setLoginBean(LoginBean mLoginBean) {
		Gson gson = new Gson();
		sp.edit().putString(SP_LoginBean, gson.toJson(mLoginBean)).commit();
	}

	public LoginBean getLoginBean() {
		String json = sp.getString(SP_LoginBean, "");
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		Gson gson = new Gson();
		return gson.fromJson(json, LoginBean.class);
	}

	public void remoLoginBean() {
		sp.edit().remove(SP_LoginBean).commit();
	}

	// ----------------------------------------------------------
	private static final String SP_Cameratext = "SP_Cameratext";

	public void setCameratext(String Cameratext) {
		sp.edit().putString(SP_Cameratext, Cameratext).commit();
	}

	public String getCameratext() {
		return sp.getString(SP_Cameratext, "");
	}

	public void remoCameratext() {
		sp.edit().remove(SP_Cameratext).commit();
	}

	// ----------------------------------------------------------
	private static final String SP_CarBean = "SP_CarBean";

	public void setCarBean(BleLocationBean mbean) {
		Gson gson = new Gson();
		sp.edit().putString(SP_CarBean, gson.toJson(mbean)).commit();
	}

	public BleLocationBean getCarBean() {
		String json = sp.getString(SP_CarBean, "");
		if (TextUtils.isEmpty(json)) {
			return null;
		}
		Gson gson = new Gson();
		return gson.fromJson(json, BleLocationBean.class);
	}

	public void remoCarBean() {
		sp.edit().remove(SP_CarBean).commit();
	}
	// ------------------------------------------

	private static final String SP_AlarmTime = "SP_AlarmTime";

	public void setAlarmTime(long Alarm) {
		sp.edit().putLong(SP_AlarmTime, Alarm).commit();
	}

	public long getAlarmTime() {
		// Returns 0 when no alarm time is stored.
		return sp.getLong(SP_AlarmTime, 0);
	}

	public void remoAlarmTime() {
		sp.edit().remove(SP_AlarmTime).commit();
	}

	// ----------------------------------------------------------
	private static final String SP_Sound = "SP_Sound";

	public void setSound(Boolean isSound) {
		// Null is unboxed and throws, as in setBleMic.
		sp.edit().putBoolean(SP_Sound, isSound).commit();
	}

	public Boolean getSound() {
		return sp.getBoolean(SP_Sound, false);
	}

	public void remoSound() {
		sp.edit().remove(SP_Sound).commit();
	}

}
