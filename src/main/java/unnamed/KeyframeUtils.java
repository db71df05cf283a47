package unnamed;

import com.airbnb.lottie.value.Keyframe;
import java.util.List;

/**
 * Fixes the end frames of parsed keyframes.
 */
public final class KeyframeUtils {
    /**
     * Each keyframe ends where the next one starts, and takes the next one's start value as its
     * end value where it has none; a last keyframe with no start value is dropped.
     */
    public static <T> void setEndFrames(List<? extends Keyframe<T>> keyframes) {
        int size = keyframes.size();
        for (int i = 0; i < size - 1; i++) {
            Keyframe<T> keyframe = keyframes.get(i);
            Keyframe<T> next = keyframes.get(i + 1);
            keyframe.endFrame = next.startFrame;
            if (keyframe.endValue == null && next.startValue != null) {
                keyframe.endValue = next.startValue;
            }
        }
        if (size > 1 && keyframes.get(size - 1).startValue == null) {
            keyframes.remove(size - 1);
        }
    }
}
