package unnamed;

import java.util.Arrays;

/**
 * A growable byte queue: bytes are written at the end and read from the front.
 */
public final class Buffer2 {
    public byte[] data = new byte[32];
    public int head;
    /** Number of bytes that can be read. */
    public long size;

    public long size() {
        return size;
    }

    public boolean exhausted() {
        return size == 0;
    }

    public byte readByte() {
        if (size == 0) {
            throw new IllegalStateException("size == 0");
        }
        size--;
        return data[head++];
    }

    public int read(byte[] sink, int offset, int byteCount) {
        if (size == 0) {
            return -1;
        }
        int n = (int) Math.min(byteCount, size);
        System.arraycopy(data, head, sink, offset, n);
        head += n;
        size -= n;
        return n;
    }

    public int readInt() {
        if (size < 4) {
            throw new IllegalStateException("size < 4: " + size);
        }
        return (readByte() & 0xff) << 24 | (readByte() & 0xff) << 16 | (readByte() & 0xff) << 8 | (readByte() & 0xff);
    }

    /** Writes the int big-endian. */
    public Buffer2 writeInt_2(int i) {
        return write(new byte[] {(byte) (i >>> 24), (byte) (i >>> 16), (byte) (i >>> 8), (byte) i}, 0, 4);
    }

    public Buffer2 write(byte[] source, int offset, int byteCount) {
        int end = head + (int) size;
        if (end + byteCount > data.length) {
            byte[] grown = Arrays.copyOfRange(data, head, head + Math.max(data.length * 2, (int) size + byteCount));
            data = grown;
            head = 0;
            end = (int) size;
        }
        System.arraycopy(source, offset, data, end, byteCount);
        size += byteCount;
        return this;
    }

    /** Moves byteCount bytes from the front of source to the end of this buffer. */
    public void write(Buffer2 source, long byteCount) {
        int n = (int) byteCount;
        write(source.data, source.head, n);
        source.head += n;
        source.size -= n;
    }
}
