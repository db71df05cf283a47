/*
 * Process-wide cache of message schemas keyed by class. schemaFor returns the cached schema, or
 * builds one with DefaultSchemaFactory and publishes it with putIfAbsent. Concurrent callers for
 * the same class therefore share one instance, even if several of them build a schema.
 */
package unnamed;

import com.google.common.base.Preconditions;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

public final class SchemaRegistry {
    public static final SchemaRegistry instance = new SchemaRegistry();
    public final ConcurrentMap<Class<?>, MessageSchema2<?>> schemaCache = new ConcurrentHashMap();
    public final SchemaFactory schemaFactory = new DefaultSchemaFactory();

    public static SchemaRegistry getInstance() {
        return instance;
    }

    public final <T> MessageSchema2<T> schemaFor(Class<T> messageClass) {
        Preconditions.checkNotNull(messageClass, "messageType");
        MessageSchema2<T> schema = (MessageSchema2<T>) this.schemaCache.get(messageClass);
        // On a miss the schema is built outside any lock, so two threads may both call
        // createSchema for the same class.
        if (schema == null) {
            schema = (MessageSchema2<T>) this.schemaFactory.createSchema(messageClass);
            Preconditions.checkNotNull(messageClass, "messageType");
            Preconditions.checkNotNull(schema, "schema");
            // If another thread inserted first, its schema wins and the one just built is dropped.
            MessageSchema2<T> previous = (MessageSchema2<T>) this.schemaCache.putIfAbsent(messageClass, schema);
            if (previous != null) {
                schema = previous;
            }
        }
        return schema;
    }

    public final <T> MessageSchema2<T> schemaForMessage(T message) {
        // Uses the runtime class, so a subclass instance gets the subclass schema; a null message
        // throws NullPointerException here.
        Class<T> messageClass = (Class<T>) message.getClass();
        return schemaFor(messageClass);
    }
}
