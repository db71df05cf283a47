package unnamed;

import android.os.Build;

/**
 * The phone's own name, as a log line names the phone it came from.
 */
public class DeviceInfo {
    /**
     * The model, led by the maker where the model name doesn't already start with it.
     */
    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        if (model == null || manufacturer == null || model.toLowerCase().startsWith(manufacturer.toLowerCase())) {
            return model;
        }
        return manufacturer + " " + model;
    }
}
