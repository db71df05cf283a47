package unnamed;

/**
 * What a RenderListener is told about.
 */
public class Params<T> {
}
