package unnamed;

/**
 * Told of the outcome of a remote call.
 */
public interface ConnectionListener {
}
