package unnamed;

import com.bumptech.glide.load.Options;
import java.io.IOException;

/**
 * Loads a resource for a given model.
 * @param <T> The model type.
 * @param <Z> The type of the resource returned by {@link #load(Object, int, int, Options)}.
 */
public interface ModelLoader<T, Z> {

    /**
     * Loads the resource for the model at the given size.
     * @param width the target width.
     * @param height the target height.
     * @param options options to apply.
     */
    Resource<Z> load(T model, int width, int height, Options options) throws IOException;

    /**
     * Returns true if this loader can load the given model.
     * @param model The model object to be loaded.
     * @param options The options to apply.
     */
    boolean handles(T model, Options options) throws IOException;


}
