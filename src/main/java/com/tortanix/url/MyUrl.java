package com.tortanix.url;

import android.content.Context;
import android.content.DialogInterface;

import com.google.gson.Gson;
import com.tortanix.jpush.BroadcastTool;
import com.tortanix.mylisten.R;
import com.tortanix.tool.Logger;
import com.tortanix.tool.MyPreference;
import com.tortanix.tool.MyToast;
import com.squareup.okhttp.Request;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;
import org.json.JSONTokener;

public class MyUrl implements OkHttpClientManager.StringCallback {
	private MyPreference mMyPreference;
	public UrlTool mUrlTool;
	public Gson gson;
	private SetResponse mSetResponse;
	private UrlTool.IBtnUrl mIBtnUrl;
	private static final int ERROR_PASSWORD = 222010;
	private String TAG = "url";
	private Context mContext;
	private String MYtag = "";// 取消请求
	private boolean ispush = true;// 是否取消请求

	public <T> void MyPostAsyn(T Bean) throws Exception {
		String AppSecret = null;
		Map<String, String> map = new HashMap<String, String>();
		TreeMap<String, Object> tmp = new TreeMap<String, Object>();
		Class<?> myClass = Bean.getClass();
		Field[] fields = myClass.getFields();// 获得当前类的属性字段
		JSONObject jsonObject = new JSONObject();
		for (Field field : fields) {
			if (field.getName().equals("appVersion")) {
				field.set(Bean, Paths.getAppVersionName(mContext));
			}
			if (field.getName().equals("a")) {
				map.put(field.getName(), (String) field.get(Bean));
			} else if (field.getName().equals("m")) {
				map.put(field.getName(), (String) field.get(Bean));
			} else if (field.getName().equals("password")) {
				if (field.get(Bean) != null) {
					AppSecret = (String) field.get(Bean);
				}
			} else {
				jsonObject.put(field.getName(), field.get(Bean));

			}
		}
		for (Field field : fields) {
			if (!field.getName().equals("appSecret")) {
				if (field.getName().equals("a")) {
				} else if (field.getName().equals("m")) {
				} else if (field.getName().equals("password")) {
				} else {
					tmp.put(field.getName(), field.get(Bean));
				}
			}
		}
		if (AppSecret != null) {
			jsonObject.put("appSecret", mUrlTool.getAppSecret(tmp, AppSecret));
		}

		map.put("arg", jsonObject.toString());
		Logger.info(TAG, "a--" + map.get("a"));
		Logger.info(TAG, "m--" + map.get("m"));
		Logger.info(TAG, "arg--" + map.get("arg"));
		MYtag = map.get("m");
		OkHttpClientManager.postAsyn(Paths.HOST, this, map, map.get("m"));
	}

	public <T> void postAsyn(String UrlPath, T Bean) throws Exception {
		Map<String, String> map = new HashMap<String, String>();
		Class<?> myClass = Bean.getClass();
		Field[] fields = myClass.getDeclaredFields();
		for (Field field : fields) {
			if ("password".equals(field.getName())) {
				map.put(field.getName(), mUrlTool.getMD5((String) field.get(Bean)));
			} else {
				map.put(field.getName(), (String) field.get(Bean));
			}

		}
		Logger.info(TAG, "UrlPath--" + UrlPath);
		OkHttpClientManager.postAsyn(UrlPath, this, map, UrlPath);
	}

	public <T> void getAsyn(String UrlPath, String tag) {
		Logger.info(TAG, "UrlPath--" + UrlPath);
		OkHttpClientManager.getAsyn(UrlPath, tag, this);
	}

