package unnamed;

import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import android.content.Context;

/**
 * A factory for the image disk cache, 250 MB by default.
 */
public final class ImageDiskCacheFactory extends DiskLruCacheFactory {
    /**
     * @param context A context.
     */
    public ImageDiskCacheFactory(Context context) {
        // 262144000 bytes is 250 × 1024 × 1024, that is 250 MB.
        this(context, "image_manager_disk_cache", 262144000L);
    }

    /**
     * @param context        A context.
     * @param diskCacheName  A name for the cache directory.
     * @param diskCacheSize  The desired size of the disk cache in bytes.
     */
    public ImageDiskCacheFactory(final Context context, final String diskCacheName, long diskCacheSize) {
        super(new CacheDirectory(context, diskCacheName), diskCacheSize);
    }
}
