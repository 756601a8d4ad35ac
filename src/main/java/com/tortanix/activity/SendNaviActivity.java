/*
 * Reads the place from the intent and fills the phone field with the last number used. On the send
 * button it builds a SendPoiTaskBean from the stored login and posts it through MyUrl. The reply
 * comes back in response(), picked out by its tag, and only the sendPoiTask tag brings the success
 * toast and closes the screen.
 */
package com.tortanix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tortanix.mylisten.R;
import com.tortanix.requestbean.SendPoiTaskBean;
import com.tortanix.responsebean.Login_Bean;
import com.tortanix.tool.BaseActivity;
import com.tortanix.tool.Examination;
import com.tortanix.tool.MyToast;
import com.tortanix.url.MyUrl;
import com.tortanix.url.Paths;
import com.tortanix.url.UrlTool;

import java.util.HashMap;

/**
 * Sends the place picked on IhereActivity (extras "address", "x" longitude, "y" latitude) as a
 * navigation task to the phone number entered; the server pushes it to that user. The number is
 * kept for next time.
 */
public class SendNaviActivity extends BaseActivity implements UrlTool.IBtnUrl {
	private EditText ed_phone;
	private String address;
	private double x, y;
	private MyUrl mMyUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sendnavi);
		SetTitleBar(R.string.sendnavi, true);
		address = getIntent().getStringExtra("address");
		// Missing extras default to 0, so a place without coordinates is sent as 0,0.
		x = getIntent().getDoubleExtra("x", 0);
		y = getIntent().getDoubleExtra("y", 0);
		TextView tv_address = $(R.id.tv_address);
		tv_address.setText(address);
		ed_phone = $(R.id.ed_phone);
		ed_phone.setText(mMyPreference.getIHerePHONE());
		$onClick(R.id.bt_send);
		mMyUrl = new MyUrl(this, this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_send:
			String phone = ed_phone.getText().toString();
			Login_Bean mLogin_Bean = mMyPreference.getLogin_Bean();
			// The request needs the user id, cookie and password from the login, so without one
			// the screen closes.
			if (mLogin_Bean == null) {
				finish();
				break;
			}
			// The number is stored and the task sent only once Examination.MobilePhone accepts it.
			if (Examination.MobilePhone(this, phone)) {
				mMyPreference.setIHerePHONE(phone);
				SendPoiTaskBean mSendPoiTaskBean = new SendPoiTaskBean();
				mSendPoiTaskBean.setUserId(mLogin_Bean.getUserId() + "");
				mSendPoiTaskBean.setAppCookie(mLogin_Bean.getAppCookie());
				mSendPoiTaskBean.setPassword(mLogin_Bean.getPassword());
				mSendPoiTaskBean.setReceiNum(phone);
				mSendPoiTaskBean.setAddName(address);
				// Coordinates go out as strings through double concatenation, for example 116.4
				// becomes "116.4".
				mSendPoiTaskBean.setX(x + "");
				mSendPoiTaskBean.setY(y + "");
				try {
					mMyUrl.MyPostAsyn(mSendPoiTaskBean);
					// The wait dialog comes up only after the request is queued. If MyPostAsyn
					// throws, the exception is only printed and no dialog shows.
					mMyUrl.showWaitDialog(getResources().getString(R.string.cue_please_wait));
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	public void error(int code, String tag) {

	}

	@Override
	public void response(HashMap<String, Object> result) {
		String tag = (String) result.get("tag");
		switch (tag) {
		case Paths.M_sendPoiTask:
			MyToast.makeText(this, R.string.sendnavi_success);
			finish();
			break;
		}
	}
}
