/*
 * Lets the image loader open media store image URIs as input streams, but only for requests of
 * thumbnail size. The nested factory builds such a loader from its stored context whenever the
 * registry asks.
 */
package unnamed;

import com.bumptech.glide.load.data.mediastore.MediaStoreUtil;
import com.bumptech.glide.signature.ObjectKey;
import com.bumptech.glide.load.Options;
import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

public class UriStreamModelLoader implements ModelLoader2<Uri, InputStream> {
    public static class UriStreamLoaderFactory implements Converter<Uri, InputStream> {
        public final Context appContext;

        public UriStreamLoaderFactory(Context context) {
            this.appContext = context;
        }

        @Override
        public ModelLoader2<Uri, InputStream> convert(ModelLoaderRegistry multiFactory) {
            // The registry argument is not consulted; each call returns a new loader built from
            // the same context.
            return new UriStreamModelLoader(this.appContext);
        }
    }

    public final Context appContext;

    public UriStreamModelLoader(Context context) {
        // Only the application context is kept, so the loader does not hold on to an activity.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public boolean handles(Uri uri) {
        return MediaStoreUtil.isMediaStoreImageUri(uri);
    }

    @Override
    public ModelLoader2.LoadData<InputStream> buildLoadData(Uri model, int width, int height,
                                    Options options) {
        // Any size that MediaStoreUtil does not treat as a thumbnail returns null; otherwise the
        // cache key is the URI itself.
        if (MediaStoreUtil.isThumbnailSize(width, height)) {
            return new ModelLoader2.LoadData<>(new ObjectKey(model),
                                  UriFetchers.create(appContext, model));
        }
        return null;
    }

}
