package unnamed;

import java.io.IOException;

public final class MessageSizer {
    /** Returns the number of bytes that the provided {@link Writable2} writes. */
    public static long measureSerializedSize(Writable2 input) throws IOException {
        ByteCountingOutputStream stream = new ByteCountingOutputStream();
        // The stream only counts bytes. It is closed even if writeTo throws, and the count is read
        // after close.
        try {
            input.writeTo(stream);
        } finally {
            stream.close();
        }
        return stream.count;
    }
}
