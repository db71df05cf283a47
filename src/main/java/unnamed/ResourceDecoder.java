/*
 * Declares a decoder: handles() says whether it takes a source, and decode() turns that source
 * into a sized resource.
 */
package unnamed;

import com.bumptech.glide.load.Options;
import java.io.IOException;

/**
 * Decodes a source into a resource.
 */
public interface ResourceDecoder<T, Z> {
    boolean handles(T source, Options options) throws IOException;

    Resource<Z> decode(T source, int width, int height, Options options) throws IOException;
}
