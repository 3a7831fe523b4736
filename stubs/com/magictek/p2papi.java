/*
 * Stand-in for com.magictek.p2papi, the purifier vendor's native P2P SDK, and for the one
 * purifier module it reaches. Everything runs in this process: the module joins the Wi-Fi that
 * EasyLink gives it and then shows up on the LAN, takes a configuration that names its own MID
 * and password, connects only with them, and answers each request frame from its own state.
 */
package com.magictek;

import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class p2papi {

	public static class SearchResult {
		public String MID1;
		public String MPass1;
	}

	public static class ConfigParameter {
		public String strMID;
		public String strMPass;
		public String strSSID;
		public int nChannel;
		public int nAuthMode;
		public int nEncryType;
		public String strKey;
		public int nKeyFomrat;
		public String strP2PServerAddr1;
		public String strP2PServerAddr2;
		public String strP2PServerAddr3;
		public String strP2PServerAddr4;
		public int nP2PServerPort;
	}

	private static final Random random = new Random();
	private static final String MID = "AF" + (100000 + random.nextInt(900000));
	private static final String MPASS = Integer.toString(1000 + random.nextInt(9000));
	/** The configuration the module took last, null until it takes one. */
	public static ConfigParameter moduleConfig;
	private static String easyLinkSsid;
	private static boolean serverConnected;
	private static int nextConnId;
	/** Open connection IDs, each with the replies waiting on it; true once the module is connected. */
	private static final Map<Integer, LinkedBlockingQueue<byte[]>> replies = new ConcurrentHashMap<Integer, LinkedBlockingQueue<byte[]>>();
	private static final Map<Integer, Boolean> connected = new ConcurrentHashMap<Integer, Boolean>();

	// The module's state.
	private static boolean power;
	private static boolean locked;
	private static int mode = 1; // 1 auto, 2 sleep, 3 speed
	private static int speed = 1;
	private static long timerEnd; // when the timer switches the module off, 0 for none
	private static long poweredSince; // when it was last switched on
	private static long usedMillis; // how long the filter has run before that
	private static final int FILTER_LIFE_HOURS = 200;

	public static void P2PInit() {
	}

	public static void P2PConnectServer() {
		serverConnected = true;
	}

	public static void P2PEasyLinkStart(String ssid, String pass) {
		easyLinkSsid = ssid;
	}

	public static void P2PEasyLinkStop() {
	}

	public static SearchResult P2PSearchModulesFromLAN() {
		SearchResult result = new SearchResult();
		if (easyLinkSsid != null || moduleConfig != null) {
			result.MID1 = MID;
			result.MPass1 = MPASS;
		}
		return result;
	}

	public static int P2PConfigModuleFromLAN(ConfigParameter config) {
		if (!MID.equals(config.strMID) || !MPASS.equals(config.strMPass))
			return -1;
		moduleConfig = config;
		return 0;
	}

	public static synchronized int P2PGetConnID() {
		if (!serverConnected)
			return -1;
		int connId = nextConnId++;
		replies.put(connId, new LinkedBlockingQueue<byte[]>());
		connected.put(connId, false);
		return connId;
	}

	public static void P2PFreeConnID(int connId) {
		replies.remove(connId);
		connected.remove(connId);
	}

	public static void P2PDisconnectAllModules() {
		for (Integer connId : connected.keySet())
			connected.put(connId, false);
	}

	/** Returns the link mode, 1 for the LAN, when connected; below 0 when not. */
	public static int P2PConnectModule(short type, String mid, String pass, int connId) {
		if (!connected.containsKey(connId))
			return -2;
		if ((easyLinkSsid == null && moduleConfig == null) || !MID.equals(mid) || !MPASS.equals(pass))
			return -1;
		connected.put(connId, true);
		return 1;
	}

	public static int P2PSend(int connId, byte[] data) {
		LinkedBlockingQueue<byte[]> queue = replies.get(connId);
		if (queue == null || !Boolean.TRUE.equals(connected.get(connId)))
			return -1;
		byte[] reply = answer(data);
		if (reply != null)
			queue.offer(reply);
		return data.length;
	}

	/** Waits up to timeoutMs for a reply; returns its length, 0 when none came, -1 for a bad ID. */
	public static int P2PRecv(int connId, byte[] buf, int timeoutMs) {
		LinkedBlockingQueue<byte[]> queue = replies.get(connId);
		if (queue == null)
			return -1;
		try {
			byte[] reply = queue.poll(timeoutMs, TimeUnit.MILLISECONDS);
			if (reply == null)
				return 0;
			System.arraycopy(reply, 0, buf, 0, Math.min(reply.length, buf.length));
			return reply.length;
		} catch (InterruptedException e) {
			return 0;
		}
	}

	private static byte sum(byte[] frame) {
		int sum = 0;
		for (int i = 1; i < frame.length - 2; i++)
			sum += frame[i];
		return (byte) sum;
	}

	private static void setPower(boolean on, long now) {
		if (power && !on)
			usedMillis += now - poweredSince;
		if (!power && on)
			poweredSince = now;
		power = on;
	}

	/** The module's answer to one request frame, or null for a broken frame or an unknown command. */
	private static synchronized byte[] answer(byte[] frame) {
		int n = frame.length;
		if (n < 5 || n > 6 || frame[0] != (byte) 0xAA || frame[1] != n || frame[n - 1] != 0x55
				|| frame[n - 2] != sum(frame))
			return null;
		int cmd = frame[2];
		int value = n == 6 ? frame[3] & 0xFF : 0;
		long now = System.currentTimeMillis();
		if (timerEnd != 0 && now >= timerEnd) {
			setPower(false, timerEnd);
			timerEnd = 0;
		}
		int out;
		switch (cmd) {
		case 1: // on
			setPower(true, now);
			out = 1;
			break;
		case 2: // off
			setPower(false, now);
			timerEnd = 0;
			out = 0;
			break;
		case 4: // auto
			setPower(true, now);
			mode = 1;
			out = mode;
			break;
		case 5: case 6: case 7: // speed 1-3
			setPower(true, now);
			mode = 3;
			speed = cmd - 4;
			out = speed;
			break;
		case 8: // speed
			out = power ? speed : 0;
			break;
		case 11: // sleep
			setPower(true, now);
			mode = 2;
			out = mode;
			break;
		case 12: // timer, half-hour steps
			timerEnd = value == 0 ? 0 : now + value * 30 * 60000L;
			out = value;
			break;
		case 15: // switch
			out = power ? 1 : 0;
			break;
		case 16: // mode
			out = power ? mode : 0;
			break;
		case 19: // filter hours left
			long used = usedMillis + (power ? now - poweredSince : 0);
			out = (int) Math.max(0, FILTER_LIFE_HOURS - used / 3600000);
			break;
		case 20: // timer minutes left
			out = timerEnd == 0 ? 0 : (int) Math.min(255, (timerEnd - now + 59999) / 60000);
			break;
		case 21: // child lock
			out = locked ? 1 : 0;
			break;
		case 22:
			locked = true;
			out = 1;
			break;
		case 23:
			locked = false;
			out = 0;
			break;
		default:
			return null;
		}
		byte[] reply = { (byte) 0xAA, 6, (byte) cmd, (byte) out, 0, 0x55 };
		reply[4] = sum(reply);
		return reply;
	}
}
