/*
 * Tests the side menu inside ViewPagerMain against AirFilterServer and the module: filter hours
 * and unbinding, the UI lock, and unbinding with no user ID. setUp joins the module, stores its
 * MID as mid1, resets the static lock and connection flags, and sends a sticky network change, so
 * each ViewPagerMain built later connects to that module. The tests also query the module directly
 * with SocketLanUtil.initMes_5 to compare its state with what the screen shows. request is
 * synchronized, so these queries never interleave with the app's.
 */
package com.belvibex.www.activity;

import static com.belvibex.www.TestSupport.machinesOf;
import static com.belvibex.www.TestSupport.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import com.belvibex.www.R;
import com.belvibex.www.TestSupport;
import com.belvibex.www.common.Configuration;
import com.belvibex.www.common.SharePreferenceUtil;
import com.belvibex.www.socket.SocketLanUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The side menu, inside the main screen. */
@RunWith(RobolectricTestRunner.class)
public class MenuFragmentTest {
	private ActivityController<ViewPagerMain> controller;
	private String mid;
	private SharePreferenceUtil prefs;

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		mid = TestSupport.joinModule();
		// Configuration fields are static, so flags left by another test are reset before the
		// screen reads them.
		Configuration.MACHINE_LOCKED = false;
		Configuration.CONN_STATE = false;
		prefs = new SharePreferenceUtil(RuntimeEnvironment.getApplication());
		prefs.setMid1(mid);
		TestSupport.sendNetworkChange();
	}

	@After
	public void tearDown() {
		controller.pause();
	}

	@Test
	public void filterHoursAndUnbind() throws Exception {
		String[] user = TestSupport.newUser("pw");
		// Registering and binding on the server first gives the final unbind a binding to remove,
		// so login.do goes from one machine to [].
		TestSupport.post("/AirFilter/service/machineregister.do", "machineno", mid, "pushId", mid);
		TestSupport.post("/AirFilter/service/machinebind.do", "machineNo", mid, "userId", user[1]);
		prefs.setUserId(user[1]);
		controller = Robolectric.buildActivity(ViewPagerMain.class).setup();
		final ViewPagerMain activity = controller.get();
		final TextView hours = (TextView) activity.findViewById(R.id.tv_remain_time);
		// Waits for the connection before querying the module, since initMes_5 returns null while
		// P2P_CONNECT_ID is negative.
		waitFor(() -> Configuration.CONN_STATE);

		// [1] is the reply value; for example, a value of 120 gives 滤网剩余120小时.
		final String shown = "滤网剩余" + SocketLanUtil.initMes_5(Configuration.CMD_GET_LAST_TIME)[1] + "小时";
		waitFor(() -> shown.equals(hours.getText().toString()));
		// Blanking the text and then tapping the layout shows that the tap itself fetches the
		// hours again; the stored leftTime must hold the same number.
		hours.setText("");
		activity.findViewById(R.id.remain_time_layout).performClick();
		waitFor(() -> shown.equals(hours.getText().toString()));
		assertEquals(shown, "滤网剩余" + prefs.getLeftTime() + "小时");

		activity.findViewById(R.id.free_machine_layout).performClick();
		waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		assertEquals(IntroStart.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Unbinding must clear mid1 and remove the server's binding before IntroStart opens.
		assertNull(prefs.getMid1());
		assertEquals("[]", machinesOf(user[0], "pw"));
	}

	@Test
	public void aLockedPurifierIgnoresTheSwitchUntilOneTapUnlocksIt() throws Exception {
		controller = Robolectric.buildActivity(ViewPagerMain.class).setup();
		ViewPagerMain activity = controller.get();
		final TextView lock = (TextView) activity.findViewById(R.id.mobile_text);
		final TextView switchTv = (TextView) activity.findViewById(R.id.text_switch);
		waitFor(() -> Configuration.CONN_STATE && Configuration.MACHINE_CONN_STATE
				&& !"未连接".equals(switchTv.getText().toString()));
		final String before = switchTv.getText().toString();
		// power[1] is the module's switch value; the flip check below expects 1 - power[1], so the
		// value is 0 or 1.
		int[] power = SocketLanUtil.initMes_5(Configuration.CMD_GET_MACHINE_SWITCH);

		activity.findViewById(R.id.mobile_layout).performClick();
		waitFor(() -> "已锁定".equals(lock.getText().toString()));
		// Command 21's reply value follows the lock: 1 after locking and 0 after unlocking.
		assertArrayEquals(new int[] { 21, 1 }, SocketLanUtil.initMes_5((byte) 21));
		activity.findViewById(R.id.layout_switch).performClick();
		assertEquals("UI被锁定，请在菜单栏解锁", ShadowToast.getTextOfLatestToast());
		// While locked, the tap only toasts, so the module's switch reply is unchanged.
		assertArrayEquals(power, SocketLanUtil.initMes_5(Configuration.CMD_GET_MACHINE_SWITCH));

		activity.findViewById(R.id.mobile_layout).performClick();
		waitFor(() -> "已解锁".equals(lock.getText().toString()));
		assertArrayEquals(new int[] { 21, 0 }, SocketLanUtil.initMes_5((byte) 21));
		activity.findViewById(R.id.layout_switch).performClick();
		waitFor(() -> !before.equals(switchTv.getText().toString()));
		assertEquals(1 - power[1], SocketLanUtil.initMes_5(Configuration.CMD_GET_MACHINE_SWITCH)[1]);
	}

	@Test
	public void unbindWithoutAUserIdToastsItsLine() throws Exception {
		prefs.setUserId(null);
		controller = Robolectric.buildActivity(ViewPagerMain.class).setup();
		controller.get().findViewById(R.id.free_machine_layout).performClick();
		waitFor(() -> "用户ID为空，请重新登录".equals(ShadowToast.getTextOfLatestToast()));
		// With no user ID, the unbind stops at the toast and mid1 stays stored.
		assertEquals(mid, prefs.getMid1());
	}
}
