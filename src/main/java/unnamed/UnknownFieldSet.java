package unnamed;

import java.util.Arrays;

/**
 * Parallel arrays: tags[i] pairs with values[i], only the first count slots are live, and
 * insertion order is kept.
 */
public final class UnknownFieldSet {

  /**
   * Zero-length and immutable, so storeField on it always throws.
   */
  public static final UnknownFieldSet EMPTY = new UnknownFieldSet(0, new int[0], new Object[0],
      false);

  public int count;

  public int[] tags;

  public Object[] values;

  public boolean mutable;

  public int memoizedSize = -1;

  /**
   * Entries of first come before those of second, in new arrays; neither input is changed. Counts
   * 2 and 3 give 5, with second's entries starting at index 2. The result is mutable.
   */
  public static UnknownFieldSet merge(UnknownFieldSet first, UnknownFieldSet second) {
    int count = first.count + second.count;
    int[] tags = Arrays.copyOf(first.tags, count);
    System.arraycopy(second.tags, 0, tags, first.count, second.count);
    Object[] values = Arrays.copyOf(first.values, count);
    System.arraycopy(second.values, 0, values, first.count, second.count);
    return new UnknownFieldSet(count, tags, values, true);
  }

  public static UnknownFieldSet getEmpty() {
    return EMPTY;
  }

  public static UnknownFieldSet newInstance() {
    return new UnknownFieldSet();
  }

  public UnknownFieldSet() {
    // Starts with room for 8 entries.
    this(0, new int[8], new Object[8], true);
  }

  public UnknownFieldSet(int count, int[] tags, Object[] values, boolean mutable) {
    this.count = count;
    this.tags = tags;
    this.values = values;
    this.mutable = mutable;
  }

  /** Marks the field set as immutable. */
  public final void makeImmutable() {
    mutable = false;
  }

  /**
   * Pretty print the fields and values.
   *
   * @param buffer the {@link StringBuilder} to be appended.
   * @param indent position of sub-messages in a formatted string, for indentation.
   */
  public final void printWithIndent(StringBuilder buffer, int indent) {
    for (int i = 0; i < count; ++i) {
      int tag = tags[i];
      Object value = values[i];
      // Drops the low three bits, which hold the protobuf wire type; tag 26 prints as field 3.
      int fieldNumber = tag >>> 3;
      MessagePrinter.printField(buffer, indent, String.valueOf(fieldNumber), value);
    }
  }

  public final void storeField(int tag, Object value) {
    if (!mutable) {
      throw new UnsupportedOperationException();
    }
    // Grows by 8 below a count of 4, otherwise by half the count: 0 to 8, 8 to 12, 12 to 18.
    if (count == tags.length) {
      int increment = count < (4) ? 8 : count >> 1;
      int newLength = count + increment;
      tags = Arrays.copyOf(tags, newLength);
      values = Arrays.copyOf(values, newLength);
    }
    tags[count] = tag;
    values[count] = value;
    count++;
  }

  /**
   * Compares the specified object with this field set for equality. Returns {@code true} if {@code
   * o} is another field set with identical field numbers and field values. The order in which the
   * values were added is significant.
   */
  @Override
  public final boolean equals(Object o) {
    if (this == o){
      return true;
    }

    if (o == null) {
      return false;
    }

    if (!(o instanceof UnknownFieldSet)){
      return false;
    }

    UnknownFieldSet other = (UnknownFieldSet) o;

    // Only the first count entries are compared; spare capacity and the mutable flag are ignored.
    // Stored values must be non-null.
    if (count == other.count) {
      int[] tags1 = this.tags;
      int[] tags2 = other.tags;
      for (int i = 0; i < count; ++i) {
        if (tags1[i] != tags2[i]) {
          return false;
        }
      }

      Object[] values1 = this.values;
      Object[] values2 = other.values;
      for (int i = 0; i < count; ++i) {
        if (!values1[i].equals(values2[i])) {
          return false;
        }
      }

      return true;
    } else {
      return false;
    }
  }

  /**
   * Returns the hash code of the count, field numbers and values in this field set. The order in
   * which the values were added is significant.
   */
  @Override
  public final int hashCode() {
    // Uses the same entries, in order, as equals, so equal sets hash alike.
    int count = this.count;
    int hashCode = 17;
    hashCode = 31 * hashCode + count;

    int tagsHash = 17;
    int[] tags = this.tags;
    for (int i = 0; i < count; ++i) {
      tagsHash = tagsHash * 31 + tags[i];
    }
    hashCode = 31 * hashCode + tagsHash;

    int valuesHash = 17;
    Object[] values = this.values;
    for (int i = 0; i < count; ++i) {
      valuesHash = valuesHash * 31 + values[i].hashCode();
    }
    hashCode = 31 * hashCode + valuesHash;

    return hashCode;
  }
}
