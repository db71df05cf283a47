package unnamed;

/**
 * Bytes as text for the log, e.g. {0x0A, 0xFF} gives "0AFF".
 */
public class HexUtil {

    public static String toHex(byte[] data) {
        if (data == null) {
            return "";
        }
        StringBuilder text = new StringBuilder(data.length * 2);
        for (byte b : data) {
            text.append(String.format("%02X", b));
        }
        return text.toString();
    }
}
