/*
 * Changes the logged-in user's password. The typed current password is checked against the
 * Login_Bean saved in preferences, and an UpPwdBean is posted through MyUrl. An "upPwd" reply
 * writes the new password into the saved Login_Bean and closes the screen.
 */
package com.tortanix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.tortanix.mylisten.R;
import com.tortanix.requestbean.UpPwdBean;
import com.tortanix.responsebean.Login_Bean;
import com.tortanix.tool.BaseActivity;
import com.tortanix.tool.Examination;
import com.tortanix.tool.MyToast;
import com.tortanix.url.MyUrl;
import com.tortanix.url.UrlTool;

import java.util.HashMap;

public class UpPassWordActivity extends BaseActivity implements UrlTool.IBtnUrl {
	private EditText ed_password, ed_new_password, ed_confirm_password;
	private MyUrl mMyUrl;
	private UpPwdBean mUpPwdBean;
	private Login_Bean mLogin_Bean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_uppassword);
		SetTitleBar(R.string.uppassword, true);
		mMyUrl = new MyUrl(this, this);
		init();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The login is reloaded on every resume. onClick reads mLogin_Bean, so the screen closes
		// when no login is saved.
		mLogin_Bean=mMyPreference.getLogin_Bean();
		if(mLogin_Bean==null){
			finish();
		}
	}
	
	public void init() {
		ed_password = (EditText) $(R.id.ed_password);
		ed_new_password = (EditText) $(R.id.ed_new_password);
		ed_confirm_password = (EditText) $(R.id.ed_confirm_password);
		$onClick(R.id.bt_register);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_register:
			String password = ed_password.getText().toString();
			String new_password = ed_new_password.getText().toString();
			String confirm_password = ed_confirm_password.getText().toString();
			// The current password is compared with the saved one first. The new pair is checked
			// only if that passes.
			if (Examination.MyPassWord(this, password,
					mLogin_Bean.getPassword())
					&& Examination.PassWord(this, new_password,
							confirm_password)) {
				mUpPwdBean = new UpPwdBean();
				// The current password is sent as typed, while the new one and its confirmation
				// are MD5 hashes from UrlTool.
				mUpPwdBean.setPassword(password);
				mUpPwdBean.setNewPwd(mMyUrl.mUrlTool.getMD5(new_password));
				mUpPwdBean
						.setConfirmPwd(mMyUrl.mUrlTool.getMD5(new_password));
				mUpPwdBean.setAppCookie(mLogin_Bean.getAppCookie());
				mUpPwdBean.setUserId(mLogin_Bean.getUserId());
				try {
					mMyUrl.MyPostAsyn(mUpPwdBean);
					mMyUrl.showWaitDialog(getResources().getString(
							R.string.cue_please_wait));
				} catch (Exception e) {
					// Posting failures are only printed and the user gets no message.
					e.printStackTrace();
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
	}

	@Override
	public void error(int code, String tag) {

	}

	@Override
	public void response(HashMap<String, Object> hashMap) {
		String tag = (String) hashMap.get("tag");
		switch (tag) {
		case "upPwd":// 确认修改密码
			// The saved login keeps the new password as typed, so the next MyPassWord check
			// compares against it.
			mLogin_Bean.setPassword(ed_new_password.getText().toString());
			mMyPreference.setLogin_Bean(mLogin_Bean);
			MyToast.makeText(this, R.string.cue_edit_successful);
			finish();
			break;

		default:
			break;
		}
	}
}
