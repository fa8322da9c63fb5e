/*
 * Stand-in for the camera vendor's HiChip P2P SDK, which no registry serves: only the members the
 * app calls, written from its calls.
 */
package com.hichip.tools;

public class Packet {
	/** The little-endian 32-bit int at offset. */
	public static int byteArrayToInt_Little(byte[] data, int offset) {
		return (data[offset] & 0xff) | (data[offset + 1] & 0xff) << 8
				| (data[offset + 2] & 0xff) << 16 | (data[offset + 3] & 0xff) << 24;
	}

	/** The bytes up to the first 0, as text. */
	public static String getString(byte[] data) {
		int len = 0;
		while (len < data.length && data[len] != 0) {
			len++;
		}
		return new String(data, 0, len);
	}
}
