package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * A stateless singleton. Each apply call runs DatabaseHelper.applySchema on the database passed
 * in.
 */
public final class DatabaseSetupCallback implements DatabaseHelper.DatabaseCallback {
  public static final DatabaseSetupCallback INSTANCE = new DatabaseSetupCallback();

  public static DatabaseHelper.DatabaseCallback getInstance() {
    return INSTANCE;
  }

  @Override
  public void apply(SQLiteDatabase db) {
    DatabaseHelper.applySchema(db);
  }
}
