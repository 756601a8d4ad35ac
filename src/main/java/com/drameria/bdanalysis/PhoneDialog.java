package com.drameria.bdanalysis;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tortanix.mylisten.R;

import java.util.ArrayList;

/**
 * Lists the found numbers, numbered from 1 as they are spoken. A tap reports the number; back or a
 * tap outside cancels the dialog.
 */
public class PhoneDialog extends Dialog implements AdapterView.OnItemClickListener {
	private PhoneDialogListener mPhoneDialogListener;
	private ArrayList<PhoneBean> mlist = new ArrayList<PhoneBean>();
	private ArrayAdapter<String> mAdapter;

	public interface PhoneDialogListener {
		void onItemClick(PhoneBean mPhoneBean);
	}

	public PhoneDialog(Context context, PhoneDialogListener listener) {
		super(context, R.style.WarmRemindDialog);
		mPhoneDialogListener = listener;
		setContentView(R.layout.dialog_list);
		Window window = getWindow();
		window.setWindowAnimations(R.style.dialogWindowAnim);
		window.setGravity(Gravity.CENTER);
		setCanceledOnTouchOutside(true);
		mAdapter = new ArrayAdapter<String>(context, R.layout.dialog_list_item);
		ListView lv_list = (ListView) findViewById(R.id.lv_list);
		lv_list.setAdapter(mAdapter);
		lv_list.setOnItemClickListener(this);
	}

	public void Show(ArrayList<PhoneBean> list) {
		mlist = new ArrayList<PhoneBean>(list);
		mAdapter.clear();
		for (int i = 0; i < mlist.size(); i++) {
			mAdapter.add((i + 1) + ". " + mlist.get(i).getName() + "\n" + mlist.get(i).getNumber());
		}
		show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mPhoneDialogListener.onItemClick(mlist.get(position));
	}
}
