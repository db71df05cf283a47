package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;

/**
 * Finds a model loader for a cached or source file and starts its fetcher.
 */
public interface DataFetcherGenerator {
    boolean startNext();

    void cancel();

    /** Told what the started fetcher gave. */
    interface Callback {
        void onDataFetcherReady(Key sourceKey, Object data, DataSourceFetcher<?> fetcher, DataSource dataSource, Key attemptedKey);

        void onDataFetcherFailed(Key attemptedKey, Exception e, DataSourceFetcher<?> fetcher, DataSource dataSource);
    }
}
