/*
 * Tests the Wi-Fi setup screen end to end against AirFilterServer and the p2papi module.
 * startSetup fakes a current Wi-Fi named HomeWifi, opens IntrointoWifi from IntroStart's own
 * intent, and taps next with the password secret88. With a registered user, the flow must push the
 * SSID and key to the module, bind the module's MID on the server, save it as mid1, and open
 * ViewPagerMain. With an unknown user ID, it must toast a reset request and stay on setup.
 */
package com.belvibex.www.activity;

import static com.belvibex.www.TestSupport.machinesOf;
import static com.belvibex.www.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.widget.EditText;
import android.widget.TextView;

import com.belvibex.www.R;
import com.belvibex.www.TestSupport;
import com.belvibex.www.common.Configuration;
import com.belvibex.www.common.SharePreferenceUtil;
import com.magictek.p2papi;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWifiInfo;

@RunWith(RobolectricTestRunner.class)
public class IntrointoWifiTest {

	@Test
	public void nextConfiguresRegistersAndBindsThePurifierThenOpensTheMainScreen() throws Exception {
		String[] user = TestSupport.newUser("pw");
		// Set before the screen opens; the refused-bind test shows that an unknown value here
		// makes the bind fail.
		Configuration.USER_ID = user[1];
		final IntrointoWifi activity = startSetup();

		// peek leaves the intent queued, so the next line can take it and check it.
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(ViewPagerMain.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertEquals("注册机器成功", ShadowToast.getTextOfLatestToast());
		assertEquals("HomeWifi", p2papi.moduleConfig.strSSID);
		assertEquals("secret88", p2papi.moduleConfig.strKey);
		// startSetup nulls DEVICE_PASS, so equality here shows that setup copied the module's
		// password.
		assertEquals(p2papi.moduleConfig.strMPass, Configuration.DEVICE_PASS);
		String mid = new SharePreferenceUtil(activity).getMid1();
		assertEquals(p2papi.moduleConfig.strMID, mid);
		// login.do lists exactly this one machine, so the bind reached the server and nothing else
		// was bound to the fresh user.
		assertEquals("[{\"machineNo\":\"" + mid + "\"}]", machinesOf(user[0], "pw"));
		// the module is free for the other tests again
		TestSupport.post("/AirFilter/service/machineunbind.do", "machineNo", mid, "userId", user[1]);
	}

	@Test
	public void aRefusedBindAsksForAResetAndStaysOnSetup() throws Exception {
		TestSupport.startServer();
		Configuration.USER_ID = "no-such-user";
		final IntrointoWifi activity = startSetup();

		waitFor(() -> "请复位后再试一次".equals(ShadowToast.getTextOfLatestToast()));
		// null means no activity was started at all, so setup stays on screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	/** Opens setup from the start screen on the Wi-Fi HomeWifi and taps next with its password. */
	private IntrointoWifi startSetup() {
		// Cleared so the password check in the first test cannot pass on a value left over from an
		// earlier test.
		Configuration.DEVICE_PASS = null;
		WifiInfo wifi = ShadowWifiInfo.newInstance();
		shadowOf(wifi).setSSID("HomeWifi");
		WifiManager wifiManager = (WifiManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.WIFI_SERVICE);
		// The shadow WifiManager now reports HomeWifi, which the setup screen must show in
		// tv_curr_wifi.
		shadowOf(wifiManager).setConnectionInfo(wifi);

		IntroStart start = Robolectric.setupActivity(IntroStart.class);
		start.findViewById(R.id.btn_start).performClick();
		Intent toWifi = shadowOf(start).getNextStartedActivity();
		IntrointoWifi activity = Robolectric.buildActivity(IntrointoWifi.class, toWifi).setup().get();
		assertEquals("HomeWifi", ((TextView) activity.findViewById(R.id.tv_curr_wifi)).getText().toString());
		((EditText) activity.findViewById(R.id.et_wifi_pass)).setText("secret88");
		activity.findViewById(R.id.btn_next).performClick();
		return activity;
	}
}
