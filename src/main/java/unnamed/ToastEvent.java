package unnamed;

/**
 * Asks the main screen to tell that a device was reset to factory settings.
 */
public class ToastEvent {
}
