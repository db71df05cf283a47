/*
 * Implements TaskResult as an immutable pair of a Status2 and a retry delay, fixed at construction
 * and returned unchanged by status() and retryDelay().
 */
package unnamed;

/**
 * A TaskResult that holds its status and delay.
 */
public final class FixedTaskResult extends TaskResult {
    public final Status2 status;
    /**
     * The delay is kept in whatever unit the caller passed; this class never converts it.
     */
    public final long retryDelay;

    public FixedTaskResult(Status2 status, long retryDelay) {
        this.status = status;
        this.retryDelay = retryDelay;
    }

    @Override
    public Status2 status() {
        return status;
    }

    @Override
    public long retryDelay() {
        return retryDelay;
    }

    @Override
    public String toString() {
        return "TaskResult{status=" + status + ", retryDelay=" + retryDelay + "}";
    }
}
