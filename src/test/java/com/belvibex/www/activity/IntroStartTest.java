/*
 * Checks that Robolectric runs the app under HouseTaleApplication and that
 * HouseTaleApplication.getInstance returns that same object. It also checks that tapping btn_start
 * on IntroStart queues an IntrointoWifi start and finishes IntroStart.
 */
package com.belvibex.www.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.belvibex.www.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroStartTest {

	@Test
	public void launcherOpensUnderTheApplicationAndNextOpensIntrointoWifi() {
		assertTrue(RuntimeEnvironment.getApplication() instanceof HouseTaleApplication);
		assertSame(RuntimeEnvironment.getApplication(), HouseTaleApplication.getInstance());
		IntroStart activity = Robolectric.setupActivity(IntroStart.class);
		// performClick runs the listener at once, and getNextStartedActivity then takes the intent
		// it queued.
		activity.findViewById(R.id.btn_start).performClick();
		assertEquals(IntrointoWifi.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
	}
}
