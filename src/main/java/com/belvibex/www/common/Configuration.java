/*
 * Process-wide mutable state shared by the screens, the HTTP code and the P2P code: the server
 * base URL, the signed-in user, the bound device, connection flags, and the command bytes
 * SocketLanUtil sends. The fields are plain statics with no locking, so a value written on a
 * background thread may be read on the main thread.
 */
package com.belvibex.www.common;

public class Configuration {
	// AirFilter服务器地址，可由系统属性airfilter.server指定
	public static final String SERVER_URL = System.getProperty("airfilter.server",
			"http://203.0.113.10:8081");

	// 用户信息
	public static String USER_NAME = null;
	public static String USER_PASSWORD = null;
	public static String USER_ID = null;
	public static String PHONE_NUMBER = null;
	public static String VALIDATECODE = null;

	// 机器信息
	public static String DEVICE_ID = null;
	public static String DEVICE_PASS = null;

	// 状态
	public static boolean MACHINE_LOCKED = false;
	public static boolean CONN_STATE = false;
	public static boolean MACHINE_CONN_STATE = false;
	public static int MESSAGE_LOST_COUNT = 0;
	public static int CONN_MODULE_MODE = -1;
	/**
	 * Stays -1 until SocketLanUtil.GetConnID stores a real ID, and FreeConnID sets it back to -1;
	 * request treats any negative value as no connection and returns null.
	 */
	public static int P2P_CONNECT_ID = -1;

	// 命令码，应答带回同一命令码
	public static final byte CMD_START = 1;
	public static final byte CMD_CLOSE = 2;
	public static final byte CMD_MODE_AUTO = 4;
	public static final byte CMD_SPEECH_1 = 5;
	public static final byte CMD_SPEECH_2 = 6;
	public static final byte CMD_SPEECH_3 = 7;
	public static final byte CMD_GET_MACHINE_SPEECH = 8;
	public static final byte CMD_MODE_SLEEP = 11;
	public static final byte CMD_SET_TIME = 12;
	public static final byte CMD_GET_MACHINE_SWITCH = 15;
	public static final byte CMD_GET_MACHINE_MODE = 16;
	public static final byte CMD_GET_LAST_TIME = 19;
	public static final byte CMD_GET_MACHINE_LAST_SET_TIME = 20;
}
