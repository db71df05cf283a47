package unnamed;

/**
 * A device's parameter settings need full access to it.
 */
public final class PriorityChecker {
    public static boolean isAllowed(SmartDevice device) {
        return device.getPriority() >= PermissionChecker.LEVEL_FULL;
    }
}
