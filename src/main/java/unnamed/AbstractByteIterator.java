package unnamed;

import java.util.Iterator;

/**
 * An iterator over bytes whose next() boxes nextByte().
 */
public abstract class AbstractByteIterator implements Iterator<Byte> {
    public abstract byte nextByte();

    @Override
    public final Byte next() {
        return nextByte();
    }
}
