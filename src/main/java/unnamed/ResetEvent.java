package unnamed;

/**
 * A device was reset: the main screen drops it and goes back.
 */
public class ResetEvent {
}
