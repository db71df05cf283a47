/*
 * Room's implementation of the device table access: it runs SQL against the given database and
 * maps each cursor row back to a PreferenceDevice column by column. Each write runs in its own
 * transaction, which is committed only when the adapter call returns without throwing. Each read
 * acquires a pooled query and opens a cursor, and a finally block closes both. On the way out,
 * JSON text columns become door settings and the notify config through their converters; insertion
 * goes through DeviceInsertionAdapter.
 */
package unnamed;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;
import tw.evvedor.product.accessories.Chowhub;

public final class PreferenceDeviceDaoImpl implements PreferenceDeviceDao {
    public final RoomDatabase __db;

    public final EntityInsertionAdapter<PreferenceDevice> __insertionAdapterOfPreferenceDevice;

    public final EntityDeletionOrUpdateAdapter<PreferenceDevice> __deletionAdapterOfPreferenceDevice;

    public PreferenceDeviceDaoImpl(RoomDatabase __db) {
        this.__db = __db;
        this.__insertionAdapterOfPreferenceDevice = new DeviceInsertionAdapter(this, __db);
        // Deletion matches on the primary key alone, so the row's other fields need not equal what
        // is stored.
        this.__deletionAdapterOfPreferenceDevice = new EntityDeletionOrUpdateAdapter<PreferenceDevice>(__db) {
            @Override
            public String createQuery() {
                return "DELETE FROM `device` WHERE `uid` = ?";
            }

            @Override
            public void bind(SupportSQLiteStatement stmt, PreferenceDevice value) {
                // A null uid binds NULL, which equals no row in SQL, so nothing is deleted.
                if (value.getUid() == null) {
                    stmt.bindNull(1);
                } else {
                    stmt.bindString(1, value.getUid());
                }
            }
        };
    }

    @Override
    public void insert(final PreferenceDevice device) {
        // Fails fast if called inside a suspending transaction, where this blocking write is not
        // allowed.
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            __insertionAdapterOfPreferenceDevice.insert(device);
            // Without this mark, endTransaction rolls the insert back, which is what happens when
            // the adapter throws.
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public void delete(final PreferenceDevice device) {
        __db.assertNotSuspendingTransaction();
        __db.beginTransaction();
        try {
            // Binds the row's uid and runs the delete; a uid that is not stored changes nothing.
            __deletionAdapterOfPreferenceDevice.handle(device);
            __db.setTransactionSuccessful();
        } finally {
            __db.endTransaction();
        }
    }

    @Override
    public List<PreferenceDevice> getAll() {
        final String _sql = "SELECT * FROM device";
        // Pooled statement with no arguments; the finally block releases it back to the pool.
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 0);
        __db.assertNotSuspendingTransaction();
        // The false tells Room not to copy the cursor into memory.
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // Sized from the row count so the list need not grow; an empty table gives an empty
            // list, not null.
            final List<PreferenceDevice> _result = new ArrayList<>(_cursor.getCount());
            while (_cursor.moveToNext()) {
                _result.add(__entityCursorConverter_unnamedPreferenceDevice(_cursor));
            }
            return _result;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    @Override
    public PreferenceDevice findByUid(final String uid) {
        final String _sql = "SELECT * FROM device WHERE uid = ? LIMIT 1";
        final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
        // A null uid binds NULL, which matches no row, so the result is null.
        if (uid == null) {
            _statement.bindNull(1);
        } else {
            _statement.bindString(1, uid);
        }
        __db.assertNotSuspendingTransaction();
        final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
        try {
            // With LIMIT 1 at most one row comes back; when none does, null is returned.
            if (_cursor.moveToFirst()) {
                return __entityCursorConverter_unnamedPreferenceDevice(_cursor);
            }
            return null;
        } finally {
            _cursor.close();
            _statement.release();
        }
    }

    /**
     * Maps the cursor's current row to a new entity. Each column is looked up by name, so the
     * table's column order does not matter, but a missing column throws.
     */
    public PreferenceDevice __entityCursorConverter_unnamedPreferenceDevice(Cursor _cursor) {
        final PreferenceDevice _entity = new PreferenceDevice();
        _entity.uid = readString(_cursor, "uid");
        _entity.productName = readString(_cursor, "productName");
        _entity.pinCode = readString(_cursor, "pinCode");
        _entity.deviceInfo = readString(_cursor, "deviceInfo");
        _entity.deviceName = readString(_cursor, "deviceName");
        _entity.ipCamUid = readString(_cursor, "ipCamUID");
        _entity.controlModeType = readInt(_cursor, "chowHubDoorControlModeType");
        _entity.door1Setting = readDoorSetting(_cursor, "chowHubDoor1Setting");
        _entity.door2Setting = readDoorSetting(_cursor, "chowHubDoor2Setting");
        _entity.door3Setting = readDoorSetting(_cursor, "chowHubDoor3Setting");
        _entity.serialNo = readString(_cursor, "serialNo");
        _entity.place = readString(_cursor, "place");
        _entity.latitude = readString(_cursor, "latitude");
        _entity.longitude = readString(_cursor, "longitude");
        _entity.uuidType = readString(_cursor, "uuidType");
        // The notify config is stored as JSON text, and the text, possibly null, is handed to
        // NotifyConfigConverter.
        _entity.notifyConfig = NotifyConfigConverter.fromJson(readString(_cursor, "notifyConfig"));
        _entity.notificationEnabled = readInt(_cursor, "deviceNotificationEnableState");
        _entity.manageStatus = readInt(_cursor, "manageStatus");
        _entity.neededSyncDevAdd = readInt(_cursor, "isNeededSyncDevAdd");
        _entity.priority = readInt(_cursor, "priority");
        _entity.needSyncBackendOperation = readInt(_cursor, "needSyncBackendOperation");
        _entity.sharedDevice = readInt(_cursor, "isSharedDevice");
        return _entity;
    }

    /**
     * SQL NULL comes back as Java null instead of going through getString.
     */
    public static String readString(Cursor _cursor, String column) {
        final int _index = CursorUtil.getColumnIndexOrThrow(_cursor, column);
        return _cursor.isNull(_index) ? null : _cursor.getString(_index);
    }

    /**
     * Reads an int column by name; CursorUtil throws IllegalArgumentException when the column is
     * missing.
     */
    public static int readInt(Cursor _cursor, String column) {
        return _cursor.getInt(CursorUtil.getColumnIndexOrThrow(_cursor, column));
    }

    /**
     * A NULL column stays a null setting; any other text is parsed as JSON by
     * Chowhub.DoorSetting.fromJSON.
     */
    public static Chowhub.DoorSetting readDoorSetting(Cursor _cursor, String column) {
        final String _tmp = readString(_cursor, column);
        return _tmp == null ? null : Chowhub.DoorSetting.fromJSON(_tmp);
    }
}
