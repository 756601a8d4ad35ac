/*
 * Turns a successful (retCode 1) JSON reply into a map keyed by type-like names, choosing the
 * parsing by the request tag, which is the m method name. Gson builds beans from the whole body or
 * from nested strings, while org.json pulls out nested arrays. Every call clears and returns the
 * same map instance, so a caller must finish with one result before the next reply is parsed. A
 * tag without a case yields a map holding only tag.
 */
package com.tortanix.url;

import com.google.gson.Gson;
import com.tortanix.responsebean.ElectronicFenceInfoBean;
import com.tortanix.responsebean.GetAppVersionInfo_Bean;
import com.tortanix.responsebean.GetCarLocation_Bean;
import com.tortanix.responsebean.GetEnclosure_Bean;
import com.tortanix.responsebean.Login_Bean;
import com.tortanix.responsebean.MyTraBean;
import com.tortanix.responsebean.ResponseBean;
import com.tortanix.responsebean.SendInstructions_Bean;
import com.tortanix.responsebean.UserRelevanceInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * 解析响应的数据
 */
public class SetResponse {
	/**
	 * Parser state kept in fields and overwritten on every call.
	 */
	public JSONTokener jsonParser;
	public JSONObject reply;
	public JSONArray jSONArray;
	/**
	 * Handed straight to the caller, not copied.
	 */
	public HashMap<String, Object> map = new HashMap<String, Object>();
	public Gson gson = new Gson();
	public ResponseBean mResponseBean;

	public HashMap<String, Object> set(String response, String tag)
			throws Exception {
		map.clear();
		map.put("tag", tag);
		switch (tag) {
		case Paths.M_LOGIN:

			map.put("Login_Bean", gson.fromJson(response, Login_Bean.class));
			break;
		case Paths.M_GetRelevanceMacInfo:// 用户设备信息

			// A failed top-level parse throws to the caller, but a missing or malformed
			// userRelevanceInfo array stores a null list instead.
			jsonParser = new JSONTokener(response);
			reply = (JSONObject) jsonParser.nextValue();
			try {
				List<UserRelevanceInfo> mlist = new ArrayList<UserRelevanceInfo>();
				// getString yields the array's JSON text, which is parsed again here; Gson then
				// maps each element.
				jSONArray = new JSONArray(reply.getString("userRelevanceInfo"));
				for (int i = 0; i < jSONArray.length(); i++) {
					mlist.add(gson.fromJson(jSONArray.getString(i),
							UserRelevanceInfo.class));
				}
				map.put("List<UserRelevanceInfo>", mlist);
			} catch (Exception e) {
				map.put("List<UserRelevanceInfo>", null);
			}
			break;
		case Paths.M_setEnclosure:
		case Paths.M_deleteEnclosureInfo:// 删除电子围栏
		case Paths.M_SendInstructions:// 指令
			// These three methods share one result shape: the whole body as SendInstructions_Bean
			// plus its data string, which is empty when absent.
			jsonParser = new JSONTokener(response);
			reply = (JSONObject) jsonParser.nextValue();
			try {
				map.put("SendInstructions_Bean", gson.fromJson(response,
						SendInstructions_Bean.class));
				map.put("data", reply.optString("data", ""));
			} catch (Exception e) {
				map.put("SendInstructions_Bean", null);
				map.put("data", "");
			}

			break;
		case Paths.M_addSerial:// SERIL
			jsonParser = new JSONTokener(response);
			reply = (JSONObject) jsonParser.nextValue();
			// Defaults to "0" when the reply has no qualified field.
			map.put("qualified", reply.optString("qualified", "0"));
			break;

		case Paths.M_GetAllAlarmInfo: // 警报信息
			// Alarm and voice-record replies are passed on unparsed.
			map.put("response", response);
			break;
		case Paths.M_GetCarLocation:// 当前定位
			jsonParser = new JSONTokener(response);
			reply = (JSONObject) jsonParser.nextValue();
			try {
				// Only the nested userRelevanceTrackInfo object is mapped; any failure stores
				// null.
				map.put("GetCarLocation_Bean", gson.fromJson(
						reply.getString("userRelevanceTrackInfo"),
						GetCarLocation_Bean.class));
			} catch (Exception e) {
				map.put("GetCarLocation_Bean", null);
			}

			break;
		case Paths.M_GetVoiceRecord:// 获取录音

			map.put("response", response);
			break;
		case Paths.M_getTrackInfo:// 获取轨迹

			// There is no try here: a missing trackList or a bad element throws, and MyUrl then
			// reports -1000.
			jsonParser = new JSONTokener(response);
			reply = (JSONObject) jsonParser.nextValue();
			jSONArray = new JSONArray(reply.getString("trackList"));
			List<MyTraBean> mMyTraBeanS = new ArrayList<MyTraBean>();
			for (int i = 0; i < jSONArray.length(); i++) {
				MyTraBean myTraBean = gson.fromJson(jSONArray.getString(i),
						MyTraBean.class);
				mMyTraBeanS.add(myTraBean);
			}
			map.put("List<MyTraBean>", mMyTraBeanS);
			break;
		case Paths.M_getAppVersionInfo:// app版本

			map.put("GetAppVersionInfo_Bean",
					gson.fromJson(response, GetAppVersionInfo_Bean.class));
			break;
		case Paths.M_getEnclosure:// 获取电子围栏信息

			// The body is parsed twice, once whole into GetEnclosure_Bean and once to pull out the
			// electronicFenceInfo list; a failure in either throws to the caller.
			jsonParser = new JSONTokener(response);
			GetEnclosure_Bean mGetEnclosure_Bean = gson.fromJson(response,
					GetEnclosure_Bean.class);
			reply = (JSONObject) jsonParser.nextValue();
			jSONArray = new JSONArray(reply.getString("electronicFenceInfo"));
			List<ElectronicFenceInfoBean> mlist = new ArrayList<ElectronicFenceInfoBean>();
			for (int i = 0; i < jSONArray.length(); i++) {
				mlist.add(gson.fromJson(jSONArray.getString(i),
						ElectronicFenceInfoBean.class));
			}
			map.put("GetEnclosure_Bean", mGetEnclosure_Bean);
			map.put("List<ElectronicFenceInfoBean>", mlist);
			break;
		}
		return map;
	}

}
