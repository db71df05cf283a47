package unnamed;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.List;

/**
 * Values collected for an array of one element type.
 */
public final class TypedValues {
    public final Class<?> elementType;
    public final List<Object> values = new ArrayList<>();

    public TypedValues(Class<?> elementType) {
        this.elementType = elementType;
    }

    /** The values as an array of the element type. */
    public Object build() {
        Object array = Array.newInstance(elementType, values.size());
        for (int i = 0; i < values.size(); i++) {
            Array.set(array, i, values.get(i));
        }
        return array;
    }
}
