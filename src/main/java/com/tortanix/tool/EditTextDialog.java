package com.tortanix.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.tortanix.mylisten.R;

/**
 * Nickname editor. Confirm hands a valid nickname to IBtnText.getText and closes; an invalid one
 * is refused with Examination's message and the dialog stays open.
 */
public class EditTextDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private EditText ed_name;
	private IBtnText mIBtnText;

	public EditTextDialog(Context context, IBtnText mIBtnText) {
		super(context, R.style.WarmRemindDialog);
		this.context = context;
		this.mIBtnText = mIBtnText;
		setContentView(R.layout.dialog_edittext);
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setGravity(Gravity.CENTER);
		ed_name = (EditText) findViewById(R.id.ed_name);
		findViewById(R.id.positiveButton).setOnClickListener(this);
		findViewById(R.id.negativeButton).setOnClickListener(this);
	}

	/**
	 * Opens with the given text in the field, cursor at its end.
	 */
	public void show(String text) {
		ed_name.setText(text);
		ed_name.setSelection(ed_name.length());
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.positiveButton:
			String text = ed_name.getText().toString();
			if (Examination.NickName(context, text)) {
				mIBtnText.getText(text);
				cancel();
			}
			break;
		case R.id.negativeButton:
			cancel();
			break;
		}
	}

	public interface IBtnText {
		void getText(String text);
	}
}
