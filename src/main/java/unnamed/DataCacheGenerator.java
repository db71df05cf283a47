/*
 * Searches the disk cache for a file holding an already transformed resource for the current load.
 * It tries each pair of cache key and resource class in turn, building a CacheKey and asking the
 * disk cache for a file; the first hit supplies the file's model loaders. It then starts the first
 * loader whose fetcher data class has a load path, with this object as the fetcher callback.
 * Results go to the owning callback tagged RESOURCE_DISK_CACHE. The indexes persist across calls,
 * so each startNext resumes where the last search stopped.
 */
package unnamed;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Key;
import java.io.File;
import java.util.List;

/**
 * Generates {@link DataFetcher DataFetchers} from cache files.
 */
public class DataCacheGenerator implements DataFetcherGenerator, DataSourceFetcher.DataCallback<Object> {
    public final DecodeHelper<?> helper;
    public final DataFetcherGenerator.Callback callback;

    // Model loaders for the current cache file.
    public List<ModelLoader2<File, ?>> modelLoaders;

    // The current index of modelLoaders.
    public int modelLoaderIndex;

    /**
     * Volatile so cancel, possibly on another thread, sees the fetcher most recently assigned.
     */
    public volatile ModelLoader2.LoadData<?> loadData;
    public File cacheFile;
    public int sourceIdIndex;
    public CacheKey originalKey;
    public Key sourceKey;
    /**
     * Starts at -1 so the first increment in startNext selects resource class 0 with sourceIdIndex
     * 0.
     */
    public int resourceClassIndex = -1;

    public DataCacheGenerator(DecodeHelper<?> helper, DataFetcherGenerator.Callback callback) {
        this.helper = helper;
        this.callback = callback;
    }

    @Override
    public boolean startNext() {
        //1.获取一些必要数据，主要就是key之类的
        List<Key> cacheKeys = helper.getCacheKeys();
        if (cacheKeys.isEmpty()) {
            return false;
        }

        List<Class<?>> resourceClasses = helper.getResourceClasses();
        if (resourceClasses.isEmpty() && File.class.equals(helper.getModelClass())) {
            return false;
        }
        // Any other model with no resource classes has no cache key to build either.
        if (resourceClasses.isEmpty()) {
            return false;
        }

        // Walk source keys and resource classes until a cache file with model loaders is found.
        while (modelLoaders == null || !hasNextModelLoader()) {
            resourceClassIndex++;
            if (resourceClassIndex >= resourceClasses.size()) {
                sourceIdIndex++;
                if (sourceIdIndex >= cacheKeys.size()) {
                    return false;
                }
                resourceClassIndex = 0;
            }

            Key sourceId = cacheKeys.get(sourceIdIndex);
            Class<?> resourceClass = resourceClasses.get(resourceClassIndex);
            Transformation<?> transformation = helper.getTransformation(resourceClass);
            originalKey =
                    new CacheKey(helper.getArrayPool(),
                            sourceId,
                            helper.getSignature(),
                            helper.getWidth(),
                            helper.getHeight(),
                            transformation,
                            resourceClass,
                            helper.getOptions());
            //该资源应当存放的磁盘位置
            cacheFile = helper.getDiskCache().get(originalKey);
            // A miss leaves the loader list as it was, so the loop advances to the next pair.
            if (cacheFile != null) {
                this.sourceKey = sourceId;
                modelLoaders = helper.getModelLoaders(cacheFile);
                modelLoaderIndex = 0;
            }
        }

        // Cleared so cancel cannot reach the fetcher of an earlier attempt.
        loadData = null;
        boolean started = false;
        // modelLoaderIndex advances past rejected loaders and past the one started, so a later
        // call continues with the next loader.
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
        // False here means every remaining loader was rejected; the next call then moves on to the
        // next resource class.
        return started;
    }

    /**
     * Requires modelLoaders to be non-null.
     */
    public final boolean hasNextModelLoader() {
        return modelLoaderIndex < modelLoaders.size();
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
        // Reports the source key as the data's key and the full CacheKey as the alternate key.
        callback.onDataFetcherReady(sourceKey, data, loadData.fetcher, DataSource.RESOURCE_DISK_CACHE, originalKey);
    }

    @Override
    public void onLoadFailed(Exception e) {
        callback.onDataFetcherFailed(originalKey, e, loadData.fetcher, DataSource.RESOURCE_DISK_CACHE);
    }
}
