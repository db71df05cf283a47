package unnamed;

/**
 * Asks the parameter page to read the parameters again.
 */
public class PollRequestEvent {
}
