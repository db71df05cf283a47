/*
 * Maps URIs that point into the app's packaged assets to fetchers that open them as either an
 * InputStream or a ParcelFileDescriptor. The registry calls convert on StreamFactory or
 * FileDescriptorFactory, which builds a loader bound to its AssetManager and to itself. The loader
 * first answers handles. buildLoadData then cuts the fixed prefix off the URI string and asks that
 * same factory for a fetcher of the remaining relative path. The whole URI serves as the cache
 * key.
 */
package unnamed;

import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.Options;
import android.content.res.AssetManager;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.InputStream;

public class AssetUriLoader<Data> implements ModelLoader2<Uri, Data> {
    public static final int ASSET_PREFIX_LENGTH = 22; // "file:///android_asset/".length()

    public final AssetUriLoader.AssetFetcherFactory<Data> factory;
    public final AssetManager assetManager;


    /**
     * Chooses the data type: given the manager and a path relative to the assets root, it returns
     * the fetcher that will open that asset.
     */
    public interface AssetFetcherFactory<Data> {
        DataSourceFetcher<Data> buildFetcher(AssetManager assetManager, String viaFile);
    }

    public static class FileDescriptorFactory implements Converter<Uri, ParcelFileDescriptor>, AssetFetcherFactory<ParcelFileDescriptor> {
        public final AssetManager assetManager;


        public FileDescriptorFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        public ModelLoader2<Uri, ParcelFileDescriptor> convert(ModelLoaderRegistry multiFactory) {
            // Passing this as the factory means the loader later calls buildFetcher on this same
            // object; the registry argument is not used.
            return new AssetUriLoader<>(this.assetManager, this);
        }

        @Override
        public DataSourceFetcher<ParcelFileDescriptor> buildFetcher(AssetManager assetManager, String path) {
            return new AssetFileDescriptorFetcher(assetManager, path);
        }
    }

    public static class StreamFactory implements Converter<Uri, InputStream>, AssetUriLoader.AssetFetcherFactory<InputStream> {
        public final AssetManager assetManager;


        public StreamFactory(AssetManager assetManager) {
            this.assetManager = assetManager;
        }

        @Override
        public ModelLoader2<Uri, InputStream> convert(ModelLoaderRegistry multiFactory) {
            // Same pattern as the descriptor factory: the loader calls back into this object's
            // buildFetcher, which produces stream fetchers.
            return new AssetUriLoader<>(this.assetManager, this);
        }

        @Override
        public DataSourceFetcher<InputStream> buildFetcher(AssetManager assetManager, String viaFile) {
            return new AssetStreamFetcher(assetManager, viaFile);
        }
    }

    public AssetUriLoader(AssetManager assetManager, AssetUriLoader.AssetFetcherFactory<Data> factory) {
        this.assetManager = assetManager;
        this.factory = factory;
    }

    @Override
    public LoadData<Data> buildLoadData(Uri model, int width, int height, Options options) {
        String assetPath = model.toString().substring(ASSET_PREFIX_LENGTH);

        // The ObjectKey wraps the full Uri, so different assets get different cache keys; the
        // fetcher is only constructed here and opens nothing yet.
        return new LoadData<>(new ObjectKey(model), this.factory.buildFetcher(this.assetManager, assetPath));
    }

    @Override
    public boolean handles(Uri model) {
        // Requires scheme "file" with "android_asset" as the first path segment; the isEmpty check
        // keeps get(0) from throwing for a URI with no segments.
        return ("file".equals(model.getScheme()) && !model.getPathSegments().isEmpty() && "android_asset".equals(model.getPathSegments().get(0)));
    }
}
