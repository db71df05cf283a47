/*
 * The devices map starts empty, so getDevices returns an empty map rather than null when the key
 * is missing from the reply; it returns the field itself.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.Map;

/**
 * The devices this account has shared to others, by device UUID.
 */
public class SharedDevicesResponse {
    @SerializedName("devices")
    public HashMap<String, Device> devices = new HashMap<>();

    public Map<String, Device> getDevices() {
        return devices;
    }

    public static class Device {
        @SerializedName("share_id")
        public String shareId;

        @SerializedName("email")
        public String email;

        public String getShareId() {
            return shareId;
        }
    }
}
