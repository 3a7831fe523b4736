/*
 * Drives ViewPagerMain against the in-process purifier module of the p2papi stub. setUp joins the
 * module, connects the connection in Configuration.P2P_CONNECT_ID and switches the module off,
 * then clears CONN_STATE and signals a network change, so the activity must connect by itself
 * before the test goes on. After each screen action the test reads the module's state back through
 * SocketLanUtil.initMes_5, whose result is {reply code, value}. The last part checks that a second
 * screen starts exactly one Timer thread and that destroying it ends that thread.
 */
package com.belvibex.www.activity;

import static com.belvibex.www.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import com.belvibex.www.R;
import com.belvibex.www.TestSupport;
import com.belvibex.www.common.Configuration;
import com.belvibex.www.common.SharePreferenceUtil;
import com.belvibex.www.socket.SocketLanUtil;
import com.belvibex.www.wheel.widget.WheelView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ViewPagerMainTest {
	private ActivityController<ViewPagerMain> controller;

	@Before
	public void setUp() {
		TestSupport.joinModule();
		// the purifier starts switched off
		SocketLanUtil.GetConnID();
		com.magictek.p2papi.P2PConnectModule((short) 0, Configuration.DEVICE_ID,
				Configuration.DEVICE_PASS, Configuration.P2P_CONNECT_ID);
		SocketLanUtil.initMes_5(Configuration.CMD_CLOSE);
		Configuration.CONN_STATE = false;
		TestSupport.sendNetworkChange();
		controller = Robolectric.buildActivity(ViewPagerMain.class).setup();
	}

	@After
	public void tearDown() {
		controller.pause();
	}

	@Test
	public void switchModeAndTimerDriveThePurifierAndDestroyStopsThePoll() throws Exception {
		final ViewPagerMain activity = controller.get();
		final TextView switchTv = (TextView) activity.findViewById(R.id.text_switch);
		final TextView modeTv = (TextView) activity.findViewById(R.id.text_mode);
		final TextView timerTv = (TextView) activity.findViewById(R.id.text_timer);
		waitFor(() -> Configuration.CONN_STATE && "已关机".equals(switchTv.getText().toString()));

		activity.findViewById(R.id.layout_switch).performClick();
		waitFor(() -> "已开机".equals(switchTv.getText().toString()));
		// Code 15 is the module's switch query; value 1 means on.
		assertArrayEquals(new int[] { 15, 1 }, SocketLanUtil.initMes_5(Configuration.CMD_GET_MACHINE_SWITCH));

		activity.findViewById(R.id.layout_mode).performClick();
		shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
				.findViewById(R.id.set_mod_sleep).performClick();
		waitFor(() -> "睡眠".equals(modeTv.getText().toString()));
		// Mode query 16 with value 2, which the module uses for sleep.
		assertArrayEquals(new int[] { 16, 2 }, SocketLanUtil.initMes_5(Configuration.CMD_GET_MACHINE_MODE));

		activity.findViewById(R.id.layout_timer).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		((WheelView) dialog.findViewById(R.id.hour)).setValue(1);
		((WheelView) dialog.findViewById(R.id.mins)).setValue(1);
		dialog.findViewById(R.id.bath_okBt).performClick();
		// The module sets its timer in half-hour steps and rounds the minutes left up, so 90 means
		// three steps: 5,400,000 ms less a few ms still gives 90.
		assertArrayEquals(new int[] { 20, 90 }, SocketLanUtil.initMes_5(Configuration.CMD_GET_MACHINE_LAST_SET_TIME));
		// Reset so that only a later poll can make the text read 90分.
		timerTv.setText("定时");
		// the next 10 s poll shows the minutes left
		waitFor(() -> "90分".equals(timerTv.getText().toString()));
		assertTrue(Configuration.MACHINE_CONN_STATE);

		// a screen that is destroyed stops its poll, and its menu still keeps the filter hours
		final SharePreferenceUtil prefs = new SharePreferenceUtil(activity);
		// Cleared so the wait below passes only once the new screen has stored the hours again.
		prefs.SetLeftTime("");
		Set<Thread> before = Thread.getAllStackTraces().keySet();
		ActivityController<ViewPagerMain> other = Robolectric.buildActivity(ViewPagerMain.class).create();
		final List<Thread> timers = new ArrayList<Thread>();
		// java.util.Timer threads are named Timer-N by default; only threads new since the
		// snapshot count, so exactly one must come from the second screen's create.
		for (Thread thread : Thread.getAllStackTraces().keySet())
			if (!before.contains(thread) && thread.getName().startsWith("Timer-"))
				timers.add(thread);
		assertEquals(1, timers.size());
		other.start().resume().pause().stop().destroy();
		final String hours = Integer.toString(SocketLanUtil.initMes_5(Configuration.CMD_GET_LAST_TIME)[1]);
		waitFor(() -> !timers.get(0).isAlive() && hours.equals(prefs.getLeftTime()));
	}
}
