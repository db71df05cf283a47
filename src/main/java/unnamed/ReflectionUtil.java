/*
 * Writes a field even when it is private, turning an access failure into IllegalArgumentException.
 */
package unnamed;

import java.lang.reflect.Field;

/**
 * Sets fields by reflection.
 */
public final class ReflectionUtil {
    public static void setField(Field field, Object target, Object value) {
        try {
            field.setAccessible(true);
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
