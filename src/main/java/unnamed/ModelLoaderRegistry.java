package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * Converters by model and data class; getModelLoader builds a loader from the first one that was
 * registered for the pair.
 */
public class ModelLoaderRegistry {
    public final List<Object[]> entries = new ArrayList<>();

    public synchronized <M, D> void register(Class<M> modelClass, Class<D> dataClass, Converter<M, D> converter) {
        entries.add(new Object[] {modelClass, dataClass, converter});
    }

    @SuppressWarnings("unchecked")
    public synchronized <M, D> ModelLoader2<M, D> getModelLoader(Class<M> modelClass, Class<D> dataClass) {
        for (Object[] entry : entries) {
            if (((Class<?>) entry[0]).isAssignableFrom(modelClass) && dataClass.isAssignableFrom((Class<?>) entry[1])) {
                return ((Converter<M, D>) entry[2]).convert(this);
            }
        }
        throw new IllegalArgumentException("No loader for " + modelClass + " -> " + dataClass);
    }
}
