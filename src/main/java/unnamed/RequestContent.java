package unnamed;

/**
 * The body of a request, with its media type and length (-1 when unknown).
 */
public interface RequestContent extends Writable2 {
    String getType();

    long getLength();
}
