/*
 * Transformation that returns the given resource unchanged whatever size is asked for, shared as
 * one instance cast to any type.
 */
package unnamed;

import android.content.Context;

import java.security.MessageDigest;

public final class IdentityTransformation<T> implements Transformation<T> {

    public static final Transformation<?> INSTANCE = new IdentityTransformation<>();

    @SuppressWarnings("unchecked")
    public static <T> IdentityTransformation<T> getInstance() {
        return (IdentityTransformation<T>) INSTANCE;
    }

    @Override
    public Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight) {
        return resource;
    }

    /**
     * Adds nothing to the digest, so this transformation contributes no bytes to a cache key.
     */
    @Override
    public void updateDigest(MessageDigest messageDigest) {
        // Do nothing.
    }
}
