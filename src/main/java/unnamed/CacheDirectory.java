/*
 * Gives Glide's disk cache factory its folder, which is the subfolder diskCacheName inside the
 * app's cache folder, or the cache folder itself when no name was given.
 */
package unnamed;

import android.content.Context;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import java.io.File;

/**
 * The named folder in the app's cache folder.
 */
public class CacheDirectory implements DiskLruCacheFactory.CacheDirectoryGetter {
    public final Context context;
    public final String diskCacheName;

    public CacheDirectory(Context context, String diskCacheName) {
        this.context = context;
        this.diskCacheName = diskCacheName;
    }

    @Override
    public File getCacheDirectory() {
        File cacheDirectory = context.getCacheDir();
        if (cacheDirectory == null) {
            return null;
        }
        // The folder is only named here, not created.
        return diskCacheName != null ? new File(cacheDirectory, diskCacheName) : cacheDirectory;
    }
}
