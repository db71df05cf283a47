package unnamed;

import java.util.ArrayList;

/**
 * One page of a camera's event list; the last page of a listing has isLast.
 */
public class RecordListEvent {
    public final String uid;
    public final boolean last;
    public final ArrayList<IpCamera.RecordEntry> records;

    public RecordListEvent(String uid, boolean last, ArrayList<IpCamera.RecordEntry> records) {
        this.uid = uid;
        this.last = last;
        this.records = records;
    }

    public String getUid() {
        return uid;
    }

    public boolean isLast() {
        return last;
    }

    public ArrayList<IpCamera.RecordEntry> getRecords() {
        return records;
    }
}
