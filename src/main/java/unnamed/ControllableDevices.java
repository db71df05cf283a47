package unnamed;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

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
     * type: how long control lasts (0 always, 1 until date, 2 for limit more minutes).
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

        /** The last day of control (yyyy-MM-dd), for type 1. */
        @SerializedName("date")
        public String date;

        public boolean isActive() {
            return active;
        }

        public int getMode() {
            return mode;
        }

        public int getType() {
            return type;
        }

        /**
         * The minutes of control left, for type 2.
         */
        public Integer getDuration() {
            return limit;
        }

        /**
         * The last day of control as a time in the given zone; null without a date.
         */
        public Date getDate(TimeZone zone) {
            if (date == null) {
                return null;
            }
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
            format.setTimeZone(zone);
            try {
                return format.parse(date);
            } catch (ParseException e) {
                return null;
            }
        }
    }
}
