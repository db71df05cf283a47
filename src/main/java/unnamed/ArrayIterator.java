/*
 * Iterates read-only over any Java array, including primitive arrays, held in an ObjectIterable's
 * value field. It uses reflection, so primitive elements come back boxed.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Iterator;
import java.util.NoSuchElementException;

public final class ArrayIterator implements Iterator {
    public final ObjectIterable arrayHolder;
    public final int length;
    public int position = 0;

    public ArrayIterator(ObjectIterable arrayHolder) {
        this.arrayHolder = arrayHolder;
        // Length is read once, so if value later points at another array, iteration still stops at
        // the original length. A non-array value makes Array.getLength throw.
        this.length = Array.getLength(arrayHolder.value);
    }

    @Override
    public final boolean hasNext() {
        return this.position < this.length;
    }

    @Override
    public final Object next() {
        if (!this.hasNext()) {
            throw new NoSuchElementException();
        }
        // Post-increment yields the current index and then advances, so the first call returns
        // element 0.
        Object boxedIndex = this.position++;
        Object array = arrayHolder.value;
        int index = (Integer) boxedIndex;
        return Array.get(array, index);
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
