/*
 * Shows a received navigation point (address, message, request time) in a centred dialog and, on
 * confirm, starts driving route planning from the given location to that point through Navi_tool.
 * Callers must use show(SendPoiTask_Bean, BDLocation), not the plain show(), because that call
 * sets the bean, location and target coordinates that the positive button reads.
 */
package com.tortanix.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.model.LatLng;
import com.tortanix.bdmap_tool.Navi_tool;
import com.tortanix.mylisten.R;
import com.tortanix.responsebean.SendPoiTask_Bean;

public class NaviDialog extends Dialog implements android.view.View.OnClickListener {
	private Context context;

	private TextView tv_address;
	private TextView tv_content;
	private TextView tv_time;

	private TextView positiveButton, negativeButton;

	private SendPoiTask_Bean mSendPoiTaskBean;
	private BDLocation location;

	/**
	 * Target point built in show from the bean's Y as latitude and X as longitude.
	 */
	private LatLng mLatLng;
	private Navi_tool mNavi_tool;

	public NaviDialog(Context context) {
		super(context, R.style.WarmRemindDialog);
		this.context = context;

		mNavi_tool = new Navi_tool(context);

		setContentView(R.layout.dialog_navi);

		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setGravity(Gravity.CENTER);

		tv_address = (TextView) findViewById(R.id.tv_address);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_time= (TextView) findViewById(R.id.tv_time);

		positiveButton = (TextView) findViewById(R.id.positiveButton);
		positiveButton.setOnClickListener(this);
		negativeButton = (TextView) findViewById(R.id.negativeButton);
		negativeButton.setOnClickListener(this);
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				MyDismiss();
			}
		});

	}

	public void show(SendPoiTask_Bean mSendPoiTaskBean, BDLocation location) {

		this.location = location;
		this.mSendPoiTaskBean = mSendPoiTaskBean;

		tv_address.setText(mSendPoiTaskBean.getAddName());
		if (TextUtils.isEmpty(mSendPoiTaskBean.getContent())) {
			// An empty or null content falls back to a fixed label.
			tv_content.setText("来自手机");
		} else {
			tv_content.setText(mSendPoiTaskBean.getContent());
		}
		tv_time.setText(mSendPoiTaskBean.getAskTime());
		// Double.valueOf throws NumberFormatException for non-numeric X or Y and
		// NullPointerException for null, before the dialog is shown.
		mLatLng = new LatLng(Double.valueOf(mSendPoiTaskBean.getY()), Double.valueOf(mSendPoiTaskBean.getX()));
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.positiveButton:
			bt_positive();
			break;
		case R.id.negativeButton:
			// The negative button only closes the dialog; no navigation starts.
			cancel();
			break;
		}
	}

	/**
	 * Invoked by the dismiss listener on every close, whichever button or back press caused it.
	 */
	public void MyDismiss() {

	}

	public void bt_positive() {
		// Uses the location saved by show; route planning is requested before cancel closes the
		// dialog.
		mNavi_tool.startRoutePlanDriving(location, mLatLng, mSendPoiTaskBean.getAddName());
		cancel();
	}

}
