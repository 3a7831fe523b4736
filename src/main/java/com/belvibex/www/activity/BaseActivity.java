/*
 * Base for screens with a sliding side menu. The constructor fixes the title resource. onCreate
 * then sets that title, installs the menu_frame layout behind the content, and fills it with a new
 * MenuFragment.
 */
package com.belvibex.www.activity;

import android.os.Bundle;

import com.belvibex.www.R;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

public class BaseActivity extends SlidingFragmentActivity {
	private int mTitleRes;

	public BaseActivity(int titleRes) {
		mTitleRes = titleRes;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle(mTitleRes);
		// 侧滑菜单
		setBehindContentView(R.layout.menu_frame);
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.menu_frame, new MenuFragment()).commit();
	}
}
