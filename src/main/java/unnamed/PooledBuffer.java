package unnamed;

/**
 * A pooled holder of one value.
 */
public class PooledBuffer<T> {
    public T value;
}
