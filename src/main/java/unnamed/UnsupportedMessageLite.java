/*
 * Implements MessageLiteOrBuilder with three methods that each throw NoSuchMethodError, so any
 * call fails at once instead of returning a value.
 */
package unnamed;

import com.google.protobuf.MessageLite;

public final class UnsupportedMessageLite implements MessageLiteOrBuilder {
    @Override
    public final MessageLite getDefaultInstance() {
        throw new NoSuchMethodError();
    }

    @Override
    public final boolean isInitialized() {
        throw new NoSuchMethodError();
    }

    @Override
    public final int getSerializedSize() {
        throw new NoSuchMethodError();
    }
}
