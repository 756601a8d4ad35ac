/*
 * Avatar picker shown at the top of the screen with thirteen tappable tiles. Tapping tile n calls
 * setUserIcon(n), which records n in iconId, passes the matching drawable id to the IBtnMyIcon
 * callback and closes the dialog. Tile 13 shows a custom image loaded from the path given to show
 * and is reported as the plain number 13 rather than a drawable id. Tapping the surrounding lin
 * layout closes the dialog without any callback.
 */
package com.tortanix.tool;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.tortanix.mylisten.R;

public class UserIconDialog extends Dialog implements View.OnClickListener {
	private Context context;
	private String path;
	/**
	 * Called without a null check in setUserIcon, so the constructor argument must not be null.
	 */
	private IBtnMyIcon mIBtnMyIcon;
	/**
	 * Last chosen tile number; 0 until a choice is made and kept after the dialog closes.
	 */
	private int iconId = 0;

	private RelativeLayout rel_user1, rel_user2, rel_user3, rel_user4, rel_user5, rel_user6;
	private RelativeLayout rel_user7, rel_user8, rel_user9, rel_user10, rel_user11, rel_user12;
	/**
	 * Custom-image tile; hidden when show receives "0".
	 */
	private RelativeLayout rel_user13;

	private ImageView ImageView13;
	private LinearLayout lin;

	public UserIconDialog(Context context, IBtnMyIcon mIBtnMyIcon) {
		super(context, R.style.WarmRemindDialog);
		this.context = context;
		this.mIBtnMyIcon = mIBtnMyIcon;

		setContentView(R.layout.dialog_usericon);
		getWindow().setGravity(Gravity.TOP);

		// Background area: a tap cancels without reporting a choice.
		lin = (LinearLayout) findViewById(R.id.lin);
		lin.setOnClickListener(this);
		rel_user1 = (RelativeLayout) findViewById(R.id.rel_user1);
		rel_user1.setOnClickListener(this);
		rel_user2 = (RelativeLayout) findViewById(R.id.rel_user2);
		rel_user2.setOnClickListener(this);
		rel_user3 = (RelativeLayout) findViewById(R.id.rel_user3);
		rel_user3.setOnClickListener(this);
		rel_user4 = (RelativeLayout) findViewById(R.id.rel_user4);
		rel_user4.setOnClickListener(this);
		rel_user5 = (RelativeLayout) findViewById(R.id.rel_user5);
		rel_user5.setOnClickListener(this);
		rel_user6 = (RelativeLayout) findViewById(R.id.rel_user6);
		rel_user6.setOnClickListener(this);
		rel_user7 = (RelativeLayout) findViewById(R.id.rel_user7);
		rel_user7.setOnClickListener(this);
		rel_user8 = (RelativeLayout) findViewById(R.id.rel_user8);
		rel_user8.setOnClickListener(this);
		rel_user9 = (RelativeLayout) findViewById(R.id.rel_user9);
		rel_user9.setOnClickListener(this);
		rel_user10 = (RelativeLayout) findViewById(R.id.rel_user10);
		rel_user10.setOnClickListener(this);
		rel_user11 = (RelativeLayout) findViewById(R.id.rel_user11);
		rel_user11.setOnClickListener(this);
		rel_user12 = (RelativeLayout) findViewById(R.id.rel_user12);
		rel_user12.setOnClickListener(this);
		rel_user13 = (RelativeLayout) findViewById(R.id.rel_user13);
		rel_user13.setOnClickListener(this);

		ImageView13 = (ImageView) findViewById(R.id.ImageView13);
	}

	public void show(String path) {
		this.path = path;
		// Any value other than "0" shows tile 13 and loads that path as a round image into
		// ImageView13; a null path throws NullPointerException here.
		if (path.equals("0")) {
			rel_user13.setVisibility(View.GONE);
		} else {
			rel_user13.setVisibility(View.VISIBLE);
			Icon_Tool.loadRoundImage(context, path, ImageView13);
		}
		show();
	}

	public int getIconId() {
		return iconId;
	}

	public void setIconId(int iconId) {
		this.iconId = iconId;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rel_user1:
			setUserIcon(1);
			break;
		case R.id.rel_user2:
			setUserIcon(2);
			break;
		case R.id.rel_user3:
			setUserIcon(3);
			break;
		case R.id.rel_user4:
			setUserIcon(4);
			break;
		case R.id.rel_user5:
			setUserIcon(5);
			break;
		case R.id.rel_user6:
			setUserIcon(6);
			break;
		case R.id.rel_user7:
			setUserIcon(7);
			break;
		case R.id.rel_user8:
			setUserIcon(8);
			break;
		case R.id.rel_user9:
			setUserIcon(9);
			break;
		case R.id.rel_user10:
			setUserIcon(10);
			break;
		case R.id.rel_user11:
			setUserIcon(11);
			break;
		case R.id.rel_user12:
			setUserIcon(12);
			break;
		case R.id.rel_user13:
			setUserIcon(13);
			break;
		case R.id.lin:
			cancel();
			break;
		}
	}

	/**
	 * Maps a tile number to its drawable, for example 5 stores iconId 5 and passes
	 * R.drawable.ui2_user_icon5. Numbers outside 1 to 13 pass the default drawable, though iconId
	 * still holds the raw number.
	 */
	public void setUserIcon(int id) {
		setIconId(id);
		switch (id) {
		case 1:
			mIBtnMyIcon.getIcon(R.drawable.ui2_user_icon1);
			break;
		case 2:
			mIBtnMyIcon.getIcon(R.drawable.ui2_user_icon2);
			break;
		case 3:
			mIBtnMyIcon.getIcon(R.drawable.ui2_user_icon3);
			break;
		case 4:
			mIBtnMyIcon.getIcon(R.drawable.ui2_user_icon4);
			break;
		case 5:
			mIBtnMyIcon.getIcon(R.drawable.ui2_user_icon5);
			break;
		case 6:
			mIBtnMyIcon.getIcon(R.drawable.ui2_user_icon6);
			break;
		case 7:
			mIBtnMyIcon.getIcon(R.drawable.ui2_user_icon7);
			break;
		case 8:
			mIBtnMyIcon.getIcon(R.drawable.ui2_user_icon8);
			break;
		case 9:
			mIBtnMyIcon.getIcon(R.drawable.ui2_user_icon9);
			break;
		case 10:
			mIBtnMyIcon.getIcon(R.drawable.ui2_user_icon10);
			break;
		case 11:
			mIBtnMyIcon.getIcon(R.drawable.ui2_user_icon11);
			break;
		case 12:
			mIBtnMyIcon.getIcon(R.drawable.ui2_user_icon12);
			break;
		case 13:
			// Passes the literal 13 instead of a resource id, so the receiver has to tell this
			// value apart from drawable ids to know the custom image was picked.
			mIBtnMyIcon.getIcon(13);
			break;
		default:
			mIBtnMyIcon.getIcon(R.drawable.ui2_user_icon_default);

		}
		// Closes after the callback returns, whichever branch ran.
		cancel();
	}

	public interface IBtnMyIcon {
		void getIcon(int id);
	}

}
