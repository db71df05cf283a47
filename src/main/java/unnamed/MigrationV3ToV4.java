package unnamed;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema 3 to 4: the device table gains isSharedDevice, set for the stored devices whose storage
 * type (manageStatus) is shared (2) or guest (3).
 */
public class MigrationV3ToV4 extends Migration {
    public MigrationV3ToV4(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `device` ADD COLUMN `isSharedDevice` INTEGER NOT NULL DEFAULT 0");
        database.execSQL("UPDATE `device` SET `isSharedDevice` = ? WHERE `manageStatus` IN (?, ?)", new Object[]{1, 2, 3});
    }
}
