/*
 * Text keyframe animation that never interpolates: each keyframe yields its start value at any
 * progress.
 */
package unnamed;

import com.airbnb.lottie.model.DocumentData;
import com.airbnb.lottie.value.Keyframe;
import java.util.List;

public class KeyframeAnimator extends KeyframeAnimation<DocumentData> {
    public KeyframeAnimator(List<Keyframe<DocumentData>> keyframes) {
        super(keyframes);
    }

    @Override public DocumentData getValue(Keyframe<DocumentData> keyframe, float progress) {
        return keyframe.startValue;
    }
}
