package com.dralatec.net;

import java.nio.charset.Charset;

/**
 * Writes a packet's fields into the given buffer: big-endian int16 and int32, strings as an
 * unsigned int16 byte count and UTF-8 bytes (a null string is written empty).
 */
public class PacketWriter {
	static final Charset UTF8 = Charset.forName("UTF-8");
	private final byte[] buffer;
	private int length = 0;

	public PacketWriter(byte[] buffer) {
		this.buffer = buffer;
	}

	public void writeInt16(int value) {
		// Only the low 8 bits of each shift are kept, so 0x1234 writes 12 34.
		buffer[length++] = (byte) (value >> 8);
		buffer[length++] = (byte) value;
	}

	public void writeInt32(int value) {
		// 0x12345678 writes 12 34 then 56 78.
		writeInt16(value >> 16);
		writeInt16(value);
	}

	public void writeString(String value) {
		byte[] bytes = value == null ? new byte[0] : value.getBytes(UTF8);
		// The count is in UTF-8 bytes, not chars: "é" counts 2.
		writeInt16(bytes.length);
		System.arraycopy(bytes, 0, buffer, length, bytes.length);
		length += bytes.length;
	}

	/** The whole buffer; the packet is its first length() bytes. */
	public byte[] toBytes() {
		return buffer;
	}

	public int length() {
		return length;
	}
}
