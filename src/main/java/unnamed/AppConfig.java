package unnamed;

/**
 * Switches of the main screen's features.
 */
public final class AppConfig {
    /**
     * Shows a device's timer (always, until a date, for some minutes) with its access level.
     */
    public static final boolean timerEnabled = true;

    /**
     * Refreshes the shared devices' access levels every few minutes while the main screen runs.
     */
    public static final boolean autoRefresh = true;
}
