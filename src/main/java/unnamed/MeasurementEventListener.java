package unnamed;

import android.os.Bundle;

/**
 * Told of each measurement event that is logged.
 */
public interface MeasurementEventListener {
    void onEvent(String origin, String name, Bundle params, long timestampMillis);
}
