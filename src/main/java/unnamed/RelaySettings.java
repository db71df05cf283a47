/*
 * Gson model of a ChowHub's relay setup: a mode type plus a list of per-door settings, with
 * SerializedName mapping the fields to JSON keys such as mode_type and door_name.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The relay (door) setup of a ChowHub: mode type 0 independent, 1 step by step.
 */
public class RelaySettings {
    @SerializedName("mode_type")
    public Integer modeType;

    @SerializedName("settings")
    public ArrayList<RelaySetting> settings;

    public RelaySettings(Integer modeType, ArrayList<RelaySetting> settings) {
        this.modeType = modeType;
        this.settings = settings;
    }

    public Integer getModeType() {
        return modeType;
    }

    public ArrayList<RelaySetting> getSettings() {
        return settings;
    }

    /**
     * One door: enabled is sent as 1 or 0, type is "Sliding", "Swing" or "Garage", index 1 to 3.
     */
    public static class RelaySetting {
        @SerializedName("enabled")
        public int enabled;

        @SerializedName("type")
        public String type;

        @SerializedName("door_name")
        public String doorName;

        @SerializedName("bind_uid")
        public String bindUid;

        /**
         * Door position, which Gson reads as 0 when the key is missing.
         */
        @SerializedName("index")
        public int index;

        public RelaySetting(boolean enabled, String type, String doorName, String bindUid, int index) {
            // The boolean is turned into a number for sending; for example, enabled true becomes
            // "enabled":1 and false becomes "enabled":0.
            this.enabled = enabled ? 1 : 0;
            this.type = type;
            this.doorName = doorName;
            this.bindUid = bindUid;
            this.index = index;
        }

        public int getEnabled() {
            return enabled;
        }

        public String getType() {
            return type;
        }

        public String getDoorName() {
            return doorName;
        }

        public String getBindUid() {
            return bindUid;
        }

        public int getIndex() {
            return index;
        }
    }
}
