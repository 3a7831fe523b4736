/*
 * Wraps the p2papi calls: init, server connect, EasyLink Wi-Fi setup, connection IDs, and a framed
 * request/reply exchange with the purifier. initMes_5 and initMes_6 build a request. request fills
 * in its checksum, sends it on Configuration.P2P_CONNECT_ID and waits up to REPLY_TIMEOUT for a
 * 6-byte reply. readReply checks that reply and turns it into {command, value} as unsigned ints.
 * GetConnID must have stored a non-negative ID first, or every request returns null.
 */
package com.belvibex.www.socket;

import android.content.Context;

import com.belvibex.www.common.Configuration;
import com.magictek.p2papi;

// P2P通信：请求帧 0xAA,长度,命令,[值],校验,0x55；应答为6字节帧
public class SocketLanUtil {
	// 正在EasyLink配网
	public static boolean task_search_wlan_state = false;
	// 等待应答的时间
	private static final int REPLY_TIMEOUT = 2000;

	public static void initP2P() {
		p2papi.P2PInit();
	}

	public static void ConnectServer() {
		p2papi.P2PConnectServer();
	}

	public static void P2PEasyLinkStart(String ssid, String pass, Context context) {
		p2papi.P2PEasyLinkStart(ssid, pass);
	}

	public static void P2PEasyLinkStop() {
		task_search_wlan_state = false;
		p2papi.P2PEasyLinkStop();
	}

	// 新的连接ID存入Configuration.P2P_CONNECT_ID
	public static void GetConnID() {
		Configuration.P2P_CONNECT_ID = p2papi.P2PGetConnID();
	}

	public static void FreeConnID(int connId) {
		p2papi.P2PFreeConnID(connId);
		Configuration.P2P_CONNECT_ID = -1;
	}

	// 5字节请求，返回{命令码, 值}，无应答时为null
	public static int[] initMes_5(byte cmd) {
		return request(new byte[] { (byte) 0xAA, 5, cmd, 0, 0x55 });
	}

	// 6字节请求，带一个值
	public static int[] initMes_6(byte cmd, byte value) {
		return request(new byte[] { (byte) 0xAA, 6, cmd, value, 0, 0x55 });
	}

	// 头与校验之间各字节之和的低字节
	static byte checksum(byte[] frame) {
		int sum = 0;
		// Sums from the length byte up to, but not including, the checksum slot. Example:
		// initMes_5(CMD_START) sums 5 + 1 = 6; initMes_6 sums the length, command and value.
		for (int i = 1; i < frame.length - 2; i++)
			sum += frame[i];
		return (byte) sum;
	}

	// 一问一答，不让各线程的应答交错
	private static synchronized int[] request(byte[] frame) {
		frame[frame.length - 2] = checksum(frame);
		int connId = Configuration.P2P_CONNECT_ID;
		if (connId < 0 || p2papi.P2PSend(connId, frame) < 0)
			return null;
		byte[] reply = new byte[6];
		if (p2papi.P2PRecv(connId, reply, REPLY_TIMEOUT) != reply.length)
			return null;
		return readReply(reply);
	}

	// 应答帧损坏时为null
	static int[] readReply(byte[] reply) {
		if (reply[0] != (byte) 0xAA || reply[1] != 6 || reply[5] != 0x55
				|| reply[4] != checksum(reply))
			return null;
		// & 0xFF reads signed bytes as 0–255, so a reply byte 0xC8 becomes 200, not -56.
		return new int[] { reply[2] & 0xFF, reply[3] & 0xFF };
	}
}
