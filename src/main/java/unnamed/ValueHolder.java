/*
 * Base holder for a list of Lottie keyframes, built from that list or from one default value
 * wrapped in a single Keyframe inside an immutable singleton list. It counts as holding a default
 * value when the list is empty or holds one static keyframe. toString lists the keyframes, and is
 * empty when there are none.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public abstract class ValueHolder<V, O> implements ValueSource<V, O> {
    public final List<Keyframe<V>> values;

    public ValueHolder(V defaultValueObjects) {
        this(Collections.singletonList(new Keyframe<>(defaultValueObjects)));
    }

    public ValueHolder(List<Keyframe<V>> values) {
        this.values = values;
    }

    @Override
    public List<Keyframe<V>> getValues() {
        return values;
    }

    @Override
    public boolean isDefaultValue() {
        return values.isEmpty() || (values.size() == 1 && values.get(0).isStatic());
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        if (!values.isEmpty()) {
            sb.append("values=");
            sb.append(Arrays.toString(values.toArray()));
        }
        return sb.toString();
    }
}
