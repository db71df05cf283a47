package unnamed;

/**
 * The version of the event database schema.
 */
public final class IntegerSource {
    public static int getValue() {
        return SchemaManager.SCHEMA_VERSION;
    }
}
