/*
 * Combines an encoder of Resource<T> with choosing an EncodeStrategy from Options.
 */
package unnamed;

import com.bumptech.glide.load.EncodeStrategy;
import com.bumptech.glide.load.Encoder;
import com.bumptech.glide.load.Options;

public interface ResourceFactory<T> extends Encoder<Resource<T>> {
    EncodeStrategy create(Options options);
}
