package unnamed;

/**
 * The PIN typed for a device matched: its locked functions are open.
 */
public class PinVerifiedEvent {
}
