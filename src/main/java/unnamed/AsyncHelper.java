package unnamed;

/**
 * The callbacks of an object pool: how it makes an object and what it hears back.
 */
public final class AsyncHelper {
    /** Makes a new pooled object. */
    public interface Factory<T> {
        T create();
    }

    /** Receives an object the pool is done with. */
    public interface ResultCallback<T> {
        void onResult(T result);
    }
}
