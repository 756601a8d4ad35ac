/*
 * A fragment screen with one checkbox that turns radar sound on or off. init first builds the
 * title bar: the back area calls the activity's onBackPressed, the right icon is hidden, and on
 * KitKat and later the bar is padded down by the status bar height. It then ties the checkbox to
 * the sound flag in MyPreference and to FindCarMap's SoundResume and SoundPause. The FindCarMap
 * comes in through the constructor and is used only from the checkbox listener.
 */
package com.tortanix.findcar;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tortanix.mylisten.R;
import com.tortanix.tool.MyPreference;

public class SyssetSoundActivity extends Fragment {
	private LinearLayout title_lin;
	private CheckBox findcar2_sysset_sound;
	private MyPreference mMyPreference;
	private FindCarMap mFindCarMap;
	public SyssetSoundActivity(FindCarMap mFindCarMap) {
      this.mFindCarMap=mFindCarMap;
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		 // Inflate the layout for this fragment
		View layout = inflater.inflate(R.layout.activity_sysset, container, false);
        init(layout);
        return layout;
	}
	public void SetTitleBar(View layout) {
		title_lin = (LinearLayout)layout.findViewById(R.id.syssetlin);
		TextView tv_title = (TextView)layout.findViewById(R.id.tv_title);
		tv_title.setText(R.string.findcar2_sysset_sound);
		RelativeLayout title_left = (RelativeLayout)layout.findViewById(R.id.title_left);
		ImageView ima_right = (ImageView)layout.findViewById(R.id.ima_right);
		title_left.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						getActivity().onBackPressed();
					}
				});
		ima_right.setVisibility(View.GONE);
		
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
			initSystemBar();
		}
	}
	private void initSystemBar() {
		int top = getSystemBarHeight();
		title_lin.setPadding(0, top, 0, 0);
	}
	public int getSystemBarHeight() {
		int result = 0;
		// The status bar height is looked up as a platform dimen by name; if no such resource is
		// found, the padding stays 0.
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		if (resourceId > 0) {
			result = getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}
	public void init(View layout) {
		SetTitleBar(layout);
		mMyPreference=new MyPreference(getActivity());
		findcar2_sysset_sound=(CheckBox)layout.findViewById(R.id.findcar2_sysset_sound);
		// The listener is attached before the saved value is restored below. If that value differs
		// from the checkbox's starting state, the listener fires, writes the preference again and
		// calls SoundResume or SoundPause.
		findcar2_sysset_sound.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// The preference is saved before the map is told, so the stored flag changes
					// even if the map call fails.
					mMyPreference.setSound(isChecked);
					if(isChecked){
						mFindCarMap.SoundResume();
					}else{
						mFindCarMap.SoundPause();
					}
			}
		});
		findcar2_sysset_sound.setChecked(mMyPreference.getSound());
	}
}
