/*
 * Holds a list of integer keyframes and turns it into a Lottie integer keyframe animation when
 * asked.
 */
package unnamed;

import com.airbnb.lottie.animation.keyframe.IntegerKeyframeAnimation;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;
import java.util.List;

public class IntegerKeyframeProvider extends ValueHolder<Integer, Integer> {
    public IntegerKeyframeProvider(List<Keyframe<Integer>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<Integer, Integer> createKeyframes() {
        // Each call builds a new animation object over the same held values.
        return new IntegerKeyframeAnimation(values);
    }
}
