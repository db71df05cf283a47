package unnamed;

/**
 * The gate board's firmware version from its device info ("TYPE_SLIDING,P550SA,V1.00" gives
 * 1.0); 0 when the info has no version part.
 */
public class DeviceInfoVersion {
    public final double value;

    public DeviceInfoVersion(String deviceInfo) {
        String[] parts = deviceInfo.split(",");
        double version = 0.0D;
        if (parts.length > 2) {
            try {
                version = Double.parseDouble(parts[2].replaceAll("[^0-9.]", ""));
            } catch (NumberFormatException e) {
                Logger2.warn("Invalid version in device info = " + deviceInfo);
            }
        }
        this.value = version;
    }

    public double getValue() {
        return value;
    }
}
