package unnamed;

/**
 * The object an OwnedStringList belongs to.
 */
public class StringListOwner {
}
