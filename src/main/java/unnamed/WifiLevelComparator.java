/*
 * Orders Wi-Fi ScanResults by descending signal level; arguments that are not ScanResults throw
 * ClassCastException.
 */
package unnamed;

import android.net.wifi.ScanResult;

import java.util.Comparator;

public final class WifiLevelComparator implements Comparator<Object> {
    public final ScanResultSink scanResultSink;

    public WifiLevelComparator(ScanResultSink scanResultSink) {
        this.scanResultSink = scanResultSink;
    }

    @Override
    public final int compare(Object o1, Object o2) {
        // For example, levels -40 and -70 give -30, so -40 sorts first.
        return ((ScanResult) o2).level - ((ScanResult) o1).level;
    }
}
