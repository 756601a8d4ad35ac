package com.drameria.bdanalysis;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.baidu.mapapi.search.sug.SuggestionResult;
import com.tortanix.mylisten.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the found places, numbered from 1 as they are spoken. A tap reports the place; back or a
 * tap outside cancels the dialog.
 */
public class MapDialog extends Dialog implements AdapterView.OnItemClickListener {
	private MapDialogListener mMapDialogListener;
	private List<SuggestionResult.SuggestionInfo> mlist = new ArrayList<SuggestionResult.SuggestionInfo>();
	private ArrayAdapter<String> mAdapter;

	public interface MapDialogListener {
		void onItemClick(SuggestionResult.SuggestionInfo mPoiInfo);
	}

	public MapDialog(Context context, MapDialogListener listener) {
		super(context, R.style.WarmRemindDialog);
		mMapDialogListener = listener;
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

	public void Show(List<SuggestionResult.SuggestionInfo> list) {
		mlist = new ArrayList<SuggestionResult.SuggestionInfo>(list);
		mAdapter.clear();
		for (int i = 0; i < mlist.size(); i++) {
			SuggestionResult.SuggestionInfo info = mlist.get(i);
			mAdapter.add((i + 1) + ". " + info.key + "\n" + (info.city == null ? "" : info.city)
					+ (info.district == null ? "" : info.district));
		}
		show();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		mMapDialogListener.onItemClick(mlist.get(position));
	}
}
