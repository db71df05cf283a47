/*
 * Walks a ByteString one byte at a time, holding the next index in position and the length in
 * size; hasNext and nextByte both compare position against size.
 */
package unnamed;

import com.google.protobuf.ByteString;
import java.util.NoSuchElementException;

public final class ByteStringIterator extends AbstractByteIterator {
    public final ByteString bytes;
    public int position = 0;
    public final int size;

    public ByteStringIterator(ByteString bytes) {
        this.bytes = bytes;
        this.size = bytes.size();
    }

    @Override
    public final boolean hasNext() {
        return position < size;
    }

    @Override
    public final byte nextByte() {
        int currentPos = position;
        // Past the end, for example position 3 on a 3-byte string, it throws instead of reading.
        if (currentPos >= size) {
            throw new NoSuchElementException();
        }
        position = currentPos + 1;
        return bytes.byteAt(currentPos);
    }
}
