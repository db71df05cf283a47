/*
 * Identifies a decoded and transformed resource in Glide's disk cache. equals and hashCode use the
 * same seven fields and leave out arrayPool. updateDiskCacheKey feeds those fields into a digest
 * in a fixed order, so keys built from the same parts give the same disk key.
 */
package unnamed;

import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Objects;

/**
 * The disk cache key of a transformed resource: source, signature, size, transformation,
 * resource class and options.
 */
public final class CacheKey implements Key {
    public final ArrayPool arrayPool;
    public final Key sourceKey;
    public final Key signature;
    public final int width;
    public final int height;
    public final Transformation<?> transformation;
    public final Class<?> decodedResourceClass;
    public final Options options;

    public CacheKey(ArrayPool arrayPool, Key sourceKey, Key signature, int width, int height,
            Transformation<?> transformation, Class<?> decodedResourceClass, Options options) {
        this.arrayPool = arrayPool;
        this.sourceKey = sourceKey;
        this.signature = signature;
        this.width = width;
        this.height = height;
        this.transformation = transformation;
        this.decodedResourceClass = decodedResourceClass;
        this.options = options;
    }

    @Override
    public boolean equals(Object o) {
        // Only transformation is compared null-safely. A null decodedResourceClass, sourceKey,
        // signature or options on this key makes the call throw.
        if (o instanceof CacheKey) {
            CacheKey other = (CacheKey) o;
            return height == other.height && width == other.width
                    && Objects.equals(transformation, other.transformation)
                    && decodedResourceClass.equals(other.decodedResourceClass)
                    && sourceKey.equals(other.sourceKey) && signature.equals(other.signature)
                    && options.equals(other.options);
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Combines the fields that equals compares with the usual multiply-by-31 chain. A null
        // transformation hashes to 0.
        int result = sourceKey.hashCode();
        result = 31 * result + signature.hashCode();
        result = 31 * result + width;
        result = 31 * result + height;
        result = 31 * result + Objects.hashCode(transformation);
        result = 31 * result + decodedResourceClass.hashCode();
        return 31 * result + options.hashCode();
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Width and height go in first as 8 bytes, each int big-endian, so width 100 and height
        // 200 give 00 00 00 64 00 00 00 C8. Changing this order changes every disk key, and
        // entries written under the old order no longer match.
        messageDigest.update(ByteBuffer.allocate(8).putInt(width).putInt(height).array());
        signature.updateDiskCacheKey(messageDigest);
        sourceKey.updateDiskCacheKey(messageDigest);
        if (transformation != null) {
            transformation.updateDigest(messageDigest);
        }
        options.updateDiskCacheKey(messageDigest);
        messageDigest.update(decodedResourceClass.getName().getBytes(StandardCharsets.UTF_8));
    }
}
