package unnamed;

/**
 * An item of an ObjectPool: offer() gives it back to the pool.
 */
public interface PoolItem extends PoolKey {
    void offer();

    @Override
    default void release() {
        offer();
    }
}
