/*
 * Builds request bodies through three factories. The two-argument one sets mode 0, the setting and
 * the zone's id. The other two start from it and then overwrite mode with 1 and the formatted
 * start and end dates, or with 2 and the period list.
 */
package unnamed;

import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * A share's schedule as sent to the server. Mode 0 none, 1 date range, 2 weekly periods; setting 1
 * all day, 2 partial. Dates go as yyyy-MM-dd.
 */
public class SharedDeviceRecordBody {
    public static final String DATE_FORMAT = "yyyy-MM-dd";

    @SerializedName("mode")
    public Integer mode;

    @SerializedName("setting")
    public int setting;

    @SerializedName("start_date")
    public String startDate;

    @SerializedName("end_date")
    public String endDate;

    @SerializedName("items")
    public List<FixTime.Period> items;

    @SerializedName("time_zone")
    public String timeZone;

    public static SharedDeviceRecordBody create(int setting, Date start, Date end, TimeZone timeZone) {
        SharedDeviceRecordBody body = create(setting, timeZone);
        // Formats in the phone's default time zone; the timeZone argument only supplies the id
        // stored in the body. Locale.US keeps the digits ASCII whatever the phone's language.
        SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT, Locale.US);
        body.mode = 1;
        body.startDate = format.format(start);
        body.endDate = format.format(end);
        return body;
    }

    public static SharedDeviceRecordBody create(int setting, List<FixTime.Period> items, TimeZone timeZone) {
        SharedDeviceRecordBody body = create(setting, timeZone);
        body.mode = 2;
        body.items = items;
        return body;
    }

    public static SharedDeviceRecordBody create(int setting, TimeZone timeZone) {
        SharedDeviceRecordBody body = new SharedDeviceRecordBody();
        body.mode = 0;
        body.setting = setting;
        body.timeZone = timeZone.getID();
        return body;
    }
}
