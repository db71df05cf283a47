/*
 * Pairs two objects that are set once at construction and read through public fields.
 */
package unnamed;

/**
 * Two resources made together.
 */
public class PairedResource<T> {
    public final Object first;
    public final Object second;

    public PairedResource(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}
