/*
 * Opens the event database at schema version 4 and creates its three tables: transport contexts,
 * events tied to a context by context_id, and metadata tied to an event by event_id. Creating and
 * upgrading both run the same CREATE TABLE IF NOT EXISTS statements.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The event database: transport contexts, their events and the events' metadata.
 */
public class SchemaManager extends SQLiteOpenHelper {
    public static final String DB_NAME = "com.google.android.datatransport.events";
    public static final int SCHEMA_VERSION = 4;

    /** A step that works on an open database. */
    public interface DatabaseCallback {
        void apply(SQLiteDatabase db);
    }

    public SchemaManager(Context context) {
        super(context, DB_NAME, null, SCHEMA_VERSION);
    }

    /**
     * IF NOT EXISTS makes this harmless to run again, but tables that already exist keep their old
     * columns because nothing here alters them.
     */
    public static void applySchema(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS transport_contexts (_id INTEGER PRIMARY KEY, backend_name TEXT NOT NULL,"
                + " priority INTEGER NOT NULL, next_request_ms INTEGER NOT NULL, extras BLOB)");
        db.execSQL("CREATE TABLE IF NOT EXISTS events (_id INTEGER PRIMARY KEY, context_id INTEGER NOT NULL,"
                + " transport_name TEXT NOT NULL, timestamp_ms INTEGER NOT NULL, uptime_ms INTEGER NOT NULL,"
                + " payload_encoding TEXT, payload BLOB NOT NULL, code INTEGER, num_attempts INTEGER NOT NULL)");
        db.execSQL("CREATE TABLE IF NOT EXISTS event_metadata (_id INTEGER PRIMARY KEY, event_id INTEGER NOT NULL,"
                + " name TEXT NOT NULL, value TEXT NOT NULL)");
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        applySchema(db);
    }

    /**
     * An older version only gets its missing tables added, and no rows are moved or dropped.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        applySchema(db);
    }
}
