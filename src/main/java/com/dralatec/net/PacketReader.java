package com.dralatec.net;

/**
 * Reads a packet's fields in order, in PacketWriter's format. The packet starts with its int16
 * id, whose high byte is the command and low byte the sub-command.
 */
public class PacketReader {
	private final byte[] data;
	private int position = 0;

	public PacketReader(byte[] data) {
		this.data = data;
	}

	public int readInt16() {
		// The cast sign-extends, so bytes FF FE read as -2.
		int value = (short) (((data[position] & 0xFF) << 8) | (data[position + 1] & 0xFF));
		position += 2;
		return value;
	}

	public int readInt32() {
		int high = readInt16();
		// The low half is masked back to 16 bits after readInt16 sign-extends it. The high half
		// keeps the sign.
		return (high << 16) | (readInt16() & 0xFFFF);
	}

	public String readString() {
		// Unsigned, so the count is 0 to 65535 bytes.
		int count = readInt16() & 0xFFFF;
		String value = new String(data, position, count, PacketWriter.UTF8);
		position += count;
		return value;
	}

	public int getCmd() {
		// Reads byte 0 whatever position is.
		return data[0] & 0xFF;
	}

	public int getSubCmd() {
		return data[1] & 0xFF;
	}
}
