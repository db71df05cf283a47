package unnamed;

import com.google.protobuf.MessageLite;

/**
 * A builder that merges another message of its own type into the one it builds.
 */
public interface MessageLiteBuilder {
    MessageLiteBuilder mergeFrom(MessageLite other);

    /** The default instance of the message type this builder builds. */
    MessageLite getDefaultInstanceForType();
}
