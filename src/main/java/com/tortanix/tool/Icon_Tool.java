/*
 * Sets an avatar on an ImageView, either from a fixed table of drawables chosen by icon id or by
 * loading a URL through Glide and drawing the result as a circle.
 */
package com.tortanix.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.tortanix.mylisten.R;

/**
 * The user's avatar: built-in icons 1..12, or the WeChat head (a URL) drawn round.
 */
public class Icon_Tool {
	/**
	 * Index i holds icon id i + 1, so the array's length is the highest id setUserIcon accepts.
	 */
	private static final int[] ICONS = { R.drawable.ui2_user_icon1, R.drawable.ui2_user_icon2,
			R.drawable.ui2_user_icon3, R.drawable.ui2_user_icon4, R.drawable.ui2_user_icon5,
			R.drawable.ui2_user_icon6, R.drawable.ui2_user_icon7, R.drawable.ui2_user_icon8,
			R.drawable.ui2_user_icon9, R.drawable.ui2_user_icon10, R.drawable.ui2_user_icon11,
			R.drawable.ui2_user_icon12 };

	/** Any id other than 1..12 (e.g. -1, not logged in) shows the default avatar. */
	public static void setUserIcon(Context context, ImageView image, int iconId) {
		// Clearing first stops a Glide load still pending on this view, such as a round head from
		// loadRoundImage, from later replacing the icon set below.
		Glide.clear(image);
		if (iconId >= 1 && iconId <= ICONS.length) {
			// Example: iconId 3 shows ICONS[2], which is ui2_user_icon3.
			image.setImageResource(ICONS[iconId - 1]);
		} else {
			image.setImageResource(R.drawable.ui2_user_icon_default);
		}
	}

	public static void loadRoundImage(final Context context, String url, ImageView image) {
		Glide.with(context).load(url).asBitmap().centerCrop()
				.placeholder(R.drawable.ui2_user_icon_default)
				.error(R.drawable.ui2_user_icon_default)
				.into(new BitmapImageViewTarget(image) {
					@Override
					protected void setResource(Bitmap resource) {
						// Wrapping the centre-cropped bitmap in a circular RoundedBitmapDrawable
						// makes the square image show as a disc.
						RoundedBitmapDrawable round = RoundedBitmapDrawableFactory
								.create(context.getResources(), resource);
						round.setCircular(true);
						view.setImageDrawable(round);
					}
				});
	}
}
