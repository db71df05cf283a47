package unnamed;

import com.google.protobuf.MessageLite;

/**
 * A message whose builder is an AbstractMessageBuilder2.
 */
public abstract class AbstractMessageLite<M extends AbstractMessageLite<M, B>, B extends AbstractMessageBuilder2<M, B>>
        implements MessageLite {
}
