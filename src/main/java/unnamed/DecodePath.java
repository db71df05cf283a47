package unnamed;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.engine.GlideException;

/**
 * One way to decode data into a resource and transcode it.
 */
public interface DecodePath<DataType, ResourceType, Transcode> {
    Resource<Transcode> decode(DataFetcher<DataType> rewinder, int width, int height, Options options,
            DecodeCallback<ResourceType> callback) throws GlideException;

    /** Told of the decoded resource before it is transcoded. */
    interface DecodeCallback<ResourceType> {
        Resource<ResourceType> onResourceDecoded(Resource<ResourceType> resource);
    }
}
