package unnamed;

/**
 * One saved style of a ShapeStyleState.
 */
public class StyleEntry {
}
