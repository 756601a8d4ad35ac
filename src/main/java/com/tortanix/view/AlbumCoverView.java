/*
 * Draws the cover bitmap clipped to a circle centred in the view. While playing, a Runnable
 * reposts itself on the view's queue to advance the angle and redraw. initNeedle starts or stops
 * that loop, onDestroy ends it, and onDraw only reads the current angle.
 */
package com.tortanix.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Player cover: the bitmap drawn as a round disc, turning while the music plays.
 */
public class AlbumCoverView extends View {
	private static final long TIME_UPDATE = 50L;
	/**
	 * At 0.5 degrees every 50 ms the disc turns 10 degrees a second, so one full turn takes 36
	 * seconds.
	 */
	private static final float ROTATION_STEP = 0.5f;
	private Bitmap mCoverBitmap;
	private Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
	private Path mClipPath = new Path();
	private RectF mRect = new RectF();
	private float mRotation = 0.0f;
	private boolean isPlaying = false;

	private Runnable mRotationRunnable = new Runnable() {
		@Override
		public void run() {
			if (isPlaying) {
				// The modulo keeps the angle within 0 to 360 however long playback runs.
				mRotation = (mRotation + ROTATION_STEP) % 360;
				invalidate();
				postDelayed(this, TIME_UPDATE);
			}
		}
	};

	public AlbumCoverView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Playing state: true turns the disc, false stops it where it is.
	 */
	public void initNeedle(boolean isPlaying) {
		this.isPlaying = isPlaying;
		// Removing any pending Runnable first keeps repeated calls with true from starting a
		// second loop, which would double the speed.
		removeCallbacks(mRotationRunnable);
		if (isPlaying) {
			postDelayed(mRotationRunnable, TIME_UPDATE);
		}
	}

	public void setCoverBitmap(Bitmap bitmap) {
		mCoverBitmap = bitmap;
		invalidate();
	}

	public void onDestroy() {
		isPlaying = false;
		removeCallbacks(mRotationRunnable);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (mCoverBitmap == null) {
			return;
		}
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// The disc's diameter is the shorter side: a 300x200 view gets radius 100 centred at (150,
		// 100), and the bitmap is scaled into that 200x200 square.
		float radius = Math.min(getWidth(), getHeight()) / 2f;
		mRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
		mClipPath.reset();
		mClipPath.addCircle(cx, cy, radius, Path.Direction.CW);
		// save and restore undo the clip and the rotation, so they do not carry over to later
		// drawing on this canvas.
		canvas.save();
		canvas.clipPath(mClipPath);
		canvas.rotate(mRotation, cx, cy);
		canvas.drawBitmap(mCoverBitmap, null, mRect, mPaint);
		canvas.restore();
	}
}
