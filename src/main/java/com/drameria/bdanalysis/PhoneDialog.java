/*
 * Shows contact numbers in the list dialog, with the name above the number. The tapped PhoneBean
 * goes to the PhoneDialogListener given at construction.
 */
package com.drameria.bdanalysis;

import android.content.Context;

import java.util.ArrayList;

/**
 * Lists the found numbers as they are spoken; a tap reports the number.
 */
public class PhoneDialog extends ListDialog<PhoneBean> {
	private PhoneDialogListener mPhoneDialogListener;

	public interface PhoneDialogListener {
		void onItemClick(PhoneBean mPhoneBean);
	}

	public PhoneDialog(Context context, PhoneDialogListener listener) {
		super(context);
		mPhoneDialogListener = listener;
	}

	/**
	 * ShowList copies the list, so later changes to the argument don't alter the rows already
	 * shown.
	 */
	public void Show(ArrayList<PhoneBean> list) {
		ShowList(list);
	}

	@Override
	String text(PhoneBean bean) {
		return bean.getName() + "\n" + bean.getNumber();
	}

	@Override
	void onPick(PhoneBean bean) {
		mPhoneDialogListener.onItemClick(bean);
	}
}
