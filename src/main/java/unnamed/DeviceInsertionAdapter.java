/*
 * Turns a PreferenceDevice into one row of the device table for Room. createQuery supplies an
 * INSERT OR REPLACE statement with 22 placeholders, and bind fills them in column order. Plain
 * string fields are bound as text or SQL NULL. The three door settings and the notify config are
 * first serialized to JSON strings, and the numeric fields are bound as longs.
 */
package unnamed;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.sqlite.db.SupportSQLiteStatement;

import tw.evvedor.product.accessories.Chowhub;

/**
 * Binds a PreferenceDevice to the insert statement of the device table.
 */
public class DeviceInsertionAdapter extends EntityInsertionAdapter<PreferenceDevice> {

    public final PreferenceDeviceDaoImpl database;

    public DeviceInsertionAdapter(PreferenceDeviceDaoImpl database,
                                  RoomDatabase __db) {
        super(__db);
        this.database = database;
    }

    @Override
    public String createQuery() {
        // With INSERT OR REPLACE, a row that clashes with an existing key replaces it instead of
        // being rejected. The 22 question marks, the column list and the indexes used in bind must
        // stay in the same order.
        return "INSERT OR REPLACE INTO `device`(`uid`,`productName`,`pinCode`,`deviceInfo`,`deviceName`,`ipCamUID`,`chowHubDoorControlModeType`,`chowHubDoor1Setting`,`chowHubDoor2Setting`,`chowHubDoor3Setting`,`serialNo`,`place`,`latitude`,`longitude`,`uuidType`,`notifyConfig`,`deviceNotificationEnableState`,`manageStatus`,`isNeededSyncDevAdd`,`priority`,`needSyncBackendOperation`,`isSharedDevice`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)";    }

    @Override
    public void bind(SupportSQLiteStatement stmt, PreferenceDevice value) {
        // Placeholder indexes start at 1. Each nullable string is checked first, so a missing
        // value is stored as SQL NULL.
        if ( value.getUid() == null) {
            stmt.bindNull(1);
        } else {
            stmt.bindString(1,  value.getUid());
        }
        if ( value.getProductName() == null) {
            stmt.bindNull(2);
        } else {
            stmt.bindString(2,  value.getProductName());
        }
        if ( value.getPinCode() == null) {
            stmt.bindNull(3);
        } else {
            stmt.bindString(3,  value.getPinCode());
        }
        if ( value.getDeviceInfo() == null) {
            stmt.bindNull(4);
        } else {
            stmt.bindString(4,  value.getDeviceInfo());
        }
        if ( value.getDeviceName() == null) {
            stmt.bindNull(5);
        } else {
            stmt.bindString(5,  value.getDeviceName());
        }
        if ( value.getIpCamUid() == null) {
            stmt.bindNull(6);
        } else {
            stmt.bindString(6,  value.getIpCamUid());
        }

        // The control mode type goes in directly as a long, with no null branch.
        stmt.bindLong(7, value.getControlModeType());
        // Each door setting is converted with DoorSetting.toJSON. A null result leaves column 8, 9
        // or 10 NULL.
        final String _tmp = Chowhub.DoorSetting.toJSON(value.getDoor1Setting());
        if ( _tmp == null) {
            stmt.bindNull(8);
        } else {
            stmt.bindString(8,  _tmp);
        }
        final String _tmp_1 = Chowhub.DoorSetting.toJSON(value.getDoor2Setting());
        if ( _tmp_1 == null) {
            stmt.bindNull(9);
        } else {
            stmt.bindString(9,  _tmp_1);
        }
        final String _tmp_2 = Chowhub.DoorSetting.toJSON(value.getDoor3Setting());
        if ( _tmp_2 == null) {
            stmt.bindNull(10);
        } else {
            stmt.bindString(10,  _tmp_2);
        }
        if ( value.getSerialNo() == null) {
            stmt.bindNull(11);
        } else {
            stmt.bindString(11,  value.getSerialNo());
        }
        if ( value.getPlace() == null) {
            stmt.bindNull(12);
        } else {
            stmt.bindString(12,  value.getPlace());
        }
        if ( value.getLatitude() == null) {
            stmt.bindNull(13);
        } else {
            stmt.bindString(13,  value.getLatitude());
        }
        if ( value.getLongitude() == null) {
            stmt.bindNull(14);
        } else {
            stmt.bindString(14,  value.getLongitude());
        }
        if ( value.getUuidType() == null) {
            stmt.bindNull(15);
        } else {
            stmt.bindString(15,  value.getUuidType());
        }
        // The notify config is stored as the JSON text from NotifyConfigConverter, or NULL when
        // that returns null.
        final String _tmp_3 = NotifyConfigConverter.toJson(value.getNotifyConfig());
        if ( _tmp_3 == null) {
            stmt.bindNull(16);
        } else {
            stmt.bindString(16,  _tmp_3);
        }

        // Columns 17 to 22 are numeric and bound with bindLong without null checks.
        // isNeededSyncDevAdd and isSharedDevice are therefore stored as numbers.
        stmt.bindLong(17, value.getNotificationEnabled());
        stmt.bindLong(18, value.getManageStatus());
        stmt.bindLong(19, value.isNeededSyncDevAdd());
        stmt.bindLong(20, value.getPriority());
        stmt.bindLong(21, value.getNeedSyncBackendOperation());
        stmt.bindLong(22, value.isSharedDevice());
    }


}
