/*
 * Wraps one value and creates a fresh ArrayIterator over this wrapper each time iteration starts.
 */
package unnamed;

import java.util.Iterator;

public final class ObjectIterable implements Iterable {
  public final Object value;

  public ObjectIterable(Object value) {
    this.value = value;
  }

  @Override
  public final Iterator iterator() {
    return new ArrayIterator(this);
  }
}
