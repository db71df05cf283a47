/*
 * Exposes a Buffer2 as an InputStream: reads consume bytes from the buffer, available reports its
 * long size clamped to Integer.MAX_VALUE, and close does nothing, so the buffer stays usable
 * afterwards.
 */
package unnamed;

import java.io.InputStream;

public class BufferInputStream extends InputStream {
    public final Buffer2 buffer;

    public BufferInputStream(Buffer2 buffer) {
        this.buffer = buffer;
    }

    @Override
    public int available() {
        return (int) Math.min(buffer.size, (long) Integer.MAX_VALUE);
    }

    @Override
    public void close() {
    }

    @Override
    public int read() {
        if (buffer.size > 0) {
            // Masking with 255 maps the byte to 0..255, keeping -1 free to mean end of stream.
            return buffer.readByte() & 255;
        }
        return -1;
    }

    @Override
    public int read(byte[] sink, int offset, int byteCount) {
        return buffer.read(sink, offset, byteCount);
    }

    @Override
    public String toString() {
        return buffer + ".inputStream()";
    }
}
