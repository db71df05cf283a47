package unnamed;

/**
 * The object a NullSafeStringComparator was made for.
 */
public class ComparatorOwner {
}
