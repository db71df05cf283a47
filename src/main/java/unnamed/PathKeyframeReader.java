/*
 * Reads one position keyframe. An object token marks an animated keyframe with timing, and
 * anything else is a static value; the point itself is read by PointParser at dp scale and then
 * wrapped together with the composition.
 */
package unnamed;

import android.graphics.PointF;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.Keyframe;
import java.io.IOException;

/**
 * Reads one keyframe of a position path.
 */
public final class PathKeyframeReader {
    public static ShapeKeyframe parse(JsonReader reader, LottieComposition composition) throws IOException {
        boolean animated = reader.peek() == JsonReader.Token.BEGIN_OBJECT;
        Keyframe<PointF> keyframe = InterpolatorCache.parseKeyframe(reader, composition, Utils.dpScale(), PointParser.INSTANCE, animated);
        return new ShapeKeyframe(composition, keyframe);
    }
}
