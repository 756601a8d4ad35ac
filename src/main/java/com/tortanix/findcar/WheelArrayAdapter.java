/*
 * Backs a wheel with a fixed String array. Items are returned by index, with null outside the
 * array, and the maximum length is either given or defaults to the item count.
 */
package com.tortanix.findcar;

public class WheelArrayAdapter<T> implements WheelAdapter {
	public static final int DEFAULT_LENGTH = -1;
	private String[] items;
	private int length;

	public WheelArrayAdapter(String[] items, int length) {
		this.items = items;
		this.length = length;
	}

	public WheelArrayAdapter(String[] items) {
		// With this constructor the maximum length is the item count, so a null array throws here.
		this(items, items.length);
	}

	@Override
	public String getItem(int index) {
		if (index >= 0 && index < items.length) {
			return items[index].toString();
		}
		return null;
	}

	@Override
	public int getItemsCount() {
		return items.length;
	}

	@Override
	public int getMaximumLength() {
		return this.length;
	}
}
