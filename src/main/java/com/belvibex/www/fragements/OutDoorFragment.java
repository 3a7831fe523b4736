/*
 * Outdoor page whose whole content is one plain View, filled with the color resource passed to the
 * constructor and created anew each time the view is built.
 */
package com.belvibex.www.fragements;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

// 室外页
public class OutDoorFragment extends Fragment {
	private int mColorRes;

	public OutDoorFragment(int colorRes) {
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
