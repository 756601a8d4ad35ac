/*
 * Draws the adapter's strings as rows around a fractional scroll position. onMeasure asks for the
 * widest string plus one row height across, and visibleItems rows down. onDraw draws the rows near
 * the position, fading with distance, with a line above and below the centre row. onTouchEvent
 * moves the position by drag distance over row height and rounds it on release. toIndex maps rows
 * to adapter indices, wrapping them when the wheel is cyclic.
 */
package com.tortanix.findcar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * Vertical picker: the adapter's items in rows, the current one centred between two lines. A drag
 * moves the items row by row; on release the nearest row becomes current.
 */
public class WheelView extends View {
	private WheelAdapter adapter;
	private int visibleItems = 5;
	private boolean isCyclic = false;
	/**
	 * Scroll position in rows: the row index at the centre, fractional while dragging.
	 */
	private float position = 0;
	private float lastY;
	private Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint linePaint = new Paint();
	/**
	 * 40dp, used only for measuring; drawing divides the actual height by visibleItems.
	 */
	private int rowHeight;

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		rowHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
				getResources().getDisplayMetrics());
		textPaint.setTextAlign(Paint.Align.CENTER);
		linePaint.setColor(Color.LTGRAY);
		linePaint.setStrokeWidth(2);
	}

	public void setVisibleItems(int count) {
		visibleItems = count;
		requestLayout();
		invalidate();
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		// A new adapter starts at its first item.
		position = 0;
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return toIndex(Math.round(position));
	}

	/**
	 * Adapter index of a row, or -1 when the row is outside a non-cyclic list.
	 */
	private int toIndex(int row) {
		int count = adapter == null ? 0 : adapter.getItemsCount();
		if (count == 0) {
			return -1;
		}
		if (isCyclic) {
			// Adding count before the second modulo keeps negative rows in range: with 5 items,
			// row -1 gives (-1 % 5 + 5) % 5 = 4.
			return (row % count + count) % count;
		}
		return row >= 0 && row < count ? row : -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		textPaint.setTextSize(rowHeight / 2f);
		float textWidth = 0;
		if (adapter != null) {
			for (int i = 0; i < adapter.getItemsCount(); i++) {
				textWidth = Math.max(textWidth, textPaint.measureText(adapter.getItem(i)));
			}
		}
		int width = resolveSize((int) textWidth + rowHeight, widthMeasureSpec);
		int height = resolveSize(rowHeight * visibleItems, heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float itemHeight = getHeight() / (float) visibleItems;
		float centerY = getHeight() / 2f;
		textPaint.setTextSize(itemHeight / 2f);
		// One extra row is drawn on each side so that rows sliding in during a drag already show.
		// For example, position 2.3 with 5 visible items draws rows -1 to 6.
		int first = (int) Math.floor(position) - visibleItems / 2 - 1;
		int last = (int) Math.ceil(position) + visibleItems / 2 + 1;
		for (int row = first; row <= last; row++) {
			int index = toIndex(row);
			if (index < 0) {
				continue;
			}
			// Offset from the centre in pixels: row 3 at position 2.5 sits half a row below the
			// centre.
			float y = centerY + (row - position) * itemHeight;
			// Rows fade with their distance from the centre.
			float distance = Math.min(1f, Math.abs(row - position) / (visibleItems / 2f + 0.5f));
			// Alpha falls from 255 at the centre to 255 * 0.3 = 76.5, truncated to 76, at full
			// distance.
			textPaint.setColor(Color.argb((int) (255 * (1 - 0.7f * distance)), 0x33, 0x33, 0x33));
			canvas.drawText(adapter.getItem(index), getWidth() / 2f,
					y - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
		}
		canvas.drawLine(0, centerY - itemHeight / 2, getWidth(), centerY - itemHeight / 2, linePaint);
		canvas.drawLine(0, centerY + itemHeight / 2, getWidth(), centerY + itemHeight / 2, linePaint);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (adapter == null || adapter.getItemsCount() == 0) {
			return false;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = event.getY();
			// Keeps a scrolling parent from taking over the drag.
			getParent().requestDisallowInterceptTouchEvent(true);
			break;
		case MotionEvent.ACTION_MOVE:
			// Dragging down brings the earlier items to the centre.
			position -= (event.getY() - lastY) / (getHeight() / (float) visibleItems);
			lastY = event.getY();
			if (!isCyclic) {
				// A non-cyclic wheel is clamped so the centre never leaves the first or last item.
				position = Math.max(0, Math.min(adapter.getItemsCount() - 1, position));
			}
			invalidate();
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// Snaps to the nearest row, so that getCurrentItem and the drawing agree after
			// release.
			position = Math.round(position);
			invalidate();
			break;
		}
		return true;
	}
}
