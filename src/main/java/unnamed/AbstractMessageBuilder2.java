/*
 * Merges a generic MessageLite into a typed builder. mergeFrom checks the argument's runtime class
 * against the default instance, casts it to MessageType and passes it to the subclass's
 * mergeFromMessage.
 */
package unnamed;

import com.google.protobuf.MessageLite;

/**
 * Builder base that only merges messages of its own type.
 */
public abstract class AbstractMessageBuilder2<MessageType extends AbstractMessageLite<MessageType,
        BuilderType>,
        BuilderType extends AbstractMessageBuilder2<MessageType, BuilderType>>
        implements MessageLiteBuilder {

    @Override
    public final MessageLiteBuilder mergeFrom(final MessageLite other) {

        // isInstance is also false for null, so a null argument gets the same
        // IllegalArgumentException as a message of another type.
        if (!getDefaultInstanceForType().getClass().isInstance(other)) {
            throw new IllegalArgumentException(
                    "mergeFrom(MessageLite) can only merge messages of the same type.");
        }

        @SuppressWarnings("unchecked")
        MessageType typedOther = (MessageType) other;
        mergeFromMessage(typedOther);
        return this;
    }

    public abstract BuilderType mergeFromMessage(MessageType message);
}
