/*
 * Holds the weekly fixed times of a share's schedule; its nested Period is a Gson-mapped span from
 * a start weekday, hour and minute to an end weekday, hour and minute.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * The weekly fixed times of a share's schedule.
 */
public class FixTime {

    /**
     * A period of one week; weekdays are java.util.Calendar's (Sunday 1 to Saturday 7), hours 0
     * to 23.
     */
    public static class Period {
        /**
         * Gson matches these fields by the annotated keys, so renaming a Java field keeps the JSON
         * format, while changing a key changes it.
         */
        @SerializedName("start_weekday")
        public int startWeekday;

        @SerializedName("start_hour")
        public int startHour;

        @SerializedName("start_minute")
        public int startMinute;

        @SerializedName("end_weekday")
        public int endWeekday;

        @SerializedName("end_hour")
        public int endHour;

        @SerializedName("end_minute")
        public int endMinute;

        /**
         * Takes the start values, then the end values, and checks no range, so a caller must keep
         * weekdays in 1 to 7 and hours in 0 to 23; e.g. Period(2, 8, 0, 6, 18, 30) spans Monday
         * 08:00 to Friday 18:30 in Calendar's numbering.
         */
        public Period(int startWeekday, int startHour, int startMinute, int endWeekday, int endHour, int endMinute) {
            this.startWeekday = startWeekday;
            this.startHour = startHour;
            this.startMinute = startMinute;
            this.endWeekday = endWeekday;
            this.endHour = endHour;
            this.endMinute = endMinute;
        }

        public int getStartWeekday() {
            return startWeekday;
        }

        public int getStartHour() {
            return startHour;
        }

        public int getStartMinute() {
            return startMinute;
        }

        public int getEndWeekday() {
            return endWeekday;
        }

        public int getEndHour() {
            return endHour;
        }

        public int getEndMinute() {
            return endMinute;
        }
    }
}
