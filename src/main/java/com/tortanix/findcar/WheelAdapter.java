/*
 * Gives a wheel its items as strings by index, plus their count and maximum length.
 */
package com.tortanix.findcar;

public interface WheelAdapter {
	int getItemsCount();

	String getItem(int index);

	int getMaximumLength();
}
