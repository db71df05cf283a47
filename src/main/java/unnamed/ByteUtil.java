package unnamed;

/**
 * Ints to and from the 4 little-endian bytes the camera's IO-control messages use.
 */
public class ByteUtil {

    public static byte[] intToBytes(int value) {
        return new byte[]{(byte) value, (byte) (value >>> 8), (byte) (value >>> 16), (byte) (value >>> 24)};
    }

    /**
     * Reads the first 4 bytes; missing bytes count as 0.
     */
    public static int bytesToInt(byte[] data) {
        int value = 0;
        for (int i = Math.min(4, data.length) - 1; i >= 0; i--) {
            value = value << 8 | (data[i] & 0xFF);
        }
        return value;
    }
}
