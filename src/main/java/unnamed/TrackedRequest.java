package unnamed;

/**
 * A load that RequestTracker starts, pauses and clears.
 */
public interface TrackedRequest {
    void begin();

    void clear();

    void recycle();

    boolean isRunning();

    boolean isComplete();

    boolean isCleared();
}
