package unnamed;

import com.google.protobuf.MessageLite;

/**
 * A message whose builder is B.
 */
public interface Message2<M extends Message2<M, B>, B extends AbstractMessageBuilder<M, B>> extends MessageLite {
}
