package com.tortanix.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;

import com.tortanix.mylisten.R;

/**
 * The main screen's help: what the voice assistant can be asked (layout dialog_help holds the
 * text). The button closes it.
 */
public class HelpDialog extends Dialog implements View.OnClickListener {

	public HelpDialog(Context context) {
		super(context, R.style.WarmRemindDialog);
		setContentView(R.layout.dialog_help);
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setGravity(Gravity.CENTER);
		findViewById(R.id.positiveButton).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		cancel();
	}
}
