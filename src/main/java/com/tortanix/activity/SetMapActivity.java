/*
 * Lets the user pick map option 0 or 1, stored in MyPreference, with two checkboxes mirroring the
 * stored value. Option 1 depends on Navi_tool.GdNaviIsExist. When that returns false, the option 1
 * row stops taking clicks, bt_gaode (which calls GOTOgd) replaces its checkbox, and the preference
 * falls back to 0.
 */
package com.tortanix.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;

import com.tortanix.bdmap_tool.Navi_tool;
import com.tortanix.mylisten.R;
import com.tortanix.tool.BaseActivity;
import com.tortanix.tool.MyPreference;

public class SetMapActivity extends BaseActivity {
	private CheckBox ck_baidu,ck_gaode;
	private Button bt_gaode;
	private MyPreference mMyPreference;
	private Navi_tool mNavi_tool;
	private RelativeLayout rel_baidu,rel_gaode;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setmap);
		SetTitleBar(R.string.setmap, true);
		init();
	}

	public void init() {
		mMyPreference = new MyPreference(this);
		rel_baidu=(RelativeLayout) $onClick(R.id.rel_baidu);
		rel_gaode=(RelativeLayout) $onClick(R.id.rel_gaode);
		bt_gaode = (Button) $onClick(R.id.bt_gaode);
		ck_gaode = (CheckBox) $(R.id.ck_gaode);
		ck_baidu = (CheckBox) $(R.id.ck_baidu);
		mNavi_tool = new Navi_tool(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Checked on every resume, so coming back after GOTOgd re-enables option 1 once it exists.
		if (mNavi_tool.GdNaviIsExist()) {
			rel_gaode.setClickable(true);
			ck_gaode.setVisibility(View.VISIBLE);
			bt_gaode.setVisibility(View.GONE);
		} else {
			rel_gaode.setClickable(false);
			ck_gaode.setVisibility(View.GONE);
			bt_gaode.setVisibility(View.VISIBLE);
			// Resets a stored 1 to 0 so the preference never points at the missing option.
			mMyPreference.setMap(0);
		}
		// The boxes follow the stored value. Any value other than 0 or 1 leaves both unchecked.
		ck_baidu.setChecked((mMyPreference.getMap() == 0));
		ck_gaode.setChecked((mMyPreference.getMap() == 1));
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.bt_gaode:
			mNavi_tool.GOTOgd();
			break;
		case R.id.rel_baidu:
			ck_baidu.setChecked(true);
			ck_gaode.setChecked(false);
			mMyPreference.setMap(0);
			break;
		case R.id.rel_gaode:	
			// Existence is checked again at click time before option 1 is stored.
			if (mNavi_tool.GdNaviIsExist()) {
				ck_baidu.setChecked(false);
				ck_gaode.setChecked(true);
				mMyPreference.setMap(1);
			}
			break;

		default:
			break;
		}
	}
}
