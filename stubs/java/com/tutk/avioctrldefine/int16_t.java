package com.tutk.avioctrldefine;

/**
 * Stand-in for the P2P SDK's int16_t helper (the vendor library can't be had): a 16-bit value to
 * and from 2 little-endian bytes.
 */
public class int16_t {

	public static byte[] toByteArray(short value) {
		return new byte[] {(byte) value, (byte) (value >>> 8)};
	}

	public static short toShort(byte[] data, int offset) {
		return (short) ((data[offset] & 0xFF) | (data[offset + 1] & 0xFF) << 8);
	}
}
