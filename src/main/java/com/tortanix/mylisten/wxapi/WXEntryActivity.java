/*
 * Handles the WeChat sign-in round trip that sets the account avatar. registerApp must run before
 * login or onCreate, because both use the static api. login sends the auth request, and WeChat
 * then starts this activity, where handleIntent turns its intent into onResp. From there each HTTP
 * reply reaches response() by tag: weixin_1 brings the token and openid, weixin_2 the user info,
 * and upAccount the server's confirmation, which is copied into the stored login. Every cancel or
 * failure ends in finish().
 */
package com.tortanix.mylisten.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tortanix.mylisten.R;
import com.tortanix.requestbean.UpAccountBean;
import com.tortanix.responsebean.Login_Bean;
import com.tortanix.tool.MyPreference;
import com.tortanix.tool.MyToast;
import com.tortanix.url.MyUrl;
import com.tortanix.url.UrlTool;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * WeChat login to bind the account's avatar. WeChat opens this activity with its reply; the auth
 * code is traded for a token (tag "weixin_1"), the token for the user info (tag "weixin_2"), which
 * is stored, and the account is updated to the WeChat head (icon 13) like UserInfoActivity does.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, UrlTool.IBtnUrl {
	/**
	 * APP_ID registers the app and, together with APP_SECRET, forms the token request.
	 */
	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	/**
	 * Static so login, which has no activity instance, and each new activity share the one set by
	 * registerApp.
	 */
	private static IWXAPI api;
	private MyUrl mMyUrl;
	private MyPreference mMyPreference;
	private Login_Bean mLogin_Bean;
	private UpAccountBean mUpAccountBean;

	public static void registerApp(Context context) {
		api = WXAPIFactory.createWXAPI(context, APP_ID, true);
		api.registerApp(APP_ID);
	}

	/**
	 * Asks WeChat for a login; its reply comes back to this activity.
	 */
	public static void login(Context context) {
		// Without the WeChat app no request is sent; only a toast is shown.
		if (!api.isWXAppInstalled()) {
			MyToast.makeText(context, R.string.cue_no_weixin);
			return;
		}
		SendAuth.Req req = new SendAuth.Req();
		req.scope = "snsapi_userinfo";
		req.state = "mylisten";
		api.sendReq(req);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mMyUrl = new MyUrl(this, this);
		mMyPreference = new MyPreference(this);
		// Routes the launching intent to onReq or onResp.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// setIntent makes later getIntent calls return this reply rather than the first one.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
		// Requests started from WeChat are not handled; the activity just closes.
		finish();
	}

	@Override
	public void onResp(BaseResp resp) {
		// Cancelled or refused by the user: nothing changes.
		if (resp instanceof SendAuth.Resp && resp.errCode == BaseResp.ErrCode.ERR_OK) {
			// Trades the one-time auth code for a token; the reply comes back to response() under
			// tag weixin_1.
			mMyUrl.getAsyn("https://api.weixin.qq.com/sns/oauth2/access_token?appid=" + APP_ID
					+ "&secret=" + APP_SECRET + "&code=" + ((SendAuth.Resp) resp).code
					+ "&grant_type=authorization_code", "weixin_1");
		} else {
			finish();
		}
	}

	@Override
	public void response(HashMap<String, Object> has) {
		// Failed requests go to error() instead, so only successful replies reach here.
		String tag = (String) has.get("tag");
		switch (tag) {
		case "weixin_1":
			try {
				// A reply without access_token or openid makes getString throw, which lands in
				// fail().
				JSONObject json = new JSONObject((String) has.get("response"));
				mMyUrl.getAsyn("https://api.weixin.qq.com/sns/userinfo?access_token="
						+ json.getString("access_token") + "&openid=" + json.getString("openid"), "weixin_2");
			} catch (Exception e) {
				// WeChat answered with an error instead of a token.
				fail();
			}
			break;
		case "weixin_2":
			String response = (String) has.get("response");
			WXBean mWXBean = mMyUrl.gson.fromJson(response, WXBean.class);
			// Gson yields null for an empty body; a reply without a head image URL also counts as
			// failure.
			if (mWXBean == null || TextUtils.isEmpty(mWXBean.getHeadimgurl())) {
				fail();
				break;
			}
			// Saved before the account update, so the WeChat info stays stored even if that update
			// later fails.
			mMyPreference.setWeixin(response);
			mLogin_Bean = mMyPreference.getLogin_Bean();
			// With no logged-in user the WeChat info is kept but no account is updated.
			if (mLogin_Bean == null) {
				finish();
				break;
			}
			mUpAccountBean = new UpAccountBean();
			mUpAccountBean.setPassword(mLogin_Bean.getPassword());
			mUpAccountBean.setAppCookie(mLogin_Bean.getAppCookie());
			mUpAccountBean.setUserId(mLogin_Bean.getUserId());
			mUpAccountBean.setNickName(mLogin_Bean.getNickName());
			mUpAccountBean.setIconId("13");
			mUpAccountBean.setWxHead(mWXBean.getHeadimgurl());
			try {
				// A successful reply returns under tag upAccount; a throw here closes without
				// waiting.
				mMyUrl.MyPostAsyn(mUpAccountBean);
				mMyUrl.showWaitDialog(getResources().getString(R.string.cue_please_wait));
			} catch (Exception e) {
				e.printStackTrace();
				finish();
			}
			break;
		case "upAccount":
			MyToast.makeText(this, R.string.cue_edit_successful);
			// The stored login changes only after the server accepted the update, using the head
			// URL that was sent.
			mLogin_Bean.setIconId(13);
			mLogin_Bean.setWxHead(mUpAccountBean.getWxHead());
			mMyPreference.setLogin_Bean(mLogin_Bean);
			finish();
			break;
		}
	}

	private void fail() {
		MyToast.makeText(this, R.string.cue_weixin_fail);
		finish();
	}

	@Override
	public void error(int staCode, String tag) {
		// An HTTP failure at any step closes the activity without a message.
		finish();
	}
}
