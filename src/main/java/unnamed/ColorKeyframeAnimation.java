/*
 * Interpolates gradient colors between keyframes into one GradientColor whose arrays are sized
 * once from the first keyframe's start value, so each frame refills the same object instead of
 * allocating. A null start value gives size-0 arrays.
 */
package unnamed;

import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.model.content.GradientColor;
import java.util.List;

public class ColorKeyframeAnimation extends KeyframeAnimation<GradientColor> {
    public final GradientColor value;

    public ColorKeyframeAnimation(List<Keyframe<GradientColor>> keyframes) {
        super(keyframes);
        int size = 0;
        GradientColor tmpValue = keyframes.get(0).startValue;
        if (tmpValue != null) size = tmpValue.getSize();

        this.value = new GradientColor(new float[size], new int[size]);
    }

    @Override
    public GradientColor getValue(Keyframe<GradientColor> keyframe, float keyframeProgress) {
        // Returns the shared instance, so a caller that keeps it sees it change on the next frame.
        this.value.lerp(keyframe.startValue, keyframe.endValue, keyframeProgress);
        return this.value;
    }
}
