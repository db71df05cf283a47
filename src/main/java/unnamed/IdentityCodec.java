package unnamed;

public class IdentityCodec<Z> implements ResourceTranscoder<Z, Z> {

    /**
     * One shared instance for all Z; the cast holds since resources pass through unchanged.
     */
    public static final IdentityCodec<?> INSTANCE = new IdentityCodec<>();

    @SuppressWarnings("unchecked")
    public static <Z> ResourceTranscoder<Z, Z> getInstance() {
        return (ResourceTranscoder<Z, Z>) INSTANCE;
    }

    @Override
    public Resource<Z> transform(Resource<Z> toTranscode, DecodeOptions options) {
        return toTranscode;
    }
}
