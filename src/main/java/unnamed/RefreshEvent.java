package unnamed;

/**
 * Asks the main screen to show the device list again.
 */
public class RefreshEvent {
}
