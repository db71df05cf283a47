package unnamed;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

/**
 * The subclass keeps the generic type at runtime so Gson builds an ArrayList of DeviceData for
 * AppPreferences' "WarrantyList".
 */
public final class WarrantyListTypeToken extends TypeToken<ArrayList<DeviceData>> {
    public WarrantyListTypeToken(AppPreferences preferences) {
    }
}
