package unnamed;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.value.Keyframe;
import java.util.List;

/**
 * An animatable value: its keyframes and the animation that plays them.
 */
public interface ValueSource<V, O> {
    List<Keyframe<V>> getValues();

    boolean isDefaultValue();

    BaseKeyframeAnimation<V, O> createKeyframes();
}
