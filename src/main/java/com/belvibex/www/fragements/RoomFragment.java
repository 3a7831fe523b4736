/*
 * Indoor page built the same way as the outdoor one: a plain View filled with the constructor's
 * color resource. refreshState is a public static flag that starts true and is shared by every
 * instance.
 */
package com.belvibex.www.fragements;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

// 室内页
public class RoomFragment extends Fragment {
	// 是否继续刷新室内状态
	public static boolean refreshState = true;
	private int mColorRes;

	public RoomFragment(int colorRes) {
		mColorRes = colorRes;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = new View(getActivity());
		view.setBackgroundColor(getResources().getColor(mColorRes));
		return view;
	}
}
