package unnamed;

/**
 * Receives what a Writable writes.
 */
public interface Visitor<T> {
}
