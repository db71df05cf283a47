package unnamed;

import java.util.Date;

/**
 * The days picked for the camera's event list.
 */
public class DateRangeEvent {
    public final Date start;
    public final Date end;

    public DateRangeEvent(Date start, Date end) {
        this.start = start;
        this.end = end;
    }

    public Date getStart() {
        return start;
    }

    public Date getEnd() {
        return end;
    }
}
