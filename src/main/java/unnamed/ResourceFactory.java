package unnamed;

/**
 * Builds a Decoder from decode options and also transcodes Resource<T> values.
 */
public interface ResourceFactory<T> extends Transcoder<Resource<T>> {
    Decoder create(DecodeOptions options);
}
