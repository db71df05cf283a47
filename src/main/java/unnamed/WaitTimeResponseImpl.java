/*
 * A WaitTimeResponse with a fixed wait. getNextRequestWaitMillis returns the constructor's value
 * unchanged, in milliseconds.
 */
package unnamed;

/**
 * A WaitTimeResponse that holds its wait.
 */
public final class WaitTimeResponseImpl extends WaitTimeResponse {
    public final long nextRequestWaitMillis;

    public WaitTimeResponseImpl(long nextRequestWaitMillis) {
        this.nextRequestWaitMillis = nextRequestWaitMillis;
    }

    @Override
    public long getNextRequestWaitMillis() {
        return nextRequestWaitMillis;
    }
}
