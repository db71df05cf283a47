/*
 * Collects values per reflected field through addValue, and applyTo later writes each collected
 * batch. String-keyed batches are put into the target cast to a Map, and field batches are set
 * through ReflectionUtil. Both maps are LinkedHashMaps, so writes follow the order in which keys
 * were first added.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.lang.reflect.Field;
import java.util.Map;

/** A builder for collection mutations via reflection. */
public final class ReflectiveMapBuilder {
  public final Object target;
  public final Map<String, TypedValues> stringValues = new LinkedHashMap<>();
  public final Map<Field, TypedValues> fieldValues = new LinkedHashMap<>();

  public ReflectiveMapBuilder(Object target) {
    this.target = target;
  }

  /** Applies all batched modifications. */
  public final void applyTo() {
    for (Map.Entry<String, TypedValues> entry : stringValues.entrySet()) {
      // The cast happens inside the loop, so a target that is not a Map fails only when
      // string-keyed values exist.
      @SuppressWarnings("unchecked")
      Map<String, Object> objectTarget = ((Map<String, Object>) target);
      objectTarget.put(entry.getKey(), entry.getValue().build());
    }
    for (Map.Entry<Field, TypedValues> entry : fieldValues.entrySet()) {
      ReflectionUtil.setField(entry.getKey(), target, entry.getValue().build());
    }
  }

  /** Accumulates values so they can be modified in bulk. */
  public final void addValue(Field field, Class<?> sizeField, Object value) {
    TypedValues values = fieldValues.get(field);
    if (values == null) {
      values = new TypedValues(sizeField);
      fieldValues.put(field, values);
    }

    // Element types are compared by identity, so a later value for the same field with a different
    // Class throws IllegalArgumentException; the batch created on the first call stays in the map.
    if (sizeField != values.elementType) {
      throw new IllegalArgumentException();
    }

    values.values.add(value);
  }

}
