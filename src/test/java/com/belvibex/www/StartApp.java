/*
 * Finds the launcher through the package manager instead of naming a class, so it follows whatever
 * the manifest declares. The single test then walks the decor view tree and prints the text of
 * every shown TextView.
 */
package com.belvibex.www;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start, with Robolectric as the host: Android's steps at launch. The manifest's Application
 * is created first, then the launcher activity is set up, and the text it shows is printed.
 * Not part of the plain test run: mvn -B -q test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		System.out.println("Application: " + RuntimeEnvironment.getApplication().getClass().getName());
		Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
				.getLaunchIntentForPackage("com.belvibex.www");
		// Turns the launch intent's component name into a class; asSubclass throws
		// ClassCastException if that class is not an Activity.
		Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName())
				.asSubclass(Activity.class);
		// setup drives create, start, resume and visible, so the views are attached and isShown
		// can be true.
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
		System.out.println("Launcher: " + launcher.getName());
		print(activity.getWindow().getDecorView());
	}

	private static void print(View view) {
		// isShown needs the view and all its ancestors to be visible, so text in hidden branches
		// is skipped, though the walk still descends into them.
		if (view instanceof TextView && view.isShown())
			System.out.println("  " + ((TextView) view).getText());
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				print(((ViewGroup) view).getChildAt(i));
	}
}
