/*
 * Confirmation dialog that shows a string resource and reports the outcome to an optional
 * SelectDialogListener with a caller-chosen id. Confirming calls bt_positive(id); any other close
 * (negative button, back, outside tap) reaches MyDismiss(id) through the dismiss listener. The
 * isPositive flag keeps a confirm from also being reported as a dismissal, because cancel() after
 * confirming fires the same dismiss listener.
 */
package com.tortanix.tool;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.tortanix.mylisten.R;

public class SelectDialog extends Dialog implements android.view.View.OnClickListener {
	private Context context;

	private TextView negativeButton, positiveButton;
	private TextView tv_text;
	/**
	 * Caller's id, echoed back to both listener methods so one listener can serve several prompts.
	 */
	private int myid = 0;
	/**
	 * Set true just before a confirm's cancel so the dismiss listener skips MyDismiss.
	 */
	private Boolean isPositive = false;
	private SelectDialogListener mSelectDialogListener;

	public SelectDialog(Context context) {
		super(context, R.style.WarmRemindDialog);
		this.context = context;

		setContentView(R.layout.dialog_select);

		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setGravity(Gravity.CENTER);

		tv_text = (TextView) findViewById(R.id.tv_text);

		positiveButton = (TextView) findViewById(R.id.positiveButton);
		positiveButton.setOnClickListener(this);
		negativeButton = (TextView) findViewById(R.id.negativeButton);
		negativeButton.setOnClickListener(this);
		this.setOnDismissListener(new OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				if (!isPositive) {
					MyDismiss(myid);
				}
			}
		});
	}

	public void SetListener(SelectDialogListener mSelectDialogListener) {
		this.mSelectDialogListener = mSelectDialogListener;
	}

	public void show(int textid, int id) {
		// Reset so a confirm from an earlier showing does not suppress MyDismiss this time.
		isPositive = false;
		myid = id;
		tv_text.setText(context.getResources().getString(textid));
		show();
	}

	/**
	 * Keeps myid and isPositive from the last show(int, int) or confirm, so earlier state carries
	 * over.
	 */
	public void show(int textid) {
		tv_text.setText(context.getResources().getString(textid));
		show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.positiveButton:
			bt_positive(myid);
			break;
		case R.id.negativeButton:
			cancel();
			break;
		}
	}

	public void MyDismiss(int myId) {
		if (mSelectDialogListener != null) {
			mSelectDialogListener.MyDismiss(myId);
		}
	}

	public void bt_positive(int myId) {
		if (mSelectDialogListener != null) {
			mSelectDialogListener.bt_positive(myId);
		}
		// Set after the listener call but before cancel, because cancel triggers the dismiss
		// listener synchronously.
		isPositive = true;
		cancel();
	}

	public interface SelectDialogListener {
		void MyDismiss(int myId);

		void bt_positive(int myId);
	}

}
