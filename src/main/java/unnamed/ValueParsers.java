/*
 * parseShape reads a shape value at the display scale by delegating to parseKeyframes.
 * parseKeyframes walks the value's JSON object, builds each keyframe through
 * InterpolatorCache.parseKeyframe, and passes the finished list to KeyframeUtils.setEndFrames.
 */
package unnamed;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableShapeValue;
import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.Keyframe;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the animatable values of an animation file: an object whose "k" holds one value, one
 * keyframe or an array of keyframes.
 */
public final class ValueParsers {
    public static final JsonReader.Options KEYFRAMES_NAMES = JsonReader.Options.of("k");

    public static AnimatableShapeValue parseShape(JsonReader reader, LottieComposition composition) throws IOException {
        return new AnimatableShapeValue(parseKeyframes(reader, composition, Utils.dpScale(), ShapeDataParser.INSTANCE));
    }

    public static <T> List<Keyframe<T>> parseKeyframes(JsonReader reader, LottieComposition composition, float scale,
            ValueParser<T> valueParser) throws IOException {
        List<Keyframe<T>> keyframes = new ArrayList<>();
        // A string at this point is an expression. It is skipped with a warning, and an empty list
        // is returned.
        if (reader.peek() == JsonReader.Token.STRING) {
            composition.addWarning("Lottie doesn't support expressions.");
            reader.skipValue();
            return keyframes;
        }
        reader.beginObject();
        while (reader.hasNext()) {
            // Only the "k" key is read; any other key is skipped together with its value.
            if (reader.selectName(KEYFRAMES_NAMES) != 0) {
                reader.skipName();
                reader.skipValue();
                continue;
            }
            // A value that is not an array is a single static value, parsed with the animated flag
            // false.
            if (reader.peek() != JsonReader.Token.BEGIN_ARRAY) {
                keyframes.add(InterpolatorCache.parseKeyframe(reader, composition, scale, valueParser, false));
                continue;
            }
            reader.beginArray();
            // An array that starts with a number is one value, such as a point [x, y]. An array of
            // objects is a keyframe list, and each element is parsed with the animated flag true.
            if (reader.peek() == JsonReader.Token.NUMBER) {
                keyframes.add(InterpolatorCache.parseKeyframe(reader, composition, scale, valueParser, false));
            } else {
                while (reader.hasNext()) {
                    keyframes.add(InterpolatorCache.parseKeyframe(reader, composition, scale, valueParser, true));
                }
            }
            reader.endArray();
        }
        reader.endObject();
        // Also runs on an empty list, when the object has no "k" key.
        KeyframeUtils.setEndFrames(keyframes);
        return keyframes;
    }
}
