package unnamed;

import android.database.sqlite.SQLiteDatabase;

/**
 * A stateless singleton. Each apply call runs SchemaManager.applySchema on the database passed
 * in.
 */
public final class DatabaseSetupCallback implements SchemaManager.DatabaseCallback {
  public static final DatabaseSetupCallback INSTANCE = new DatabaseSetupCallback();

  public static SchemaManager.DatabaseCallback getInstance() {
    return INSTANCE;
  }

  @Override
  public void apply(SQLiteDatabase db) {
    SchemaManager.applySchema(db);
  }
}
