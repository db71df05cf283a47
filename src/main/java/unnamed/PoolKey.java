package unnamed;

/**
 * A key of GroupedLinkedMap, released back to its pool when the map no longer needs it.
 */
public interface PoolKey {
    void release();
}
