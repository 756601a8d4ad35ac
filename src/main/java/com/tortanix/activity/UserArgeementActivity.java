package com.tortanix.activity;

import android.os.Bundle;

import com.tortanix.mylisten.R;
import com.tortanix.tool.BaseActivity;

/**
 * The user agreement (text in layout activity_agreement), opened from the register screen.
 */
public class UserArgeementActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_agreement);
		SetTitleBar(R.string.agreement, true);
	}
}
