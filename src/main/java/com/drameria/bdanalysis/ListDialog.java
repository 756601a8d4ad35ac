/*
 * Shows a list of items as numbered text rows and passes a tapped item to a subclass. ShowList
 * copies the given list, rebuilds the adapter's rows from text(), then shows the dialog.
 * onItemClick maps the tapped position back to that copy and calls onPick. Subclasses supply only
 * text and onPick.
 */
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
import java.util.List;

/**
 * Lists the found items, numbered from 1 as they are spoken. A tap reports the item; back or a
 * tap outside cancels the dialog.
 */
abstract class ListDialog<T> extends Dialog implements AdapterView.OnItemClickListener {
	private List<T> mlist = new ArrayList<T>();
	private ArrayAdapter<String> mAdapter;

	ListDialog(Context context) {
		super(context, R.style.WarmRemindDialog);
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

	void ShowList(List<T> list) {
		// The copy keeps row i of the adapter matched to index i here, even if the caller later
		// changes its own list.
		mlist = new ArrayList<T>(list);
		mAdapter.clear();
		for (int i = 0; i < mlist.size(); i++) {
			// Rows are numbered from position + 1, so index 0 shows "1. " followed by its text.
			mAdapter.add((i + 1) + ". " + text(mlist.get(i)));
		}
		show();
	}

	abstract String text(T item);

	abstract void onPick(T item);

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		onPick(mlist.get(position));
	}
}
