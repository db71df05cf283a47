package unnamed;

/**
 * Makes the schema of a message class.
 */
public interface SchemaFactory {
    <T> MessageSchema2<T> createSchema(Class<T> messageType);
}
