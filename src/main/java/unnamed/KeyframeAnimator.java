package unnamed;

import java.util.List;

public class KeyframeAnimator extends KeyframeAnimation<ShapeValue> {
    public KeyframeAnimator(List<Keyframe<ShapeValue>> keyframes) {
        super(keyframes);
    }

    /**
     * Always returns the start value and ignores progress, so shapes jump between keyframes.
     */
    @Override public ShapeValue interpolateValue(Keyframe<ShapeValue> keyframe, float progress) {
        return keyframe.startValue;
    }
}
