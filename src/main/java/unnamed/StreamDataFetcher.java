/*
 * Wraps a Glide input stream in a pooled buffered stream that is marked at its start, so every
 * load rewinds to the beginning and hands back the same stream, and cleanup releases it. The
 * nested factory builds one fetcher per stream, all sharing one array pool.
 */
package unnamed;

import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import java.io.IOException;
import java.io.InputStream;

public final class StreamDataFetcher implements DataFetcher<InputStream> {
    public final RecyclableBufferedInputStream stream;

    public StreamDataFetcher(InputStream stream, ArrayPool options) {
        this.stream = new RecyclableBufferedInputStream(stream, options);
        // The mark limit of 5242880 bytes (5 MiB) is how much can be read and still be rewound by
        // the reset in loadData.
        this.stream.mark(5242880);
    }

    @Override
    public void cleanup() {
        stream.release();
    }

    @Override
    public InputStream loadData() throws IOException {
        stream.reset();
        return stream;
    }

    public static final class Factory implements DataFetcher.Factory<InputStream> {
        public final ArrayPool options;

        public Factory(ArrayPool options) {
            this.options = options;
        }

        @Override
        public DataFetcher<InputStream> build(InputStream data) {
            return new StreamDataFetcher(data, options);
        }

        @Override
        public Class<InputStream> getDataClass() {
            return InputStream.class;
        }
    }
}
