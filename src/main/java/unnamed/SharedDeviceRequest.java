package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Shares devices to the account with the given e-mail; each share starts with no schedule (mode
 * 0) and its setting, in the time zone given.
 */
public class SharedDeviceRequest {
    @SerializedName("app_id")
    public String appId;

    @SerializedName("email")
    public String email;

    @SerializedName("time_zone")
    public String timeZone;

    @SerializedName("devices")
    public ArrayList<SharedDeviceEntry> devices;

    public SharedDeviceRequest(String appId, String email, String timeZone, ArrayList<SharedDeviceEntry> devices) {
        this.appId = appId;
        this.email = email;
        this.timeZone = timeZone;
        this.devices = devices;
    }

    /**
     * One device to share; setting 1 all day, 2 partial.
     */
    public static class SharedDeviceEntry {
        @SerializedName("uuid")
        public String uuid;

        @SerializedName("setting")
        public int setting;

        public SharedDeviceEntry(String uuid, int setting) {
            this.uuid = uuid;
            this.setting = setting;
        }
    }
}
