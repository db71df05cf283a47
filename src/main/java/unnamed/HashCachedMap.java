package unnamed;

import androidx.collection.SimpleArrayMap;
import androidx.collection.ArrayMap;

/**
 * A subclass of {@link IndexedArrayMap} that also caches its {@link
 * #hashCode()}.
 *
 * @param <K> The key type.
 * @param <V> The value type.
 */
public final class HashCachedMap<K, V> extends ArrayMap<K, V> {
    /**
     * 0 doubles as "not computed", so a map whose real hash is 0 recomputes it on every call.
     * Every mutator clears the cache before delegating.
     */
    public int cachedHashCode;

    @Override
    public V setValueAt(int index, V value) {
        // Clear the cached hash code.
        cachedHashCode = 0;
        return super.setValueAt(index, value);
    }

    @Override
    public void clear() {
        cachedHashCode = 0;
        super.clear();
    }

    @Override
    public V removeAt(int index) {
        cachedHashCode = 0;
        return super.removeAt(index);
    }

    @Override
    public int hashCode() {
        // Computed lazily; 0 means no cached value.
        if (cachedHashCode == 0) {
            cachedHashCode = super.hashCode();
        }
        return cachedHashCode;
    }

    @Override
    public V put(K key, V value) {
        // Cleared even when the value does not change, which only costs a recomputation.
        cachedHashCode = 0;
        return super.put(key, value);
    }

    @Override
    public void putAll(SimpleArrayMap<? extends K, ? extends V> other) {
        cachedHashCode = 0;
        super.putAll(other);
    }
}
