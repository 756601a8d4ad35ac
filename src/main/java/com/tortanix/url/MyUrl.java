/*
 * Sends app requests through OkHttpClientManager and routes each reply, keyed by its request tag,
 * to the IBtnUrl callback given at construction. MyPostAsyn reflects a request bean into the form
 * fields a and m plus a JSON arg, and signs it with appSecret when the bean has a password;
 * postAsyn, getAsyn, UP_IMG and downloadAsyn send other request shapes. Replies arrive in
 * onResponse or onFailure, which close the shared wait dialog owned by mUrlTool. The ispush flag
 * and MYtag let that dialog's dismiss listener tell a dismissal caused by a reply from any other
 * dismissal, and cancel the pending MYtag request only in the second case.
 */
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
	/**
	 * With retCode 0, this status code triggers a logout broadcast instead of a toast.
	 */
	private static final int ERROR_PASSWORD = 222010;
	private String TAG = "url";
	private Context mContext;
	private String MYtag = "";// 取消请求
	/**
	 * Set to false just before a reply closes the dialog, so the dismiss listener skips
	 * cancelling; the listener then sets it back to true.
	 */
	private boolean ispush = true;// 是否取消请求

	/**
	 * Public fields of the bean (getFields, so inherited ones too) are split: a and m become form
	 * parameters, password is kept only for signing, and every other field goes into the arg JSON.
	 * appVersion is overwritten first with the installed version name.
	 */
	public <T> void MyPostAsyn(T Bean) throws Exception {
		String password = null;
		Map<String, String> map = new HashMap<String, String>();
		TreeMap<String, Object> signedFields = new TreeMap<String, Object>();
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
					password = (String) field.get(Bean);
				}
			} else {
				jsonObject.put(field.getName(), field.get(Bean));

			}
		}
		// The signed set is every public field except appSecret, a, m and password, sorted by name
		// in the TreeMap. Example: fields b="x" and c="y" with password "p" give appSecret =
		// MD5("xy" + MD5("p")) as hex, via UrlTool.getAppSecret.
		for (Field field : fields) {
			if (!field.getName().equals("appSecret")) {
				if (field.getName().equals("a")) {
				} else if (field.getName().equals("m")) {
				} else if (field.getName().equals("password")) {
				} else {
					signedFields.put(field.getName(), field.get(Bean));
				}
			}
		}
		// Without a password no appSecret is computed; with one, this value replaces any appSecret
		// field copied by the first loop.
		if (password != null) {
			jsonObject.put("appSecret", mUrlTool.getAppSecret(signedFields, password));
		}

		map.put("arg", jsonObject.toString());
		Logger.info(TAG, "a--" + map.get("a"));
		Logger.info(TAG, "m--" + map.get("m"));
		Logger.info(TAG, "arg--" + map.get("arg"));
		// The m value doubles as the OkHttp tag, so onResponse picks its parsing by method name
		// and the dismiss listener can cancel this request.
		MYtag = map.get("m");
		OkHttpClientManager.postAsyn(Paths.HOST, this, map, map.get("m"));
	}

	/**
	 * Sends every declared field of the bean as a form parameter, casting each value to String;
	 * the password field is sent as its MD5 hex. The URL itself is the tag, so the reply goes
	 * through the generic retCode path in onResponse.
	 */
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

	/**
	 * The caller's tag decides which onResponse branch handles the reply, for example one of the
	 * raw pass-through tags.
	 */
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
		// A dismissal while ispush is true cancels the last MyPostAsyn request; a dismissal
		// triggered by a reply finds ispush false and only resets it.
		mUrlTool = new UrlTool(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface dialog) {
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
		// Only connect or host-resolution errors show the no-network toast; every failure then
		// closes the dialog and reports -1000 with the request's tag.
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
		// These tags hand back the raw body without JSON parsing and without closing the wait
		// dialog or touching ispush. The map key is Tag or tag depending on the case, and
		// getTargetConfig stores the body under sJsonData.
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

			HashMap<String, Object> has_config = new HashMap<String, Object>();

			has_config.put("sJsonData", response);

			has_config.put("Tag", tag);

			mIBtnUrl.response(has_config);

			return;
		case "downloadAsyn":

			HashMap<String, Object> has_download = new HashMap<String, Object>();
			has_download.put("response", response);
			has_download.put("Tag", tag);
			mIBtnUrl.response(has_download);
			return;

		}

		try {
			ispush = false;
			stopWaitDialog();
			JSONTokener jsonParser = new JSONTokener(response);
			JSONObject reply = (JSONObject) jsonParser.nextValue();
			// retCode 0 means a server-side failure carrying staCode and retDesc, 1 means success
			// parsed by SetResponse for this tag, and any other value is reported as an error with
			// its staCode.
			int result = reply.getInt("retCode");// 获得结果

			switch (result) {
			case 0:
				int staCode = reply.getInt("staCode");
				// For every retCode 0 reply the error callback fires before the logout or the
				// toast.
				mIBtnUrl.error(staCode, tag);
				switch (staCode) {// 根据得到的指定数据进行操作
				case ERROR_PASSWORD:// 退出帐号
					BroadcastTool.Log_out(mContext);
					break;

				default:
					MyToast.makeText(mContext, reply.getString("retDesc"));
					break;
				}
				break;
			case 1:
				mIBtnUrl.response(mSetResponse.set(response, tag));
				break;
			}

			if (result != 0 && result != 1) {
				mIBtnUrl.error(reply.getInt("staCode"), tag);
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
		// The secret hashes, with MD5.getMD5, one string made of the current millis, the uid and
		// MD5.getMD5 of the password; e.g. curTime 1000 and uid "7" hash "10007" followed by the
		// password hash. The same curTime goes into the query.
		long curTime = System.currentTimeMillis();
		String secret = MD5.getMD5(curTime + uid + MD5.getMD5(password));
		return Paths.M_VoipTrackList + "/app/voipTrackList?uid=" + uid
				+ "&secret=" + secret + "&curTime=" + curTime;
	}

	public void UP_IMG(File file) throws IOException {
		// The tag photo matches no special case, so the reply takes the generic retCode path.
		OkHttpClientManager.postAsyn(Paths.HOST, this, file, "photo");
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
	 * @param url
	 */
	public void downloadAsyn(final String url) {
		File file = new File(Paths.MyPath);
		// mkdir creates only the last directory level.
		if (!file.exists()) {
			file.mkdir();
		}
		String[] segments = url.split("/");
		if (segments.length != 0) {
			File file_name = new File(Paths.MyPath + "/"
					+ segments[segments.length - 1]);
			Logger.info("abc", "file_name.getPath()=" + file_name.getPath());

			// An existing local copy is reported at once, in a map holding only a response key
			// with its path, and nothing is downloaded.
			if (file_name.isFile()) {
				Logger.info("abc", "file_name.getPath()=" + file_name.getPath());

				HashMap<String, Object> has_file = new HashMap<String, Object>();
				has_file.put("response", file_name.getPath());
				mIBtnUrl.response(has_file);
				return;
			}
		}
		OkHttpClientManager.downloadAsyn(url, Paths.MyPath, this);
	}
}
