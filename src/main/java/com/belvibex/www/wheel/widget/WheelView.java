/*
 * NumberPicker whose values are label indexes 0 to length-1, so getCurrentItem returns an index,
 * not the number shown.
 */
package com.belvibex.www.wheel.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import com.belvibex.www.wheel.adapter.NumericWheelAdapter;

// 滚轮选择器
public class WheelView extends NumberPicker {

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setViewAdapter(NumericWheelAdapter adapter) {
		String[] items = adapter.getItems();
		// Cleared before the range changes because NumberPicker rejects a max value that the
		// current displayed array is too short to cover.
		setDisplayedValues(null);
		setMinValue(0);
		setMaxValue(items.length - 1);
		setDisplayedValues(items);
	}

	// 选中项的序号
	public int getCurrentItem() {
		return getValue();
	}
}
