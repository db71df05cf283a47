package unnamed;

/**
 * Asks the main screen to show the connect guide (Wi-Fi or Bluetooth).
 */
public class AlertEvent {
}
