package unnamed;

import android.database.Cursor;
import com.google.android.datatransport.Encoding;
import com.google.android.datatransport.runtime.EncodedPayload;
import com.google.android.datatransport.runtime.EventInternal;
import com.google.android.datatransport.runtime.TransportContext;
import com.google.android.datatransport.runtime.scheduling.persistence.PersistedEvent;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reads the rows of the event database.
 */
public final class CursorMapper {
    /** Works on a cursor and gives a result. */
    public interface CursorFunction {
        Object apply(Object cursor);
    }

    /**
     * Adds one PersistedEvent per row of the events table (columns _id, transport_name,
     * timestamp_ms, uptime_ms, payload_encoding, payload, code) to the list.
     */
    @SuppressWarnings("unchecked")
    public static Object map(List items, TransportContext context, Cursor cursor) {
        while (cursor.moveToNext()) {
            String encoding = cursor.getString(4);
            EventInternal.Builder event = EventInternal.builder()
                    .setTransportName(cursor.getString(1))
                    .setEventMillis(cursor.getLong(2))
                    .setUptimeMillis(cursor.getLong(3))
                    .setEncodedPayload(new EncodedPayload(Encoding.of(encoding == null ? "proto" : encoding), cursor.getBlob(5)));
            if (!cursor.isNull(6)) {
                event.setCode(cursor.getInt(6));
            }
            items.add(PersistedEvent.create(cursor.getLong(0), context, event.build()));
        }
        return null;
    }

    /** Puts each row of event_metadata (event_id, name, value) under its event id. */
    @SuppressWarnings("unchecked")
    public static Object map(Map columnMap, Cursor cursor) {
        while (cursor.moveToNext()) {
            long eventId = cursor.getLong(0);
            Map<String, String> metadata = (Map<String, String>) columnMap.get(eventId);
            if (metadata == null) {
                metadata = new HashMap<>();
                columnMap.put(eventId, metadata);
            }
            metadata.put(cursor.getString(1), cursor.getString(2));
        }
        return null;
    }
}
