package unnamed;

import com.airbnb.lottie.value.Keyframe;
import java.util.List;

/**
 * A value animated through keyframes: getValue() gives the value at the current progress.
 */
public abstract class KeyframeAnimation<T> {
    public final List<? extends Keyframe<T>> keyframes;
    public float progress;

    public KeyframeAnimation(List<? extends Keyframe<T>> keyframes) {
        this.keyframes = keyframes;
    }

    public void setProgress(float progress) {
        this.progress = progress;
    }

    /** The value between the keyframe's start and end values at keyframeProgress (0 to 1). */
    public abstract T getValue(Keyframe<T> keyframe, float keyframeProgress);

    public T getValue() {
        Keyframe<T> current = keyframes.get(keyframes.size() - 1);
        for (Keyframe<T> keyframe : keyframes) {
            if (progress < keyframe.getEndProgress()) {
                current = keyframe;
                break;
            }
        }
        float start = current.getStartProgress();
        float span = current.getEndProgress() - start;
        float keyframeProgress = span <= 0 ? 0 : Math.min(1f, Math.max(0f, (progress - start) / span));
        if (current.interpolator != null) {
            keyframeProgress = current.interpolator.getInterpolation(keyframeProgress);
        }
        return getValue(current, keyframeProgress);
    }
}
