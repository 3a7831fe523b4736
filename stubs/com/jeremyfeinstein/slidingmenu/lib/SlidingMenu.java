/*
 * Small replacement for SlidingMenu's view, which cannot be had here: a menu view behind the
 * content, hidden until toggle() shows it; toggle() again hides it.
 */
package com.jeremyfeinstein.slidingmenu.lib;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SlidingMenu extends FrameLayout {
	private View menu;
	private View content;

	public SlidingMenu(Context context) {
		super(context);
	}

	public void setMenu(View view) {
		menu = view;
		menu.setVisibility(GONE);
		addView(menu, 0);
	}

	public void setContent(View view) {
		content = view;
		addView(content);
	}

	/** Where a drag may pull the menu out; nothing here drags, so it has no effect. */
	public void setTouchModeAbove(int mode) {
	}

	/**
	 * Here the shown menu hides the content; SlidingMenu itself slides the content partly aside,
	 * animated.
	 */
	public void toggle() {
		boolean show = menu.getVisibility() != VISIBLE;
		menu.setVisibility(show ? VISIBLE : GONE);
		content.setVisibility(show ? GONE : VISIBLE);
	}
}
