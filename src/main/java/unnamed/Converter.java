package unnamed;

/**
 * Builds a ModelLoader2 for one model and data class; it may ask the registry for the loaders it
 * wraps.
 */
public interface Converter<M, D> {
    ModelLoader2<M, D> convert(ModelLoaderRegistry registry);
}
