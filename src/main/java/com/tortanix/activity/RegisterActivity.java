/*
 * Registers a new account from a nickname, phone number, password pair, SMS code and agreement
 * tick, posting requests through MyUrl and handling each reply in response by its "tag" entry. The
 * code button sends a VeriCodeBean for the typed phone. Only a server reply tagged
 * "askPhoneVeriCode" starts the CodeTimer bound to that button. A "userRegister" reply saves the
 * phone and the typed password as a LoginBean in preferences and closes the screen. The icon
 * chosen in UserIconDialog is shown with Glide and its id travels with the registration.
 */
package com.tortanix.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tortanix.mylisten.R;
import com.tortanix.requestbean.LoginBean;
import com.tortanix.requestbean.RegisterBean;
import com.tortanix.requestbean.VeriCodeBean;
import com.tortanix.tool.BaseActivity;
import com.tortanix.tool.CodeTimer;
import com.tortanix.tool.Examination;
import com.tortanix.tool.MyToast;
import com.tortanix.tool.UserIconDialog;
import com.tortanix.url.MyUrl;
import com.tortanix.url.UrlTool;
import com.tortanix.view.PassWordEdit;

import java.util.HashMap;

public class RegisterActivity extends BaseActivity implements UrlTool.IBtnUrl {

	private EditText ed_phone, ed_password, ed_code, ed_name;
	private ImageView image;
	private Button bt_code;
	private CheckBox ck_xy;
	private PassWordEdit ed_password_s;
	private RegisterBean mRegisterBean;
	private VeriCodeBean mVeriCodeBean;
	private MyUrl mMyUrl;
	private CodeTimer mCodeTimer;
	private UserIconDialog mUserIconDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register);
		SetTitleBar(R.string.register, true);
		// The activity is passed in as the IBtnUrl listener, so server replies for both requests
		// arrive in response and error below.
		mMyUrl = new MyUrl(this, this);
		init();
	}

	private void init() {

		ed_name = (EditText) $(R.id.ed_name);
		ed_name.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Caps the nickname at 16 characters. Pasting 20 characters shows the warning and
				// keeps the first 16. setText fires this watcher again, but the new length of 16
				// fails the check, so it does not loop.
				if (s.length() > 16) {
					MyToast.makeText(RegisterActivity.this,
							getString(R.string.cue_name_is_no_16_bits));
					ed_name.setText(s.subSequence(0, 16));
					// setText moves the caret to the start, so it is put back at the end for
					// further typing.
					ed_name.setSelection(ed_name.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		ed_code = (EditText) $(R.id.ed_code);
		ed_code.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Same cap for the verification code at 6 characters: typing a seventh digit warns
				// and cuts the text back to the first 6.
				if (s.length() > 6) {
					MyToast.makeText(RegisterActivity.this,
							getString(R.string.cue_code_is_no_6_bits));
					ed_code.setText(s.subSequence(0, 6));
					ed_code.setSelection(ed_code.length());
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		ed_phone = (EditText) $(R.id.ed_phone);
		ed_password = (PassWordEdit) $(R.id.ed_password);
		ed_password_s = (PassWordEdit) $(R.id.ed_password_s);
		ck_xy = (CheckBox) $(R.id.ck_xy);
		image = (ImageView) $onClick(R.id.image);
		bt_code = (Button) $onClick(R.id.bt_code);
		$onClick(R.id.tv_xy);
		$onClick(R.id.bt_register);
		// The countdown is tied to bt_code but only starts in response, after the server confirms
		// the SMS request. It is cancelled in onDestroy.
		mCodeTimer = new CodeTimer(this, bt_code);
		mUserIconDialog = new UserIconDialog(this,
				new UserIconDialog.IBtnMyIcon() {

					@Override
					public void getIcon(int id) {
						Glide.with(RegisterActivity.this).load(id)
								.into(image);
					}
				});
		// Preselects icon 1 so the icon image and getIconId have a value before the dialog is ever
		// opened.
		mUserIconDialog.setUserIcon(1);
		mVeriCodeBean = new VeriCodeBean();
		// The SMS type is set once here. Each code request only replaces the phone number on the
		// same bean.
		mVeriCodeBean.setSmsType("0");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.image:// 选择头像
			mUserIconDialog.show();
			break;
		case R.id.tv_xy:// 协议
			GoToActivity(UserArgeementActivity.class, false, true);
			break;
		case R.id.bt_code:// 获取验证码
			String phone = ed_phone.getText().toString();
			if (Examination.MobilePhone(this, phone)) {
				try {
					mVeriCodeBean.setMobilePhone(phone);
					mMyUrl.MyPostAsyn(mVeriCodeBean);
					mMyUrl.showWaitDialog(getResources().getString(
							R.string.cue_please_wait));
				} catch (Exception e) {
					// A failed post is only printed here, with no toast, unlike the register
					// branch.
					e.printStackTrace();
				}

			}
			break;
		case R.id.bt_register:// 注册
			String nikename = ed_name.getText().toString();// 昵称
			String _phone = ed_phone.getText().toString();
			String password = ed_password.getText().toString();// 密码
			String confirm_password = ed_password_s.getText().toString();// 确认密码
			String code = ed_code.getText().toString();// 验证码

			// The && chain stops at the first failed check, so the checks run in this order:
			// phone, nickname, code, password pair, then agreement.
			if (Examination.MobilePhone(this, _phone)
					&& Examination.NickName(this, nikename)
					&& Examination.Code(this, code)
					&& Examination.PassWord(this, password, confirm_password)
					&& Examination.Agreement(this, ck_xy)) {
				mRegisterBean = new RegisterBean();
				mRegisterBean.setNickName(nikename);// 设置昵称
				mRegisterBean
						.setIsAccepteSrv(ck_xy.isChecked() ? "1" : "0");// 是否同意协议
				mRegisterBean.setIconId(mUserIconDialog.getIconId() + "");// 设置头像
				mRegisterBean.setMobilePhone(_phone);// 设置手机号
				// Both password fields are sent as the MD5 of the first password box, computed by
				// UrlTool.
				mRegisterBean.setPwd(mMyUrl.mUrlTool.getMD5(password));// 设置密码
				mRegisterBean
						.setConfirmPwd(mMyUrl.mUrlTool.getMD5(password));// 设置确认密码
				mRegisterBean.setPhoneVeriCode(code);
				try {
					mMyUrl.MyPostAsyn(mRegisterBean);
					mMyUrl.showWaitDialog(getResources().getString(
							R.string.cue_please_wait));
				} catch (Exception e) {
					e.printStackTrace();
					MyToast.makeText(this, R.string.cue_no_network);
				}
			}
			break;

		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Stops the countdown so it no longer updates bt_code after the activity is gone.
		mCodeTimer.cancel();
	}

	@Override
	public void error(int code, String tag) {

	}

	@Override
	public void response(HashMap<String, Object> hashMap) {
		// The tag names the request a reply belongs to. Tags other than the two below are ignored.
		String tag = (String) hashMap.get("tag");
		switch (tag) {
		case "askPhoneVeriCode":// 验证码发送成功
			mCodeTimer.Start();
			break;
		case "userRegister":// 注册成功
			MyToast.makeText(this, R.string.register_Success);
			LoginBean mLoginBean = new LoginBean();
			// The stored login uses the phone as login name and the password as typed, not its
			// MD5.
			mLoginBean.setLoginName(ed_phone.getText().toString());
			mLoginBean.setPassword(ed_password.getText().toString());
			mMyPreference.setLoginBean(mLoginBean);
			finish();
			break;
		default:
			break;
		}
	}

}
