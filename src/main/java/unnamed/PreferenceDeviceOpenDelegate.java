/*
 * Supplies Room's open helper with the steps for the single device table: creating and dropping
 * it, logging creation and migration, handing the opened database to the database object, and
 * checking that the table on disk matches the expected columns. Room decides when each hook runs.
 * The create statement and the column list in onValidateSchema describe the same 22 columns and
 * must change together, or validation fails even on a freshly created table.
 */
package unnamed;

import java.util.HashMap;
import java.util.HashSet;

import androidx.room.RoomOpenHelper;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import tw.evvedor.model.database.PreferenceDeviceDatabase_Impl;

/**
 * Creates, opens and checks the schema of the device database: the one "device" table with the
 * 22 columns of PreferenceDevice, keyed by uid.
 */
public class PreferenceDeviceOpenDelegate extends RoomOpenHelper.Delegate {
    /**
     * IF NOT EXISTS makes this do nothing on a database that already has the table; uid is the
     * only key column, the seven INTEGER columns are NOT NULL, and every TEXT column but uid may
     * hold null.
     */
    public static final String CREATE_DEVICE_TABLE = "CREATE TABLE IF NOT EXISTS `device` (`uid` TEXT NOT NULL, `productName` TEXT, `pinCode` TEXT, `deviceInfo` TEXT, `deviceName` TEXT, `ipCamUID` TEXT, `chowHubDoorControlModeType` INTEGER NOT NULL, `chowHubDoor1Setting` TEXT, `chowHubDoor2Setting` TEXT, `chowHubDoor3Setting` TEXT, `serialNo` TEXT, `place` TEXT, `latitude` TEXT, `longitude` TEXT, `uuidType` TEXT, `notifyConfig` TEXT, `deviceNotificationEnableState` INTEGER NOT NULL, `manageStatus` INTEGER NOT NULL, `isNeededSyncDevAdd` INTEGER NOT NULL, `priority` INTEGER NOT NULL, `needSyncBackendOperation` INTEGER NOT NULL, `isSharedDevice` INTEGER NOT NULL, PRIMARY KEY(`uid`))";

    /**
     * Kept only to pass the open callback on to the database object.
     */
    public final PreferenceDeviceDatabase_Impl database;

    public PreferenceDeviceOpenDelegate(PreferenceDeviceDatabase_Impl database, int version) {
        // The base Delegate holds this version, which Room compares with the file's version to
        // choose between creating and migrating.
        super(version);
        this.database = database;
    }

    @Override
    public void createAllTables(SupportSQLiteDatabase _db) {
        _db.execSQL(CREATE_DEVICE_TABLE);
    }

    @Override
    public void dropAllTables(SupportSQLiteDatabase _db) {
        // Removes the table with all its rows; IF EXISTS lets this run when the table is absent.
        _db.execSQL("DROP TABLE IF EXISTS `device`");
    }

    @Override
    public void onCreate(SupportSQLiteDatabase _db) {
        Logger2.info("Device database created");
    }

    @Override
    public void onOpen(SupportSQLiteDatabase _db) {
        // Hands the opened database back to the database object, which otherwise is not told the
        // open has finished.
        database.onDatabaseOpened(_db);
    }

    @Override
    public void onPreMigrate(SupportSQLiteDatabase _db) {
        // getVersion still reports the old version here, since this runs before any migration
        // step.
        Logger2.info("Device database migrating from version " + _db.getVersion());
    }

    @Override
    public RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Sized for the 22 columns that follow, keyed by column name.
        final HashMap<String, TableInfo.Column> _columnsDevice = new HashMap<>(22);
        // uid alone has primary key position 1; every other column has 0, meaning it is not part
        // of the key.
        putColumn(_columnsDevice, "uid", "TEXT", true, 1);
        putColumn(_columnsDevice, "productName", "TEXT", false, 0);
        putColumn(_columnsDevice, "pinCode", "TEXT", false, 0);
        putColumn(_columnsDevice, "deviceInfo", "TEXT", false, 0);
        putColumn(_columnsDevice, "deviceName", "TEXT", false, 0);
        putColumn(_columnsDevice, "ipCamUID", "TEXT", false, 0);
        putColumn(_columnsDevice, "chowHubDoorControlModeType", "INTEGER", true, 0);
        putColumn(_columnsDevice, "chowHubDoor1Setting", "TEXT", false, 0);
        putColumn(_columnsDevice, "chowHubDoor2Setting", "TEXT", false, 0);
        putColumn(_columnsDevice, "chowHubDoor3Setting", "TEXT", false, 0);
        putColumn(_columnsDevice, "serialNo", "TEXT", false, 0);
        putColumn(_columnsDevice, "place", "TEXT", false, 0);
        putColumn(_columnsDevice, "latitude", "TEXT", false, 0);
        putColumn(_columnsDevice, "longitude", "TEXT", false, 0);
        putColumn(_columnsDevice, "uuidType", "TEXT", false, 0);
        putColumn(_columnsDevice, "notifyConfig", "TEXT", false, 0);
        putColumn(_columnsDevice, "deviceNotificationEnableState", "INTEGER", true, 0);
        putColumn(_columnsDevice, "manageStatus", "INTEGER", true, 0);
        putColumn(_columnsDevice, "isNeededSyncDevAdd", "INTEGER", true, 0);
        putColumn(_columnsDevice, "priority", "INTEGER", true, 0);
        putColumn(_columnsDevice, "needSyncBackendOperation", "INTEGER", true, 0);
        putColumn(_columnsDevice, "isSharedDevice", "INTEGER", true, 0);
        // The empty sets mean that no foreign keys and no indices are expected on the table.
        final TableInfo _infoDevice = new TableInfo("device", _columnsDevice, new HashSet<>(0), new HashSet<>(0));
        // Reads the columns that the table in the database file actually has.
        final TableInfo _existingDevice = TableInfo.read(_db, "device");
        // Any difference, such as a missing, extra or retyped column or a changed NOT NULL, gives
        // a failed result whose message shows both versions.
        if (!_infoDevice.equals(_existingDevice)) {
            return new RoomOpenHelper.ValidationResult(false, "device(unnamed.PreferenceDevice).\n"
                    + " Expected:\n" + _infoDevice + "\n"
                    + " Found:\n" + _existingDevice);
        }
        // A passing check carries no message.
        return new RoomOpenHelper.ValidationResult(true, null);
    }

    /**
     * Builds one expected column with no default value, marked as coming from an entity; a
     * repeated name would replace the earlier entry in the map.
     */
    public static void putColumn(HashMap<String, TableInfo.Column> columns, String name, String type, boolean notNull, int primaryKeyPosition) {
        columns.put(name, new TableInfo.Column(name, type, notNull, primaryKeyPosition, null, TableInfo.CREATED_FROM_ENTITY));
    }
}
