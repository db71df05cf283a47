/*
 * Writable body that hands the actual writing to a StreamWriter, passing it the wrapped body and
 * the target stream. Both are required to be non-null at construction.
 */
package unnamed;

import com.google.common.base.Preconditions;
import java.io.IOException;
import java.io.OutputStream;

public final class StreamingBody implements Writable2 {
    public final Writable2 body;
    public final StreamWriter writer;

    public StreamingBody(Writable2 body, StreamWriter wr) {
        Preconditions.checkNotNull(body);
        this.body = body;
        Preconditions.checkNotNull(wr);
        this.writer = wr;
    }

    @Override
    public final void writeTo(OutputStream os) throws IOException {
        this.writer.write(body, os);
    }
}
