package unnamed;

import com.bumptech.glide.Priority;

/**
 * Loads the data of one model and hands it to a DataCallback.
 */
public interface DataSourceFetcher<T> {
    void loadData(Priority priority, DataCallback<? super T> callback);

    void cleanup();

    void cancel();

    Class<T> getDataClass();

    /** Told when the data is ready or could not be loaded. */
    interface DataCallback<T> {
        void onDataReady(T data);

        void onLoadFailed(Exception e);
    }
}
