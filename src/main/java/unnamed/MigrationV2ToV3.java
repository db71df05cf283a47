package unnamed;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema 2 to 3: the device table gains the notify config. Stored devices start without one and
 * get the defaults when it is first read.
 */
public class MigrationV2ToV3 extends Migration {
    public MigrationV2ToV3(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `device` ADD COLUMN `notifyConfig` TEXT");
    }
}
