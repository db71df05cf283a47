/*
 * Producer that returns the helper's writable database each time getDatabase is called; create is
 * a static shortcut for the constructor.
 */
package unnamed;

public final class WritableDatabaseFactory implements DatabaseStore.DatabaseProducer {
  public final SchemaManager helper;

  public WritableDatabaseFactory(SchemaManager helper) {
    this.helper = helper;
  }

  @Override
  public Object getDatabase() {
    return helper.getWritableDatabase();
  }

  public static DatabaseStore.DatabaseProducer create(SchemaManager helper) {
    return new WritableDatabaseFactory(helper);
  }
}
