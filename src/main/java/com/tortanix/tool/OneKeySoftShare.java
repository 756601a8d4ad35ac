package com.tortanix.tool;

import android.content.Context;
import android.content.Intent;

import com.tortanix.mylisten.R;

/**
 * Opens the system share chooser with a plain text (the app's download link text).
 */
public class OneKeySoftShare {
	private Context context;
	private String shareLink;

	public OneKeySoftShare(Context context) {
		this.context = context;
	}

	public void setShareLink(String shareLink) {
		this.shareLink = shareLink;
	}

	public void show() {
		Intent it = new Intent(Intent.ACTION_SEND);
		it.putExtra(Intent.EXTRA_TEXT, shareLink);
		it.setType("text/plain");
		context.startActivity(Intent.createChooser(it, context.getString(R.string.userinfo_we_share)));
	}
}
