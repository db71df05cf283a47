package unnamed;

/**
 * Build switches of the app's cloud features.
 */
public final class DebugFlags {
    /**
     * The id the app gives itself at the cloud.
     */
    public static final String appId = "tw.evvedor";

    /**
     * Device sharing, schedules and the access levels the cloud gives shared devices.
     */
    public static final boolean enabled = true;

    /**
     * Shows on each device tile while the cloud's answer about it is still awaited.
     */
    public static final boolean debugMode = false;

    /**
     * Shows a shared camera's schedule next to its access level.
     */
    public static final boolean showSchedule = true;
}
