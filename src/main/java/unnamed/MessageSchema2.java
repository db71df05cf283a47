package unnamed;

import com.google.protobuf.ExtensionRegistryLite;
import java.io.IOException;

/**
 * Provides generic accessors for protocol buffer messages.
 *
 * @param <T> Protocol buffer message type
 */
public interface MessageSchema2<T> {

    /**
     * Get an instance of the message type this schema represents.
     */
    T newInstance();

    boolean valuesEqual(T message, T other);

    /**
     * Calculate the message's hash code.
     */
    int computeHashCode(T message);

    /**
     * Merge {@code source} into {@code output}.
     */
    void merge(T output, T source);

    void writeTo(T source, MessageWriter writer) throws IOException;

    /**
     * Fields read are merged into the existing message.
     */
    void mergeFrom(T message, MessageReader reader, ExtensionRegistryLite extensionRegistry) throws IOException;

    /**
     * Reads data from position up to limit and merges it into message.
     */
    void mergeFromBytes(T message, byte[] data, int position, int limit, DecoderState buffer) throws IOException;

    void makeImmutable(T message);

    boolean isInitialized(T message);

    int getSerializedSize(T message);

}
