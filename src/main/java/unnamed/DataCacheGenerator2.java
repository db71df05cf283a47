/*
 * Walks a list of cache keys and looks each one up in the disk cache under a key that also carries
 * the request signature. For the first hit, it tries the model loaders registered for that cached
 * file until one builds a fetch that has a usable load path. The started fetcher reports back
 * through onDataReady or onLoadFailed, which forward to the caller's callback tagged as data disk
 * cache. sourceIndex, modelLoaders and modelLoaderIndex keep their values between startNext calls,
 * so each call resumes where the last one stopped.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import java.io.File;
import java.util.List;

/**
 * Generates data fetchers for data cached on disk under the source keys.
 */
public class DataCacheGenerator2 implements DataFetcherGenerator,
        DataSourceFetcher.DataCallback<Object> {

    public final List<Key> sourceKeys;
    public final DecodeHelper<?> helper;
    public final DataFetcherGenerator.Callback callback;

    /**
     * Starts at -1 so that the first increment in startNext selects key 0.
     */
    public int sourceIndex = -1;
    public Key currentKey;
    public List<ModelLoader2<File, ?>> modelLoaders;
    public int modelLoaderIndex;
    public volatile ModelLoader2.LoadData<?> loadData;
    public File cacheFile;

    public DataCacheGenerator2(DecodeHelper<?> helper, DataFetcherGenerator.Callback cb) {
        this(helper.getCacheKeys(), helper, cb);
    }

    public DataCacheGenerator2(List<Key> cacheKeys, DecodeHelper<?> helper, DataFetcherGenerator.Callback cb) {
        this.sourceKeys = cacheKeys;
        this.helper = helper;
        this.callback = cb;
    }

    @Override
    public boolean startNext() {
        // A cache miss leaves modelLoaders as it was. A hit whose loader list is empty also fails
        // hasNextModelLoader. In both cases the next pass advances to the following key.
        while (true) {
            if (modelLoaders == null || !hasNextModelLoader()) {
                sourceIndex++;
                if (sourceIndex >= sourceKeys.size()) {
                    return false;
                }

                Key sourceId = sourceKeys.get(sourceIndex);
                Key originalKey = new DataCacheKey(sourceId, helper.getSignature());
                cacheFile = helper.getDiskCache().get(originalKey);
                if (cacheFile != null) {
                    this.currentKey = sourceId;
                    modelLoaders = helper.getModelLoaders(cacheFile);
                    modelLoaderIndex = 0;
                }
            } else {
                loadData = null;
                boolean started = false;
                while (!started && hasNextModelLoader()) {
                    ModelLoader2<File, ?> modelLoader = modelLoaders.get(modelLoaderIndex++);
                    loadData =
                            modelLoader.buildLoadData(
                                    cacheFile, helper.getWidth(), helper.getHeight(), helper.getOptions());
                    if (loadData != null && helper.hasLoadPath(loadData.fetcher.getDataClass())) {
                        started = true;
                        loadData.fetcher.loadData(helper.getPriority(), this);
                    }
                }
                // Returns false when every loader for this file fails, without trying the
                // remaining keys in this call.
                return started;
            }
        }
    }

    @Override
    public void cancel() {
        ModelLoader2.LoadData<?> local = loadData;
        if (local != null) {
            local.fetcher.cancel();
        }
    }

    @Override
    public void onDataReady(Object data) {
        callback.onDataFetcherReady(currentKey, data, loadData.fetcher, DataSource.DATA_DISK_CACHE, currentKey);
    }

    @Override
    public void onLoadFailed(Exception e) {
        callback.onDataFetcherFailed(currentKey, e, loadData.fetcher, DataSource.DATA_DISK_CACHE);
    }

    public final boolean hasNextModelLoader() {
        return modelLoaderIndex < modelLoaders.size();
    }
}
