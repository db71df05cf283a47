/*
 * Makes a MessageSchema2 for any class by reflection. Instances come from its declared no-argument
 * constructor, and equality and hashing are left to the message itself. Every reading, writing,
 * merging and freezing step does nothing.
 */
package unnamed;

import com.google.protobuf.ExtensionRegistryLite;
import java.io.IOException;
import java.util.Objects;

/**
 * Makes a schema that creates messages with their no-argument constructor and compares them with
 * equals(); messages of this kind have no fields of their own to read or write.
 */
public final class DefaultSchemaFactory implements SchemaFactory {
    @Override
    public <T> MessageSchema2<T> createSchema(final Class<T> messageType) {
        return new MessageSchema2<T>() {
            @Override
            public T newInstance() {
                try {
                    // A class without a no-argument constructor, or one that can't be called, ends
                    // in IllegalStateException with the reflective cause attached.
                    return messageType.getDeclaredConstructor().newInstance();
                } catch (ReflectiveOperationException e) {
                    throw new IllegalStateException("no instance of " + messageType, e);
                }
            }

            @Override
            public boolean valuesEqual(T message, T other) {
                // Objects.equals counts two nulls as equal and one null as unequal.
                return Objects.equals(message, other);
            }

            @Override
            public int computeHashCode(T message) {
                return message.hashCode();
            }

            @Override
            public void merge(T output, T source) {
            }

            @Override
            public void writeTo(T source, MessageWriter writer) throws IOException {
            }

            @Override
            public void mergeFrom(T message, MessageReader reader, ExtensionRegistryLite extensionRegistry) throws IOException {
            }

            @Override
            public void mergeFromBytes(T message, byte[] data, int position, int limit, DecoderState buffer) throws IOException {
            }

            @Override
            public void makeImmutable(T message) {
            }

            @Override
            public boolean isInitialized(T message) {
                // With no fields, every message counts as initialized and takes zero bytes, which
                // matches writeTo writing nothing.
                return true;
            }

            @Override
            public int getSerializedSize(T message) {
                return 0;
            }
        };
    }
}
