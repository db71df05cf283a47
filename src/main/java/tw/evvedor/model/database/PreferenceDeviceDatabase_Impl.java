/*
 * Concrete Room implementation of the device database. It hands out one DAO per database, deletes
 * every device row on request, builds the SQLite open helper from Room's configuration, and tracks
 * changes to the single "device" table. The DAO is created lazily with the same double-checked
 * pattern the base class uses for its instance.
 */
package tw.evvedor.model.database;

import java.util.HashMap;

import androidx.room.DatabaseConfiguration;
import androidx.room.RoomOpenHelper;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;
import unnamed.PreferenceDeviceDao;
import unnamed.PreferenceDeviceDaoImpl;
import unnamed.PreferenceDeviceOpenDelegate;
import androidx.room.InvalidationTracker;

public final class PreferenceDeviceDatabase_Impl extends PreferenceDeviceDatabase {
    /**
     * Volatile so the unlocked fast path reads a fully constructed DAO.
     */
    public volatile PreferenceDeviceDao _deviceDao;

    @Override
    public PreferenceDeviceDao deviceDao() {
        // Once set, the DAO is returned without taking the lock.
        if (this._deviceDao != null) {
            return this._deviceDao;
        }
        synchronized (this) {
            if (this._deviceDao == null) {
                this._deviceDao = new PreferenceDeviceDaoImpl(this);
            }
            return this._deviceDao;
        }
    }

    @Override
    public void clearAllTables() {
        // Room throws here when called on the main thread.
        super.assertNotMainThread();
        final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
        try {
            super.beginTransaction();
            _db.execSQL("DELETE FROM `device`");
            super.setTransactionSuccessful();
        } finally {
            // The transaction always ends, even if the delete throws. The WAL is then
            // checkpointed, and VACUUM runs only when no outer transaction is open, since SQLite
            // refuses VACUUM inside one.
            super.endTransaction();
            _db.query("PRAGMA wal_checkpoint(FULL)").close();
            if (!_db.inTransaction()) {
                _db.execSQL("VACUUM");
            }
        }
    }

    @Override
    public SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
        // The version passed here is 4, the target of the last registered migration.
        RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new PreferenceDeviceOpenDelegate(this, 4), "71c3e785b1ee83a5241aceca4c3f0a3e", "b0630a67f3bec7811759e0b864db93a0");
        SupportSQLiteOpenHelper.Configuration.Builder _builder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
        _builder.name(configuration.name);
        _builder.callback(_openCallback);
        return configuration.sqliteOpenHelperFactory.create(_builder.build());
    }

    /**
     * The open callback of the helper: keeps the open database and starts invalidation tracking on
     * it, as Room's generated onOpen does.
     */
    public void onDatabaseOpened(SupportSQLiteDatabase _db) {
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
    }

    @Override
    public InvalidationTracker createInvalidationTracker() {
        HashMap _shadowTablesMap = new HashMap(0);
        HashMap _viewTables = new HashMap(0);
        // "device" is the only observed table; there are no shadow or view tables.
        return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "device");
    }
}
