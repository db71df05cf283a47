package unnamed;

import android.content.Context;
import java.security.MessageDigest;

/**
 * Changes a resource to the size it is shown at; its digest is part of the cache key.
 */
public interface Transformation<T> {
    Resource<T> transform(Context context, Resource<T> resource, int outWidth, int outHeight);

    void updateDigest(MessageDigest messageDigest);
}
