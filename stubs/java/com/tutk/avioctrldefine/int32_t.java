package com.tutk.avioctrldefine;

/**
 * Stand-in for the P2P SDK's int32_t helper (the vendor library can't be had): a 32-bit int to
 * and from 4 little-endian bytes.
 */
public class int32_t {

	public static byte[] toByteArray(int value) {
		return new byte[] {(byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24)};
	}

	public static int toInteger(byte[] data) {
		return toInteger(data, 0);
	}

	/** Reads the 4 little-endian bytes at offset. */
	public static int toInteger(byte[] data, int offset) {
		return (data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8 | (data[offset + 2] & 0xFF) << 16
				| (data[offset + 3] & 0xFF) << 24;
	}
}
