/*
 * Serves a model as its own data. The load data is keyed on the model itself, and its fetcher
 * hands that same model straight to the callback without any work, so cleanup and cancel have
 * nothing to undo.
 */
package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.signature.ObjectKey;

/**
 * A loader whose data is the model itself.
 */
public class PassThroughLoader<T> implements ModelLoader2<T, T> {
    public static final PassThroughLoader<?> INSTANCE = new PassThroughLoader<>();

    @SuppressWarnings("unchecked")
    public static <T> PassThroughLoader<T> getInstance() {
        // One shared instance serves every type; the unchecked cast holds because the loader keeps
        // no per-type state.
        return (PassThroughLoader<T>) INSTANCE;
    }

    @Override
    public LoadData<T> buildLoadData(final T model, int width, int height, Options options) {
        return new LoadData<>(new ObjectKey(model), new DataSourceFetcher<T>() {
            @Override
            public void loadData(Priority priority, DataCallback<? super T> callback) {
                callback.onDataReady(model);
            }

            @Override
            public void cleanup() {
            }

            @Override
            public void cancel() {
            }

            @SuppressWarnings("unchecked")
            @Override
            public Class<T> getDataClass() {
                // The data class is the model's runtime class, which may be a subclass of T.
                return (Class<T>) model.getClass();
            }
        });
    }

    @Override
    public boolean handles(T model) {
        return true;
    }
}
