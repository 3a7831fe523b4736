/*
 * Precomputes wheel labels: the count is (max - min) / step + 1, each label formatted from min +
 * i·step. Example: 0 to 10 with step 5 gives "0","5","10"; 0 to 9 with step 5 gives "0","5".
 */
package com.belvibex.www.wheel.adapter;

import android.content.Context;

// 从min到max按step递增的数字
public class NumericWheelAdapter {
	private String[] items;

	public NumericWheelAdapter(Context context, int minValue, int maxValue) {
		this(context, minValue, maxValue, "%d", 1);
	}

	public NumericWheelAdapter(Context context, int minValue, int maxValue, String format, int step) {
		items = new String[(maxValue - minValue) / step + 1];
		for (int i = 0; i < items.length; i++)
			items[i] = String.format(format, minValue + i * step);
	}

	public String[] getItems() {
		return items;
	}
}
