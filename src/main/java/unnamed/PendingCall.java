package unnamed;

/**
 * A call waiting for its client to connect.
 */
public final class PendingCall {
    /** Holds the client a remote call is dispatched to. */
    public static class CallbackHolder<T> {
        public final T client;

        public CallbackHolder(T client) {
            this.client = client;
        }
    }
}