	public MyUrl(Context mContext, UrlTool.IBtnUrl mIBtnUrl) {
		this.mIBtnUrl = mIBtnUrl;
		this.mContext = mContext;
		mMyPreference = new MyPreference(mContext);
		gson = new Gson();
		mSetResponse = new SetResponse();
		mUrlTool = new UrlTool(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface arg0) {
				if (ispush) {
					OkHttpClientManager.cancle(MYtag);
				} else {
					ispush = true;
				}
			}
		});

	}

	@Override
	public void onFailure(Request request, IOException e) {
		Logger.info(TAG, "onFailure=" + e.getMessage());
		Logger.info(TAG, "onFailure=" + e.hashCode());
		if (e.getMessage() != null && (e.getMessage().contains("Failed to connect") || e.getMessage().contains("Unable to resolve host"))) {
			MyToast.makeText(mContext, R.string.cue_no_network);
		}
		ispush = false;
		stopWaitDialog();
		mIBtnUrl.error(-1000, request.tag().toString());
	}

	@Override
	public void onResponse(String response, final String tag) {
		Logger.info(TAG, "response = " + response);
		switch (tag) {
		case "kuwo_music":// 酷我音乐
			HashMap<String, Object> has_kuwo_music = new HashMap<String, Object>();
			has_kuwo_music.put("response", response);
			has_kuwo_music.put("Tag",tag);
			mIBtnUrl.response(has_kuwo_music);
			return;
		case "weixin_1":// 微信
			HashMap<String, Object> has_weixin_1 = new HashMap<String, Object>();
			has_weixin_1.put("response", response);
			has_weixin_1.put("tag", tag);
			mIBtnUrl.response(has_weixin_1);
			return;
		case "weixin_2":// 微信
			HashMap<String, Object> has_weixin_2 = new HashMap<String, Object>();
			has_weixin_2.put("response", response);
			has_weixin_2.put("tag", tag);
			mIBtnUrl.response(has_weixin_2);
			return;
		case "kuwo":
			HashMap<String, Object> has_kuwo = new HashMap<String, Object>();
			has_kuwo.put("response", response);
			has_kuwo.put("Tag", tag);
			mIBtnUrl.response(has_kuwo);
			return;

		case "getTargetConfig":

			HashMap<String, Object> mhasb = new HashMap<String, Object>();

			mhasb.put("sJsonData", response);

			mhasb.put("Tag", tag);

			mIBtnUrl.response(mhasb);

			return;
		case "downloadAsyn":

			HashMap<String, Object> mhas = new HashMap<String, Object>();
			mhas.put("response", response);
			mhas.put("Tag", tag);
			mIBtnUrl.response(mhas);
			return;

		}

		try {
			ispush = false;
			stopWaitDialog();
			JSONTokener jsonParser = new JSONTokener(response);
			JSONObject person = (JSONObject) jsonParser.nextValue();
			int result = person.getInt("retCode");// 获得结果

			switch (result) {
			case 0:
				int staCode = person.getInt("staCode");
				mIBtnUrl.error(staCode, tag);
				switch (staCode) {// 根据得到的指定数据进行操作
				case ERROR_PASSWORD:// 退出帐号
					BroadcastTool.Log_out(mContext);
					break;

				default:
					MyToast.makeText(mContext, person.getString("retDesc"));
					break;
				}
				break;
			case 1:
				mIBtnUrl.response(mSetResponse.set(response, tag));
				break;
			}

			if (result != 0 && result != 1) {
				mIBtnUrl.error(person.getInt("staCode"), tag);
			}
		} catch (Exception e) {
			MyToast.makeText(mContext, R.string.cue_no_network);
			e.printStackTrace();
			mIBtnUrl.error(-1000, tag);
		}

	}

	/**
	 * 获取轨迹 URL
	 * 
	 * @param uid
	 *            当前用户id
	 * @param password
	 *            当前用户密码
	 */
	public String GetTra(String uid, String password) {
		long curTime = System.currentTimeMillis();
		String secret = MD5.getMD5(curTime + uid + MD5.getMD5(password));
		String url = Paths.M_VoipTrackList + "/app/voipTrackList?uid=" + uid
				+ "&secret=" + secret + "&curTime=" + curTime;
		return url;
	}

	public void UP_IMG(File file) throws IOException {
		String UrlPath = Paths.HOST;
		OkHttpClientManager.postAsyn(UrlPath, this, file, "photo");
	}

	public void showWaitDialog(String mWaitInfo) {
		mUrlTool.showWaitDialog(mContext, mWaitInfo);
	}

	/**
	 * 取消WaitDialog
	 */
	public void stopWaitDialog() {
		mUrlTool.stopWaitDialog();
	}

	/**
	 * 下载文件
	 * 
	 * @param pash
	 */
	public void downloadAsyn(final String pash) {
		File file = new File(Paths.MyPath);
		if (!file.exists()) {
			file.mkdir();
		}
		String[] pashS = pash.split("/");
		if (pashS.length != 0) {
			File file_name = new File(Paths.MyPath + "/"
					+ pashS[pashS.length - 1]);
			Logger.info("abc", "file_name.getPath()=" + file_name.getPath());

			if (file_name.isFile()) {
				Logger.info("abc", "file_name.getPath()=" + file_name.getPath());

				HashMap<String, Object> mhas = new HashMap<String, Object>();
				mhas.put("response", file_name.getPath());
				mIBtnUrl.response(mhas);
				return;
			}
		}
		OkHttpClientManager.downloadAsyn(pash, Paths.MyPath, this);
	}
}
