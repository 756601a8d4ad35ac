/*
 * Resets an account password in two server round trips through MyUrl. The code button checks the
 * phone number and requests an SMS verification code. The finish button checks the phone, the code
 * and both password fields, then posts a reset request. Replies reach response, keyed by a tag: a
 * code reply starts the countdown on the code button, and a reset reply saves the new login name
 * and password to preferences and closes the screen. Error callbacks are ignored.
 */
package com.tortanix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.tortanix.mylisten.R;
import com.tortanix.requestbean.LoginBean;
import com.tortanix.requestbean.ResetPwdBean;
import com.tortanix.requestbean.VeriCodeBean;
import com.tortanix.tool.BaseActivity;
import com.tortanix.tool.CodeTimer;
import com.tortanix.tool.Examination;
import com.tortanix.tool.MyToast;
import com.tortanix.url.MyUrl;
import com.tortanix.url.UrlTool;
import com.tortanix.view.PassWordEdit;

import java.util.HashMap;

//找回密码
public class ForgotActivity extends BaseActivity implements UrlTool.IBtnUrl {
	private EditText ed_phone,ed_code;
	private PassWordEdit ed_password,ed_password_s;
	private Button bt_code;
	private MyUrl mMyUrl;
	private VeriCodeBean mVeriCodeBean;
	private CodeTimer mCodeTimer;
	private ResetPwdBean mResetPwdBean;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_forgot);
		mMyUrl = new MyUrl(ForgotActivity.this, this);
		SetTitleBar(R.string.forgot, true);
		init();
	}
	
	private void init(){
		ed_phone = (EditText) $(R.id.ed_phone);
		ed_code = (EditText) $(R.id.ed_code);
		ed_password = (PassWordEdit) $(R.id.ed_password);
		ed_password_s = (PassWordEdit) $(R.id.ed_password_s);
		bt_code = (Button) $onClick(R.id.bt_code);
		$onClick(R.id.bt_register);
		
		mCodeTimer = new CodeTimer(ForgotActivity.this, bt_code);
		
		mVeriCodeBean = new VeriCodeBean();
		// The bean is built once with a fixed SMS type and reused; only the phone number changes
		// per request.
		mVeriCodeBean.setSmsType("1");
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_code:
			String phone = ed_phone.getText().toString();
			if(Examination.MobilePhone(this, phone)){
				try {
					mVeriCodeBean.setMobilePhone(phone);
					mMyUrl.MyPostAsyn(mVeriCodeBean);
					// The wait dialog is shown only after the post call returns; an exception from
					// posting is just printed.
					mMyUrl.showWaitDialog(getResources().getString(R.string.cue_please_wait));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;

		case R.id.bt_register://完成
			String phone_e = ed_phone.getText().toString();
			String password_e = ed_password.getText().toString();
			String confirm_password_e = ed_password_s.getText().toString();
			String code_e = ed_code.getText().toString();
		
			if(Examination.MobilePhone(this, phone_e)&&
					Examination.Code(this, code_e)&&
					Examination.PassWord(this, password_e, confirm_password_e)){
					mResetPwdBean = new ResetPwdBean();
					mResetPwdBean.setMobilePhone(phone_e);
					mResetPwdBean.setPwd(password_e);
					mResetPwdBean.setConfirmPwd(password_e);
					mResetPwdBean.setPhoneVeriCode(code_e);
					
				try {
					mMyUrl.MyPostAsyn(mResetPwdBean);
					mMyUrl.showWaitDialog(getResources().getString(R.string.cue_please_wait));
				} catch (Exception e) {
					e.printStackTrace();
				}
			
			}
			break;
		}
	}
	
	@Override
	public void response(HashMap<String, Object> result) {
		 // A reply without a tag cannot be handled, because a switch on a null String throws
		 // NullPointerException.
		 String tag = (String) result.get("tag");
         switch (tag) {
		case "resetPwd":
			MyToast.makeText(ForgotActivity.this, R.string.cue_edit_successful);
			
			LoginBean mLoginBean = new LoginBean();
			// The saved credentials are read from the fields when the reply arrives, not from the
			// bean that was sent.
			mLoginBean.setLoginName(ed_phone.getText().toString());
			mLoginBean.setPassword(ed_password.getText().toString());
			mMyPreference.setLoginBean(mLoginBean);
			finish();
			break;
		case "askPhoneVeriCode":
			// The countdown starts only once the server has answered the code request.
			mCodeTimer.Start();
			break;
		}
	}
	
	 @Override
	    public void error(int code, String tag) {
	    }

}
