package unnamed;

/**
 * The object a WifiLevelComparator sorts scan results for.
 */
public class ScanResultSink {
}
