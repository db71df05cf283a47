package unnamed;

/**
 * The MapFieldSchema of lite messages.
 */
public final class LiteSchemaImpl implements MapFieldSchema {
}
