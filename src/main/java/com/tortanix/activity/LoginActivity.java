/*
 * Logs the user in with a phone number and password and closes once the server reports success. A
 * request is sent by the login button after Examination accepts both fields, or automatically in
 * onResume whenever a saved LoginBean exists. Both paths attach the device ID from getImei and go
 * through MyUrl, which answers through response or error. On a login result the returned
 * Login_Bean is stored in preferences together with the typed password. Other controls clear the
 * phone field, show or hide the password, and open the register or forgot-password screens.
 */
package com.tortanix.activity;

import android.content.Context;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.tortanix.mylisten.R;
import com.tortanix.requestbean.LoginBean;
import com.tortanix.responsebean.Login_Bean;
import com.tortanix.tool.BaseActivity;
import com.tortanix.tool.Examination;
import com.tortanix.tool.MyToast;
import com.tortanix.url.MyUrl;
import com.tortanix.url.UrlTool;
import com.tortanix.view.PassWordEdit;

import java.util.HashMap;

public class LoginActivity extends BaseActivity implements UrlTool.IBtnUrl {

	/** view **/
	private EditText ed_username;
	private PassWordEdit ed_password;

	private Button bt_cancel;
	private CheckBox ck_eye;
	private String username, password;

	/**
	 * Looked up on first use by getTelephonyManager and reused after that.
	 */
	private TelephonyManager mTelephonyManager;
	/** 登陆 注册 **/
	private MyUrl mMyUrl;

	/**
	 * onCreate
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		SetTitleBar(R.string.login, true);
		init();
	}

	/**
	 * 获取设备唯一标识符
	 */
	public String getImei() {
		// Returns the telephony device ID, which every login request carries.
		return getTelephonyManager(this).getDeviceId();
	}

	/**
	 * 获取TelephonyManager
	 */
	private TelephonyManager getTelephonyManager(Context context) {
		if (mTelephonyManager == null) {
			mTelephonyManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
		}
		return mTelephonyManager;
	}

	/**
	 * onResume
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so a saved login fills both fields again and is sent again each
		// time the screen returns to the front.
		LoginBean mLoginBean = mMyPreference.getLoginBean();
		if (mLoginBean != null) {
			ed_username.setText(mLoginBean.getLoginName());
			ed_password.setText(mLoginBean.getPassword());
			mLoginBean.setImei(getImei());
			// If sending throws, the wait dialog is never shown and a no-network message appears
			// instead.
			try {
				mMyUrl.MyPostAsyn(mLoginBean);
				mMyUrl.showWaitDialog(getResources().getString(R.string.cue_please_wait));
			} catch (Exception e) {
				e.printStackTrace();
				MyToast.makeText(this, R.string.cue_no_network);
			}
		}
	}

	/**
	 * 初始化
	 */
	private void init() {
		/** 点击 **/
		$onClick(R.id.tv_register);
		/** 手机号 **/
		ed_username = (EditText) $(R.id.ed_username);
		/** 密码 **/
		ed_password = (PassWordEdit) $(R.id.ed_password);
		// The password starts hidden, and ck_eye switches between the hidden and visible variants.
		ed_password.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		ck_eye = (CheckBox) $(R.id.ck_eye);
		/** 明密码 **/
		ck_eye.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					ed_password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					// Puts the cursor back at the end of the text after the input type changes.
					ed_password.setSelection(ed_password.length());
				} else {
					ed_password.setInputType(InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
					ed_password.setSelection(ed_password.length());
				}
			}
		});
		bt_cancel = (Button) $onClick(R.id.bt_cancel);
		/** 登陆 **/
		$onClick(R.id.bt_login);
		/** 忘记密码 **/
		$onClick(R.id.tv_forgot);
		/** 登陆 注册 **/
		mMyUrl = new MyUrl(this, this);
		// Fills the phone from its own stored value and the password from the stored Login_Bean;
		// onResume may then overwrite both from a saved LoginBean.
		ed_username.setText(mMyPreference.getLoginPhone());
		Login_Bean mLogin_Bean = mMyPreference.getLogin_Bean();
		if (mLogin_Bean != null) {
			ed_password.setText(mLogin_Bean.getPassword());
		}
	}

	/**
	 * OnClick
	 */
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		/** 清空 **/
		case R.id.bt_cancel:
			ed_username.setText("");
			break;
		/** 登陆 **/
		case R.id.bt_login:
			username = ed_username.getText().toString();
			password = ed_password.getText().toString();
			// Sends only when both checks pass; with && the password is not checked at all once
			// the phone number fails.
			if (Examination.MobilePhone(this, username)
					&& Examination.PassWord(this, password)) {
				try {
					LoginBean mLoginBean = new LoginBean();
					mLoginBean.setLoginName(username);
					mLoginBean.setPassword(password);
					mLoginBean.setImei(getImei());
					mMyUrl.MyPostAsyn(mLoginBean);
					mMyUrl.showWaitDialog(getResources().getString(R.string.cue_please_wait));
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.makeText(this, R.string.cue_no_network);
				}

			}
			break;
		/** 注册 **/
		case R.id.tv_register:
			GoToActivity(RegisterActivity.class, false, true);
			break;
		case R.id.tv_forgot:
			GoToActivity(ForgotActivity.class, false, true);
			break;
		default:
			break;
		}
	}

	@Override
	public void error(int code, String tag) {
	  
	}

	@Override
	public void response(HashMap<String, Object> result) {
		// Results are routed by their tag, and only "login" is handled.
		String tag = (String) result.get("tag");
		switch (tag) {
		case "login":
			Login_Bean mLogin_Bean = (Login_Bean) result.get("Login_Bean");
			/** 缓存用户名 密码 **/
			mLogin_Bean.setPassword(ed_password.getText().toString());
			mMyPreference.setLoginPhone(mLogin_Bean.getMobilePhone());
			mMyPreference.setLogin_Bean(mLogin_Bean);
			finish();
			break;
		default:
			break;
		}
	}
}
