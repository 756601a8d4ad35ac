/*
 * Holds the JSON keys and codes used to read speech-understanding results, plus static helpers
 * that pull values out of a result object or classify plain recognized text. Each JSON helper
 * unwraps nested levels by reading a key with optString and reparsing it as a new JSONObject. A
 * missing level yields an empty string, which the JSONObject constructor rejects with a
 * JSONException; the helper catches it and returns its default. The text helpers use substring
 * search: GetTextState picks a command code, and GetTextMapName strips the trigger phrase so the
 * destination remains.
 */
package com.tortanix.iflytek;

import android.text.TextUtils;

import com.tortanix.tool.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 讯飞数据分类代码
 */
public class IflytekKey {
	/*************************头文件*******************************/
	//语义回调结果类型
	//语义
	public static final String semantic="semantic";
	//回复
	public static final String answer="answer";
	//回复中的文本
	public static final String answer_text="text";
	//语义回调专属字段
	//槽位
	public static final String emantic_slots="slots";
	
	/*************************业务code*******************************/
	public static final String service_map="map";				//地图业务
	public static final String service_telephone="telephone";	//电话业务
	public static final String service_openQA="openQA";			//问答业务
	public static final String service_music="music";			//音乐业务
	
	/*************************业务code-地图*******************************/
	public static final String map_endLoc="endLoc";				//结束城市POI
	public static final String map_endLoc_city="city";				//城市名
	public static final String map_endLoc_cityAddr="cityAddr";		//地址
	public static final String map_endLoc_poi="poi";				//地名或地址名
	public static final String map_endLoc_type="type"; 			//类型
	
	/*************************业务code-电话*******************************/
	public static final String telephone_name="name";			//人名
	public static final String telephone_code="code";			//电话号码
	
	/*************************业务code-音乐*******************************/
	public static final String music_artist="artist";			//歌手
	public static final String music_song="song";				//歌曲名
	
	//纯文本text状态码
	public static final int TextState_MAP					=1001;					//address
	public static final int TextState_Phone					=1002;					//phone
	/**
	 * Reads answer.text and maps the first keyword that matches to a choice: the Chinese numerals
	 * one to five give 1 to 5, 取消 gives -1 and 是的 gives 1. The checks run in order, so "第三个"
	 * returns 3, and a text holding both 二 and 三 returns 2. The default of -1001 stays when
	 * nothing matches or the answer level is missing.
	 */
	public static int GetopenQA(JSONObject mjson){
		int State=-1001;
		try {
			JSONObject mAnswer=new JSONObject(mjson.optString(answer, ""));
			String text=mAnswer.optString(answer_text, "");
			if(text.contains("一")){
				State=1;
			}else if(text.contains("二")){
				State=2;
			}else if(text.contains("三")){
				State=3;
			}else if(text.contains("四")){
				State=4;
			}else if(text.contains("五")){
				State=5;
			}else if(text.contains("取消")){
				State=-1;
			}else if(text.contains("是的")){
				State=1;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return State;
	}
	/**
	 * Follows semantic, then slots, then endLoc, then poi. Any missing level returns "".
	 */
	public static String GetMapName(JSONObject mjson){
		String Name="";
		try {
			JSONObject mSemantic=new JSONObject(mjson.optString(semantic, ""));
			JSONObject mSlots=new JSONObject(mSemantic.optString(emantic_slots, ""));
			JSONObject mEndLoc=new JSONObject(mSlots.optString(map_endLoc, ""));
			Name=mEndLoc.optString(map_endLoc_poi, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Name;
	}

	/**
	 * 判断纯文本属于哪种语音命令
	 * @param text 识别出的文本
	 * @return 0 没命中 1001地图 1002电话
	 */
	public static int GetTextState(String text){
		int Code=0;
		// A text that holds both a map phrase and 打电话 is classed as map, because the map test runs
		// first.
		if(text.contains("导航")||text.contains("我要去")){								//地图业务
			Code=IflytekKey.TextState_MAP;
		}else if(text.contains("打电话")){														//电话业务
			Code=IflytekKey.TextState_Phone;
		}
		return Code;
	}
	public static String GetTextMapName(String text){
		String Name="";
		Logger.info("abc", "text="+text);
		// 导航到 must be tested before 导航, or stripping only 导航 would leave 到 in front of the name.
		// For example, "导航到北京" gives "北京". replace removes every occurrence, not only a leading
		// one.
		if(text.contains("导航到")){
			Name=text.replace("导航到", "");
		}else if(text.contains("导航")){
			Name=text.replace("导航", "");
		}else if(text.contains("我要去")){
			Name=text.replace("我要去", "");
		}
		return Name;
	}
	/**
	 * Unlike GetMapName, the code is read straight from slots, with no endLoc level.
	 */
	public static String GetPhoneCode(JSONObject mjson){
		String Name="";
		try {
			JSONObject mSemantic=new JSONObject(mjson.optString(semantic, ""));
			JSONObject mSlots=new JSONObject(mSemantic.optString(emantic_slots, ""));
			Name=mSlots.optString(telephone_code, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Name;
	}
	public static String GetPhoneName(JSONObject mjson){
		String Name="";
		try {
			JSONObject mSemantic=new JSONObject(mjson.optString(semantic, ""));
			JSONObject mSlots=new JSONObject(mSemantic.optString(emantic_slots, ""));
			Name=mSlots.optString(telephone_name, "");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Name;
	}
	public static String GetMusicName(JSONObject mjson){
		String Name="";
		try {
			JSONObject mSemantic=new JSONObject(mjson.optString(semantic, ""));
			JSONObject mSlots=new JSONObject(mSemantic.optString(emantic_slots, ""));
			Name=mSlots.optString(music_artist, "");
			// The artist takes precedence. The song name is used only when the artist slot is
			// missing or empty.
			if(TextUtils.isEmpty(Name)){
				Name=mSlots.optString(music_song, "");
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return Name;
	}
}
