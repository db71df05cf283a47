package unnamed;

/**
 * What a device page shows for a device.
 */
public final class DeviceFeatures {
    /**
     * The access mode text comes with the cloud's sharing features.
     */
    public static boolean showsModeText() {
        return PermissionChecker.isStatusEnabled();
    }

    /**
     * The product has parameters to set.
     */
    public static boolean supportsControls(SmartDevice device) {
        return device.getProduct() != null && device.getProduct().getParameterSize() > 0;
    }
}
