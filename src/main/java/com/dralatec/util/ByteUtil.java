/*
 * Packs an int into four big-endian bytes and back, and copies byte ranges; 258 becomes {0, 0, 1,
 * 2}.
 */
package com.dralatec.util;

/**
 * Big-endian int/byte conversions, the byte order that DataInputStream reads back.
 */
public class ByteUtil {
	public static byte[] intToBytes(int value) {
		return new byte[] { (byte) (value >>> 24), (byte) (value >>> 16), (byte) (value >>> 8), (byte) value };
	}

	public static int bytesToInt(byte[] b, int offset) {
		// Each byte is masked with 0xFF so a negative one doesn't sign-extend over the higher
		// bits.
		return ((b[offset] & 0xFF) << 24) | ((b[offset + 1] & 0xFF) << 16) | ((b[offset + 2] & 0xFF) << 8) | (b[offset + 3] & 0xFF);
	}

	public static void copyBytes(byte[] src, int srcPos, int length, byte[] dest, int destPos) {
		System.arraycopy(src, srcPos, dest, destPos, length);
	}
}
