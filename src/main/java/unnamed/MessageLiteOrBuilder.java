package unnamed;

import com.google.protobuf.MessageLite;

/**
 * What a message and its builder both tell.
 */
public interface MessageLiteOrBuilder {
    MessageLite getDefaultInstance();

    boolean isInitialized();

    int getSerializedSize();
}
