/*
 * Holds keyframes of shape data and builds Lottie's shape keyframe animation over the inherited
 * values, which turns each ShapeData into a Path.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import android.graphics.Path;
import java.util.List;

public class ShapeKeyframeAnimation extends ValueHolder<ShapeData, Path> {
    public ShapeKeyframeAnimation(List<Keyframe<ShapeData>> keyframes) {
        super(keyframes);
    }

    @Override
    public BaseKeyframeAnimation<ShapeData, Path> createKeyframes() {
        // The name is fully qualified because this class shares its simple name.
        return new com.airbnb.lottie.animation.keyframe.ShapeKeyframeAnimation(values);
    }
}
