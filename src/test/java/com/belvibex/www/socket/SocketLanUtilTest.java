/*
 * Checks readReply on six-byte reply frames: a good one gives {code, value}, and one with a wrong
 * start byte, checksum, length byte or end byte gives null.
 */
package com.belvibex.www.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class SocketLanUtilTest {

	@Test
	public void aBrokenReplyFrameGivesNull() {
		// 0xAA, length 6, code 15, value 1, checksum 6+15+1, 0x55
		assertArrayEquals(new int[] { 15, 1 }, SocketLanUtil.readReply(new byte[] { (byte) 0xAA, 6, 15, 1, 22, 0x55 }));
		assertNull(SocketLanUtil.readReply(new byte[] { (byte) 0xAA, 6, 15, 1, 23, 0x55 }));
		assertNull(SocketLanUtil.readReply(new byte[] { (byte) 0xAB, 6, 15, 1, 22, 0x55 }));
		// Checksum 21 fits length 5, so only the mismatch between the length byte and the six
		// bytes given can refuse this frame.
		assertNull(SocketLanUtil.readReply(new byte[] { (byte) 0xAA, 5, 15, 1, 21, 0x55 }));
		assertNull(SocketLanUtil.readReply(new byte[] { (byte) 0xAA, 6, 15, 1, 22, 0x56 }));
	}
}
