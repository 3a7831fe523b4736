/*
 * Robolectric tests of the two registration screens and the machine list, each run after
 * TestSupport.startServer. Step one, given an acceptable number, starts RegisterActivity2 and
 * leaves a six-character code in Configuration.VALIDATECODE, which the test types into step two in
 * place of the SMS. Step two's success shows as a start of IntroStart, with the account kept in
 * Configuration and SharePreferenceUtil. Configuration's fields are static and outlive a test, so
 * each test sets the ones it depends on.
 */
package com.belvibex.www.activity;

import static com.belvibex.www.TestSupport.machinesOf;
import static com.belvibex.www.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.belvibex.www.R;
import com.belvibex.www.TestSupport;
import com.belvibex.www.common.AirFilterMachine;
import com.belvibex.www.common.Configuration;
import com.belvibex.www.common.SharePreferenceUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Registering a phone number in two steps, and listing the user's purifiers. */
@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	@Before
	public void setUp() throws Exception {
		TestSupport.startServer();
		// Cleared so that a refused number can be shown to leave no code, rather than one left
		// over from an earlier test.
		Configuration.VALIDATECODE = null;
	}

	@Test
	public void validNumberGetsACodeAndStepTwoCreatesTheAccount() throws Exception {
		final RegisterActivity step1 = Robolectric.setupActivity(RegisterActivity.class);
		// A fresh number per run: nanoTime 5123456789012 keeps its last eight digits, 56789012,
		// giving 13756789012, and %08d zero-pads a smaller remainder to eight digits.
		String phone = String.format("137%08d", System.nanoTime() % 100000000);
		((EditText) step1.findViewById(R.id.edit_input_register_phone)).setText(phone);
		step1.findViewById(R.id.next_input_password).performClick();
		// The next screen does not start within the click, so the test waits; peek leaves the
		// Intent queued for getNextStartedActivity to take.
		waitFor(() -> shadowOf(step1).peekNextStartedActivity() != null);
		Intent next = shadowOf(step1).getNextStartedActivity();
		assertEquals(RegisterActivity2.class.getName(), next.getComponent().getClassName());
		assertEquals(6, Configuration.VALIDATECODE.length());

		final RegisterActivity2 step2 = Robolectric.buildActivity(RegisterActivity2.class, next).setup().get();
		((EditText) step2.findViewById(R.id.et_validate_code)).setText(Configuration.VALIDATECODE);
		((EditText) step2.findViewById(R.id.et_password)).setText("pw1234");
		step2.findViewById(R.id.btn_register).performClick();
		waitFor(() -> shadowOf(step2).peekNextStartedActivity() != null);
		assertEquals(IntroStart.class.getName(),
				shadowOf(step2).getNextStartedActivity().getComponent().getClassName());
		// The new account must be kept in Configuration and in the preferences, and a login with
		// its password must find no machines, given as the JSON text "[]".
		assertEquals(phone, Configuration.USER_NAME);
		SharePreferenceUtil prefs = new SharePreferenceUtil(step2);
		assertEquals(Configuration.USER_ID, prefs.getUserId());
		assertEquals(phone, prefs.getUser());
		assertEquals("[]", machinesOf(phone, "pw1234"));
	}

	@Test
	public void invalidOrRefusedNumberStaysOnStepOne() throws Exception {
		RegisterActivity step1 = Robolectric.setupActivity(RegisterActivity.class);
		EditText phone = (EditText) step1.findViewById(R.id.edit_input_register_phone);
		phone.setText("12345678901");
		step1.findViewById(R.id.next_input_password).performClick();
		// A fixed pause rather than waitFor: the test checks that nothing starts, so it gives a
		// late start time to show up first.
		Thread.sleep(500);
		assertEquals("正确填写手机号，我们将向您发送一条验证码短信", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(step1).getNextStartedActivity());
		assertNull(Configuration.VALIDATECODE);

		// the server sends no code to a number that is registered already
		phone.setText(TestSupport.newUser("pw")[0]);
		step1.findViewById(R.id.next_input_password).performClick();
		// A registered number's refusal is expected as the toast "-1", which comes after the
		// server's answer and so is waited for.
		waitFor(() -> "-1".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(step1).getNextStartedActivity());
		assertTrue(step1.findViewById(R.id.next_input_password).isClickable());
	}

	@Test
	public void stepTwoRefusesAWrongCodeAnEmptyPasswordAndATakenNumber() throws Exception {
		String[] user = TestSupport.newUser("pw");
		final RegisterActivity2 step2 = Robolectric.setupActivity(RegisterActivity2.class);
		// Set after setup, so step two must read the code and number when the button is pressed,
		// not when it is created.
		Configuration.VALIDATECODE = "123456";
		Configuration.PHONE_NUMBER = user[0];
		EditText code = (EditText) step2.findViewById(R.id.et_validate_code);
		EditText password = (EditText) step2.findViewById(R.id.et_password);
		code.setText("654321");
		password.setText("pw");
		step2.findViewById(R.id.btn_register).performClick();
		// Asserted without waiting: a code unlike VALIDATECODE is refused within the click.
		assertEquals("验证码不正确", ShadowToast.getTextOfLatestToast());
		code.setText("123456");
		password.setText("");
		step2.findViewById(R.id.btn_register).performClick();
		assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
		// the server knows no such code for this number
		password.setText("pw");
		step2.findViewById(R.id.btn_register).performClick();
		// Both local checks pass now, so the refusal is the server's, which comes later and is
		// waited for.
		waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(shadowOf(step2).getNextStartedActivity());
	}

	@Test
	public void aUserWithTwoBoundMachinesSeesTwoRowsAndATapOpensTheTarget() throws Exception {
		String[] user = TestSupport.newUser("pw");
		// Machine numbers carry the user ID user[1], so each test user's machines are new to the
		// server; the register form names the field machineno and the bind form machineNo.
		for (String machine : new String[] { "LIST-A-" + user[1], "LIST-B-" + user[1] }) {
			TestSupport.post("/AirFilter/service/machineregister.do", "machineno", machine, "pushId", machine);
			TestSupport.post("/AirFilter/service/machinebind.do", "machineNo", machine, "userId", user[1]);
		}
		Configuration.USER_NAME = user[0];
		Configuration.USER_PASSWORD = "pw";
		Intent start = new Intent(RuntimeEnvironment.getApplication(), ListMachineActivity.class)
				.putExtra(ListMachineActivity.EXTRAS_TARGET_ACTIVITY, ViewPagerMain.class.getName());
		ListMachineActivity activity = Robolectric.buildActivity(ListMachineActivity.class, start).setup().get();
		final ListView list = (ListView) activity.findViewById(R.id.device_list);
		waitFor(() -> list.getAdapter().getCount() == 2);
		// A TreeSet sorts the rows so the check ignores the order the server lists them in; with
		// user ID 7 it prints [LIST-A-7, LIST-B-7].
		java.util.Set<String> rows = new java.util.TreeSet<String>();
		for (int i = 0; i < 2; i++)
			rows.add(((TextView) list.getAdapter().getView(i, null, list)).getText().toString());
		assertEquals("[LIST-A-" + user[1] + ", LIST-B-" + user[1] + "]", rows.toString());

		// Row 0 may hold either machine, so the extra is compared with row 0's text instead of a
		// fixed number.
		list.performItemClick(null, 0, 0);
		Intent target = shadowOf(activity).getNextStartedActivity();
		assertEquals(ViewPagerMain.class.getName(), target.getComponent().getClassName());
		assertEquals(((TextView) list.getAdapter().getView(0, null, list)).getText().toString(),
				((AirFilterMachine) target.getSerializableExtra(ListMachineActivity.EXTRAS_LINE)).getMachineNo());
	}
}
