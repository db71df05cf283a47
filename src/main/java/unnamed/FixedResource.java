package unnamed;

import com.bumptech.glide.util.Preconditions;

/**
 * Trivial resource that simply returns a specific, fixed result.
 * @param <T> The type of the result to return.
 */
public class FixedResource<T> implements Resource<T> {
    public final T value;

    public FixedResource(T value) {
        // Null is rejected up front because getResourceClass calls getClass on value.
        Preconditions.checkNotNull(value);
        this.value = value;
    }

    @Override
    public Class<T> getResourceClass() {
        // This is the runtime class of value, which can be a subclass of T.
        return (Class<T>) value.getClass();
    }

    @Override
    public final T get() {
        return this.value;
    }

    @Override
    public final int getSize() {
        // Always consume 1 byte.
        return 1;
    }

    @Override
    public void recycle() {
        // Do nothing.
    }
}
