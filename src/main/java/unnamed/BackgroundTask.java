package unnamed;

/**
 * A unit of work that BackgroundTaskRunner runs at background priority.
 */
public interface BackgroundTask {
    void execute();
}
