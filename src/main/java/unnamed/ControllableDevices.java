package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.HashMap;

/**
 * Whether each device shared to this account as a guest may be controlled now, by device UUID.
 */
public class ControllableDevices {
    @SerializedName("schedules")
    public HashMap<String, ScheduleInfo> schedules = new HashMap<>();

    public HashMap<String, ScheduleInfo> getSchedules() {
        return schedules;
    }

    /**
     * active: the schedule allows control now; mode: the share's setting (1 all day, 2 partial);
     * type 2 is a share limited to a count of uses, limit the uses left.
     */
    public static class ScheduleInfo {
        @SerializedName("active")
        public boolean active;

        @SerializedName("mode")
        public int mode;

        @SerializedName("type")
        public int type;

        @SerializedName("limit")
        public Integer limit;

        public boolean isActive() {
            return active;
        }

        public int getMode() {
            return mode;
        }

        public int getType() {
            return type;
        }

        public Integer getLimit() {
            return limit;
        }
    }
}
