package unnamed;

import java.util.ArrayList;

/**
 * The access points a gate's Wi-Fi module found (its SCAN reply).
 */
public class WifiListEvent {
    public final ArrayList<WifiScanResult> results;

    public WifiListEvent(ArrayList<WifiScanResult> results) {
        this.results = results;
    }

    public ArrayList<WifiScanResult> getResults() {
        return results;
    }
}
