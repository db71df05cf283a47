package unnamed;

/**
 * The parameter page has written its parameters: pages showing them reload.
 */
public class ReloadEvent {
}
