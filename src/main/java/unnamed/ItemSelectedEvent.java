package unnamed;

/**
 * An access point was picked in the Wi-Fi list.
 */
public class ItemSelectedEvent {
    public final WifiScanResult result;

    public ItemSelectedEvent(WifiScanResult result) {
        this.result = result;
    }
}
