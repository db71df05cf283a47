/*
 * Task outcome made of a Status2 and a delay value. All three factories build FixedTaskResult
 * instances: ok stores the given delay, and both error factories store -1.
 */
package unnamed;

public abstract class TaskResult {
    public enum Status2 { OK, TRANSIENT_ERROR, FATAL_ERROR }
    public abstract Status2 status();

    /** Returns the value passed to {@link #ok(long)}, or -1 for error results. */
    public abstract long retryDelay();

    public static TaskResult fatalError() {
        return new FixedTaskResult(Status2.FATAL_ERROR, -1L);
    }

    public static TaskResult transientError() {
        return new FixedTaskResult(Status2.TRANSIENT_ERROR, -1L);
    }

    public static TaskResult ok(long retryDelay) {
        return new FixedTaskResult(Status2.OK, retryDelay);
    }
}
