/*
 * Multimap for pooled objects in which each key owns a stack of values. Keys sit in a circular
 * doubly linked list around a sentinel head, ordered by use. get moves its key to the front and
 * pops the newest value. put adds a new key at the back, which removeLast visits first as it
 * evicts from the least recently used end. A caller's key object is released back to its pool
 * whenever an equal key is already stored.
 */
package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GroupedLinkedMap<K extends PoolKey, V> {
  /**
   * Sentinel with a null key. Its next is the most recently used entry and its prev is the least
   * recently used; in an empty map it links to itself.
   */
  public final LinkedEntry<K, V> head = new LinkedEntry<>();
  /**
   * Lookup from key to list entry. removeLast keeps it in step with the list by dropping the keys
   * it unlinks.
   */
  public final Map<K, LinkedEntry<K, V>> keyToEntry = new HashMap<>();

  public void put(K key, V value) {
    LinkedEntry<K, V> entry = keyToEntry.get(key);
    if (entry == null) {
      entry = new LinkedEntry<>(key);
      insertAtFront(entry);
      keyToEntry.put(key, entry);
    } else {
      // An equal key is already stored, so the caller's copy is released and the stored one is
      // kept.
      key.release();
    }

    entry.add(value);
  }

  /**
   * Links the entry just before the sentinel, which is the end removeLast checks first. Unlinking
   * first does nothing to a new entry, whose links point to itself.
   */
  public final void insertAtFront(LinkedEntry<K, V> entry) {
    unlinkEntry(entry);
    entry.prev = head.prev;
    entry.next = head;
    linkEntry(entry);
  }

  /**
   * Even a miss creates and registers an empty entry at the front, so a later put for that key
   * finds it. The call then returns null from the empty pop.
   */
  public V get(K key) {
    LinkedEntry<K, V> entry = keyToEntry.get(key);
    if (entry == null) {
      entry = new LinkedEntry<>(key);
      keyToEntry.put(key, entry);
    } else {
      key.release();
    }

    moveToFront(entry);

    return entry.pop();
  }

  /**
   * Example: A is at the front with two values and B is at the back with none. B is unlinked,
   * removed from the map and its key released, then A's newest value is returned. Returns null
   * once every entry has been found empty.
   */
  public V removeLast() {
    LinkedEntry<K, V> last = head.prev;
    while (!last.equals(head)) {
      V removed = last.pop();
      if (removed != null) {
        return removed;
      }

      unlinkEntry(last);
      keyToEntry.remove(last.key);

      last.key.release();

      // The unlinked entry still holds its old prev pointer, which lets the walk move on to the
      // next older entry.
      last = last.prev;
    }

    return null;
  }

  public final void moveToFront(LinkedEntry<K, V> entry) {
    unlinkEntry(entry);
    entry.prev = head;
    entry.next = head.next;
    linkEntry(entry);
  }

  /**
   * Joins the entry's neighbours to each other; the entry's own pointers are left unchanged.
   */
  public static <K, V> void unlinkEntry(LinkedEntry<K, V> entry) {
    LinkedEntry<K, V> next = entry.next;
    LinkedEntry<K, V> prev = entry.prev;
    next.prev = prev;
    prev.next = next;
  }

  /**
   * Expects prev and next to be set on the entry already, and points those neighbours back at it.
   */
  public static <K, V> void linkEntry(LinkedEntry<K, V> entry) {
    LinkedEntry<K, V> prev = entry.prev;
    prev.next = entry;
    LinkedEntry<K, V> next = entry.next;
    next.prev = entry;
  }

  /**
   * Lists entries from front to back as {key:count} and trims the final comma and space.
   */
  @Override
  public String toString() {
    StringBuilder sb = new StringBuilder("GroupedLinkedMap( ");
    boolean hadAtLeastOneItem = false;
    LinkedEntry<K, V> current = head.next;
    while (!current.equals(head)) {
      hadAtLeastOneItem = true;
      sb.append('{').append(current.key).append(':').append(current.size()).append("}, ");
      current = current.next;
    }
    if (hadAtLeastOneItem) {
      sb.delete(sb.length() - 2, sb.length());
    }
    return sb.append(" )").toString();
  }

  /**
   * Values form a stack: add appends and pop removes from the end, so the newest value comes out
   * first. The list is created on the first add.
   */
  private static class LinkedEntry<K, V> {
    public final K key;
    public LinkedEntry<K, V> next = this;
    public LinkedEntry<K, V> prev = this;
    public List<V> values;

    public LinkedEntry() {
      this(null);
    }

    public LinkedEntry(K key) {
      this.key = key;
    }

    public V pop() {
      final int valueSize = size();
      return valueSize > 0 ? values.remove(valueSize - 1) : null;
    }

    public int size() {
      return values != null ? values.size() : 0;
    }

    public void add(V value) {
      if (values == null) {
        values = new ArrayList<>();
      }
      values.add(value);
    }
  }
}
