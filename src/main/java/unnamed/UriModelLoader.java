/*
 * Turns a string model into a Uri and passes it to a Uri loader of the same data type, returning
 * null when the string is empty or that loader does not take the Uri. Strings that start with a
 * slash, or that have no scheme, are treated as file paths. The three nested factories each build
 * one of these over the registry's Uri loader for asset file descriptors, parcel file descriptors
 * or input streams.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import java.io.File;
import java.io.InputStream;

/**
 * Loads data for string models by parsing them into {@link Uri}s and
 * delegating to a loader for Uris.
 *
 * @param <Data> The type of the data the loader will produce.
 * @see UriModelLoader.StreamFactory
 */
public class UriModelLoader<Data> implements ModelLoader2<String, Data> {


    public final ModelLoader2<Uri, Data> uriLoader;

    public UriModelLoader(ModelLoader2<Uri, Data> uriLoader) {
        this.uriLoader = uriLoader;
    }

    @Override
    public boolean handles(String model) {
        // Accepts every string; the real check happens in buildLoadData, which may return null.
        return true;
    }

    @Override
    public LoadData<Data> buildLoadData(String model, int width, int height, Options options) {
        Uri uri = parseUri(model);
        if (uri == null || !uriLoader.handles(uri)) {
            return null;
        }
        return uriLoader.buildLoadData(uri, width, height, options);
    }


    public static Uri parseUri(String model) {
        if (TextUtils.isEmpty(model)) {
            return null;
        }
        Uri uri;
        if (model.charAt(0) == '/') {
            uri = fileToUri(model);
        } else {
            uri = Uri.parse(model);

            // A relative path such as "img/a.png" parses with no scheme, so it is also turned into
            // a file Uri.
            if (uri.getScheme() == null) {
                uri = fileToUri(model);
            }
        }
        return uri;
    }

    public static Uri fileToUri(String model) {
        return Uri.fromFile(new File(model));
    }


    public static final class AssetFileDescriptorFactory
            implements Converter<String, AssetFileDescriptor> {
        @Override
        public ModelLoader2<String, AssetFileDescriptor> convert(ModelLoaderRegistry model) {
            return new UriModelLoader<>(model.getModelLoader(Uri.class, AssetFileDescriptor.class));
        }
    }

    public static class ParcelFileDescriptorFactory
            implements Converter<String, ParcelFileDescriptor> {
        @Override
        public ModelLoader2<String, ParcelFileDescriptor> convert(ModelLoaderRegistry model) {
            return new UriModelLoader<>(model.getModelLoader(Uri.class, ParcelFileDescriptor.class));
        }
    }

    public static class StreamFactory implements Converter<String, InputStream> {
        @Override
        public ModelLoader2<String, InputStream> convert(ModelLoaderRegistry model) {
            return new UriModelLoader<>(model.getModelLoader(Uri.class, InputStream.class));
        }
    }
}
