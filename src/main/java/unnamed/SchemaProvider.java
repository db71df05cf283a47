/*
 * Holds two MapFieldSchema singletons created when the class loads: a full one found by
 * reflection, which may be null, and a lite one that is always constructed.
 */
package unnamed;

public final class SchemaProvider {
    public static final MapFieldSchema fullSchema = loadFullSchema();
    public static final MapFieldSchema liteSchema = new LiteSchemaImpl();

    public static MapFieldSchema getFullSchema() {
        return fullSchema;
    }

    public static MapFieldSchema getLiteSchema() {
        return liteSchema;
    }

    // Loaded reflectively; null when the full implementation is not available.
    public static MapFieldSchema loadFullSchema() {
        try {
            // A missing class and a failing constructor both land in the catch below. Callers of
            // getFullSchema must be ready for null.
            Class<?> cls = Class.forName("com.google.protobuf.MapFieldSchemaFull");
            return (MapFieldSchema) cls.getDeclaredConstructor().newInstance();
        } catch (Exception e) {
            return null;
        }
    }
}
