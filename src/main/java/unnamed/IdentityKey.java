/*
 * Map key that pairs an object compared by reference identity with a string compared by value.
 * hashCode uses the identity hash so that it agrees with equals, and key must be non-null before
 * any comparison.
 */
package unnamed;

public final class IdentityKey<L> {

    public L target;
    public String key;

    @Override
    public final boolean equals(Object o) {
        if (this == o)
            return true;
        if (o instanceof IdentityKey) {
            IdentityKey other = (IdentityKey<?>) o;
            return target == other.target && key.equals(other.key);
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return System.identityHashCode(target) * 31 + key.hashCode();
    }
}
