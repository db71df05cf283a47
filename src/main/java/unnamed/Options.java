package unnamed;

/**
 * The options a RenderListener is told about.
 */
public class Options {
}
