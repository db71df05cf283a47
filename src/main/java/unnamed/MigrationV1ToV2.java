package unnamed;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Schema 1 to 2: the device table gains the Chowhub door control mode and its three door
 * settings.
 */
public class MigrationV1ToV2 extends Migration {
    public MigrationV1ToV2(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }

    @Override
    public void migrate(SupportSQLiteDatabase database) {
        database.execSQL("ALTER TABLE `device` ADD COLUMN `chowHubDoorControlModeType` INTEGER NOT NULL DEFAULT 0");
        database.execSQL("ALTER TABLE `device` ADD COLUMN `chowHubDoor1Setting` TEXT");
        database.execSQL("ALTER TABLE `device` ADD COLUMN `chowHubDoor2Setting` TEXT");
        database.execSQL("ALTER TABLE `device` ADD COLUMN `chowHubDoor3Setting` TEXT");
    }
}
