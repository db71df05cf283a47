package unnamed;

import java.util.Comparator;

public final class NullSafeStringComparator implements Comparator {

    /**
     * owner is ignored.
     */
    public NullSafeStringComparator(ComparatorOwner owner) {
    }

    /**
     * Compares two strings even if one or both are {@code null}; {@code null}s sort first.
     *
     * @param object the first object to compare
     * @param object2 the second object to compare
     * @return the value {@code 0} if both are equal; a value less than {@code
     *         0} if the first is before the second; and a value greater than {@code 0} if
     *         it is after the second.
     */
    @Override
    public final int compare(Object object, Object object2) {
        // Arguments that are not Strings throw ClassCastException.
        String string = (String)object;
        String string2 = (String)object2;

        if(string == null ? string2 == null : string.equals(string2)) {
            return 0;
        }
        if(string == null) {
            return -1;
        }
        if(string2 == null){
            return 1;
        }

        // Both values are non-null here. compareTo is case-sensitive and compares UTF-16 code
        // units, so "B" sorts before "a".
        return string.compareTo(string2);

    }
}
