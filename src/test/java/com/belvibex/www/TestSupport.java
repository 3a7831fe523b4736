/*
 * Helpers the activity tests share. They start one AirFilterServer per JVM on the port in
 * Configuration.SERVER_URL, post forms through the app's own HttpClient, create users, read bound
 * machines, join the module and drive the main looper. Tests call startServer, directly or through
 * newUser, before any post. They call waitFor whenever background threads post app work to the
 * main thread.
 */
package com.belvibex.www;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.belvibex.www.common.Configuration;
import com.belvibex.www.net.HttpClient;
import com.belvibex.www.socket.SocketLanUtil;
import com.magictek.p2papi;

import java.net.BindException;
import java.net.URI;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

import airfilter.AirFilterServer;

/** What the tests share: the replacement server, its accounts, the stand-in module and waiting. */
public class TestSupport {
	/**
	 * A fresh sandbox reloads this class and starts this flag at false, which is why startServer
	 * also tolerates a port that is already bound.
	 */
	private static boolean serverStarted;
	private static int phones;

	/** Starts the replacement AirFilter server where the setting airfilter.server points. */
	public static synchronized void startServer() throws Exception {
		if (serverStarted)
			return;
		try {
			new AirFilterServer(URI.create(Configuration.SERVER_URL).getPort());
		} catch (BindException alreadyServing) {
			// started in an earlier sandbox of this JVM
		}
		serverStarted = true;
	}

	public static JSONObject post(String path, String... keyValues) throws Exception {
		Map<String, String> form = new HashMap<String, String>();
		// keyValues alternate key and value, and an odd count throws at keyValues[i + 1]. The
		// getJSONBody call below throws NullPointerException when the request failed, because
		// getRes() is then null.
		for (int i = 0; i < keyValues.length; i += 2)
			form.put(keyValues[i], keyValues[i + 1]);
		HttpClient client = new HttpClient();
		client.post(Configuration.SERVER_URL + path, form);
		return client.getRes().getJSONBody();
	}

	/** Registers a new phone number with the server; returns {phone, userId}. */
	public static String[] newUser(String password) throws Exception {
		startServer();
		// Builds 139 plus eight digits from the clock and a counter, so numbers differ between
		// calls. Example: nanoTime % 100000000 = 1234 and phones becoming 1 give 13900001235.
		String phone = String.format("139%08d", System.nanoTime() % 100000000 + ++phones);
		JSONObject sent = post("/AirFilter/sendvalidatecode.do", "phone", phone);
		// The session ID is static in HttpClient, so setting it on a throwaway instance makes the
		// register.do call below carry the session that sendvalidatecode.do opened.
		new HttpClient().setSessionId(sent.getString("sessionid"));
		JSONObject user = post("/AirFilter/register.do", "phone", phone, "password", password,
				"validateCode", sent.getString("validateCode"));
		return new String[] { phone, user.getString("userId") };
	}

	/** The machine numbers bound to a user, as login.do lists them. */
	public static String machinesOf(String phone, String password) throws Exception {
		return post("/AirFilter/login.do", "username", phone, "password", password, "usertype", "1")
				.getJSONArray("machines").toString();
	}

	/** Lets the module join the Wi-Fi and points Configuration at it, as IntrointoWifi leaves it. */
	public static String joinModule() {
		SocketLanUtil.P2PEasyLinkStart("HomeWifi", "secret", RuntimeEnvironment.getApplication());
		p2papi.SearchResult module = p2papi.P2PSearchModulesFromLAN();
		Configuration.DEVICE_ID = module.MID1;
		Configuration.DEVICE_PASS = module.MPass1;
		return module.MID1;
	}

	/** The network change that ViewPagerMain reconnects on, sticky as Android sends it. */
	public static void sendNetworkChange() {
		// Because the intent is sticky, it is also delivered when a receiver registers afterwards,
		// so an activity created later still sees one change.
		RuntimeEnvironment.getApplication().sendStickyBroadcast(
				new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	/** Runs the main looper until the condition holds, for up to 20 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			// Runs the messages already posted to the main looper, such as Handler replies from
			// background threads, before each check.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not reached in 20 s");
			Thread.sleep(50);
		}
	}
}
