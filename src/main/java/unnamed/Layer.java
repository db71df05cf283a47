package unnamed;

/**
 * What a RenderListener is told about.
 */
public class Layer<T> {
}
