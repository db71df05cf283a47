package unnamed;

/**
 * Base of the helpers; holds no state of its own.
 */
public abstract class HelperBase {
}
