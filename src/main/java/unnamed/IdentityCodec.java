/*
 * Transcoder that returns each resource unchanged; one shared instance serves every type parameter
 * through an unchecked cast, which works because transcode never touches the value.
 */
package unnamed;

import com.bumptech.glide.load.Options;

public class IdentityCodec<Z> implements ResourceTranscoder<Z, Z> {

    public static final IdentityCodec<?> INSTANCE = new IdentityCodec<>();

    @SuppressWarnings("unchecked")
    public static <Z> ResourceTranscoder<Z, Z> getInstance() {
        return (ResourceTranscoder<Z, Z>) INSTANCE;
    }

    @Override
    public Resource<Z> transcode(Resource<Z> toTranscode, Options options) {
        return toTranscode;
    }
}
