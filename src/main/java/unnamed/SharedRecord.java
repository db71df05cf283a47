/*
 * Holds one server share record as Gson fields and turns the text ones into Java values on demand.
 * Dates are parsed by parseDate with the yyyy-MM-dd pattern shared with SharedDeviceRecordBody,
 * and the zone id is resolved through TimeZone.getTimeZone.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * One share's record as the server keeps it: the shared device, its schedule (the keys of
 * SharedDeviceRecordBody) and the time zone's offset in hours.
 */
public class SharedRecord {
    @SerializedName("share_id")
    public String shareId;

    @SerializedName("uuid")
    public String uuid;

    /**
     * mode and offset are boxed, so they stay null when the server leaves them out, while a
     * missing setting reads as 0.
     */
    @SerializedName("mode")
    public Integer mode;

    @SerializedName("setting")
    public int setting;

    @SerializedName("start_date")
    public String startDate;

    @SerializedName("end_date")
    public String endDate;

    @SerializedName("time_zone")
    public String timeZone;

    @SerializedName("offset")
    public Double offset;

    @SerializedName("items")
    public List<FixTime.Period> items;

    public String getUuid() {
        return uuid;
    }

    public Integer getMode() {
        return mode;
    }

    public int getSetting() {
        return setting;
    }

    public Date getStartDate() {
        return parseDate(startDate);
    }

    public Date getEndDate() {
        return parseDate(endDate);
    }

    /**
     * An unknown or missing zone id gives GMT, as TimeZone.getTimeZone does.
     */
    public TimeZone getTimeZone() {
        return TimeZone.getTimeZone(timeZone != null ? timeZone : "GMT");
    }

    public Double getOffset() {
        return offset;
    }

    public List<FixTime.Period> getItems() {
        return items;
    }

    /**
     * Each call makes its own formatter. Null input and unparsable text both return null, the
     * latter after a log line, so callers of the date getters must handle null.
     * SimpleDateFormat.parse accepts a leading match, so text after the date is ignored.
     */
    public static Date parseDate(String text) {
        if (text == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(SharedDeviceRecordBody.DATE_FORMAT, Locale.US).parse(text);
        } catch (ParseException e) {
            Logger2.warn("Invalid date = " + text);
            return null;
        }
    }
}
