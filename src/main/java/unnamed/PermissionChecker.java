package unnamed;

/**
 * What this account may do with a device, by the access level the cloud gave it (0 none, 1 and
 * 2 limited by a schedule, 3 full), and which settings a device's model has.
 */
public final class PermissionChecker {
    public static final int LEVEL_NONE = 0;
    public static final int LEVEL_EXTENDED = 2;
    public static final int LEVEL_FULL = 3;

    /**
     * Opening, closing and connecting.
     */
    public static boolean hasControlPermission(SmartDevice device) {
        return device.getPriority() > LEVEL_NONE;
    }

    /**
     * The device's menu actions (favourite, settings) need some access.
     */
    public static boolean hasPermission(SmartDevice device) {
        return device.getPriority() > LEVEL_NONE;
    }

    /**
     * Firmware updates need full access.
     */
    public static boolean hasUpgradePermission(SmartDevice device) {
        return device.getPriority() >= LEVEL_FULL;
    }

    /**
     * A camera's recordings need more than a schedule's basic access.
     */
    public static boolean hasRecordAccess(SmartDevice device) {
        return device.getPriority() >= LEVEL_EXTENDED;
    }

    /**
     * The access level is shown only where the cloud's sharing features give one.
     */
    public static boolean isStatusEnabled() {
        return DebugFlags.enabled;
    }

    /**
     * A gate controller joins Wi-Fi through its P2P connection.
     */
    public static boolean supportsWifi(SmartDevice device) {
        return "OURANOS".equals(device.getModel());
    }

    /**
     * Gate controllers and set-up cameras keep a PIN.
     */
    public static boolean supportsPinReset(SmartDevice device) {
        return "OURANOS".equals(device.getModel()) || "APHCAM".equals(device.getModel());
    }

    public static boolean supportsDeviceInfo(SmartDevice device) {
        return device.getDeviceInfo() != null && !device.getDeviceInfo().isEmpty();
    }

    /**
     * Gate controllers and set-up cameras report and update their firmware.
     */
    public static boolean supportsFirmwareVersion(SmartDevice device) {
        return "OURANOS".equals(device.getModel()) || "APHCAM".equals(device.getModel());
    }
}
