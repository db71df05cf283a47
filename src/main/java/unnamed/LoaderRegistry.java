package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Manages {@link ModelLoader}
 */
public class LoaderRegistry {
    /**
     * Key order decides lookup order. Entries are partitioned by key, and every method locks on
     * this registry.
     */
    public final List<String> keys = new ArrayList<>();
    public final Map<String, List<Entry<?, ?>>> entriesByKey = new HashMap<>();

    /**
     * The given keys come first in the given order. Earlier keys left out of the list follow in
     * their old order. Example: with [a,b,c] and setOrder([c,x]), the order becomes [c,x,a,b]. A
     * key with no entries is skipped by lookups.
     */
    public synchronized void setOrder(List<String> keys) {
        List<String> previouslyRegisteredKeys = new ArrayList<>(this.keys);
        this.keys.clear();
        this.keys.addAll(keys);
        for (String previouslyRegisteredKey : previouslyRegisteredKeys) {
            if (!keys.contains(previouslyRegisteredKey)) {
                this.keys.add(previouslyRegisteredKey);
            }
        }
    }

    /**
     * Returns distinct resource classes in key order, then registration order. The first match
     * wins.
     */
    public synchronized <T, R> List<Class<R>> getResourceClasses(
            Class<T> modelClass, Class<R> resourceClass) {
        List<Class<R>> result = new ArrayList<>();

        for (String key : keys) {
            List<Entry<?, ?>> entries = entriesByKey.get(key);
            if (entries == null) {
                continue;
            }

            for (Entry<?, ?> entry : entries) {
                if (entry.matches(modelClass, resourceClass)
                        && !result.contains(entry.resourceClass)) {
                    result.add((Class<R>) entry.resourceClass);
                }
            }
        }

        return result;
    }

    /**
     * If no loader matches the model class and resource class, returns an empty list.
     * @param modelClass
     * @param resourceClass
     * @param <T> Model type
     * @param <R> Resource type
     * @return non-null list of matching loaders
     */
    public synchronized <T, R> List<ModelLoader<T, R>> getLoaders(
            Class<T> modelClass, Class<R> resourceClass) {
        // Not deduplicated: a loader registered twice appears twice. An empty list means no match.
        List<ModelLoader<T, R>> result = new ArrayList<>();
        for (String key : keys) {
            List<Entry<?, ?>> entries = entriesByKey.get(key);
            if (entries == null) {
                continue;
            }

            for (Entry<?, ?> entry : entries) {
                if (entry.matches(modelClass, resourceClass)) {

                    result.add((ModelLoader<T, R>) entry.loader);
                }
            }
        }

        return result;
    }

    /**
     * Add a new model loader to the end of the existing set of ModelLoaders
     *
     * @param key partition for callers, the order of keys can be set with {@link #setOrder}
     * @param <T> The type of data that will be translated to the particular resource.
     * @param <R> The type of resource that the loader will translate the data to.
     * @param modelClass The type of data that will be translated to the particular resource.
     * @param resourceClass The type of resource that the loader will translate the data to.
     */
    public synchronized <T, R> void register(
            String key,
            ModelLoader<T, R> loader,
            Class<T> modelClass,
            Class<R> resourceClass
    ) {
        // Appends within the key, so earlier registrations under one key are returned first.
        getOrCreateEntries(key).add(new Entry<>(modelClass, resourceClass, loader));
    }

    public final synchronized List<Entry<?, ?>> getOrCreateEntries(String key) {
        // A new key goes after all existing keys until setOrder moves it.
        if (!keys.contains(key)) {
            // Add missing key to the end of the list.
            keys.add(key);
        }
        List<Entry<?, ?>> entries = entriesByKey.get(key);
        if (entries == null) {
            entries = new ArrayList<>();
            entriesByKey.put(key, entries);
        }
        return entries;
    }

    private static class Entry<T, R> {
        public final Class<T> modelClass;
        public final Class<R> resourceClass;
        public final ModelLoader<T, R> loader;

        public Entry(Class<T> modelClass,
                     Class<R> resourceClass,
                     ModelLoader<T, R> loader) {
            this.modelClass = modelClass;
            this.resourceClass = resourceClass;
            this.loader = loader;
        }

        public boolean matches(Class<?> modelClass, Class<?> resourceClass) {
            // The entry's model class must accept the requested model, and the requested resource
            // must accept the entry's resource. Example: an entry (Object, byte[]) matches a
            // request (String, Object).
            return this.modelClass.isAssignableFrom(modelClass) && resourceClass.isAssignableFrom(this.resourceClass);
        }
    }
}
