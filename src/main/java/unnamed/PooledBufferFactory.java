/*
 * Supplies AsyncHelper with a new PooledBuffer on each create call.
 */
package unnamed;

public class PooledBufferFactory implements AsyncHelper.Factory<PooledBuffer<?>> {

    @Override // unnamed.AsyncHelper.Factory
    public PooledBuffer<?> create() {
        return new PooledBuffer<>();
    }
}
