/*
 * Type-checks a generic MessageLite against the class of getDefaultMessage() and, when it matches,
 * casts it and hands it to the subclass's mergeFromMessage, returning this builder; any other
 * message type throws IllegalArgumentException.
 */
package unnamed;

import com.google.protobuf.MessageLite;

public abstract class AbstractMessageBuilder<MessageType extends Message2<MessageType, BuilderType>, BuilderType extends AbstractMessageBuilder<MessageType, BuilderType>>
        implements MessageBuilder {

    public abstract BuilderType mergeFromMessage(MessageType message);

    @Override
    public final MessageBuilder mergeFrom(MessageLite message) {
        if (!getDefaultMessage().getClass().isInstance(message)) {
            throw new IllegalArgumentException("mergeFrom(MessageLite) can only merge messages of the same type.");
        }
        mergeFromMessage((MessageType) message);
        return this;
    }
}
