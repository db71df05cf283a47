/*
 * Holds what the cache generators of one load read: key lists, target size, options, signature,
 * priority and the disk cache, plus lookups of file loaders, transformations and decodable data
 * classes. Every field is public and mutable and is filled by the caller before use, and the
 * getters hand back the live collections themselves.
 */
package unnamed;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.cache.DiskCache;
import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the cache generators of one load need: its keys, size, options, the disk cache, the loaders
 * of cached files and the data classes that can be decoded.
 */
public class DecodeHelper<T> {
    public final List<Key> cacheKeys = new ArrayList<>();
    public final List<Class<?>> resourceClasses = new ArrayList<>();
    public final Map<Class<?>, Transformation<?>> transformations = new HashMap<>();
    public final List<ModelLoader2<File, ?>> fileLoaders = new ArrayList<>();
    public final Set<Class<?>> loadPathClasses = new HashSet<>();
    public Class<T> modelClass;
    public ArrayPool arrayPool;
    public Key signature;
    public int width;
    public int height;
    /**
     * These start as an empty Options and NORMAL priority until the caller sets them.
     */
    public Options options = new Options();
    public DiskCache diskCache;
    public Priority priority = Priority.NORMAL;

    public List<Key> getCacheKeys() {
        return cacheKeys;
    }

    public List<Class<?>> getResourceClasses() {
        return resourceClasses;
    }

    public Class<T> getModelClass() {
        return modelClass;
    }

    /** The transformation for the class, or the identity one where none was set. */
    public Transformation<?> getTransformation(Class<?> resourceClass) {
        Transformation<?> transformation = transformations.get(resourceClass);
        // A class with no entry gets IdentityTransformation.getInstance() instead of the map's
        // null.
        return transformation != null ? transformation : IdentityTransformation.getInstance();
    }

    public ArrayPool getArrayPool() {
        return arrayPool;
    }

    public Key getSignature() {
        return signature;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public Options getOptions() {
        return options;
    }

    public DiskCache getDiskCache() {
        return diskCache;
    }

    /** The loaders that handle the file. */
    public List<ModelLoader2<File, ?>> getModelLoaders(File file) {
        // Makes a new list on each call, keeping the order of fileLoaders and only the loaders
        // whose handles(file) is true; an empty list means no loader accepts the file.
        List<ModelLoader2<File, ?>> result = new ArrayList<>();
        for (ModelLoader2<File, ?> loader : fileLoaders) {
            if (loader.handles(file)) {
                result.add(loader);
            }
        }
        return result;
    }

    public boolean hasLoadPath(Class<?> dataClass) {
        // Only an exact class matches: a subclass of a listed data class is not found, since
        // HashSet.contains compares with equals and hashCode.
        return loadPathClasses.contains(dataClass);
    }

    public Priority getPriority() {
        return priority;
    }
}
