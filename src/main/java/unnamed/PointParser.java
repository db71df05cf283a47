/*
 * Turns a JSON point into a scaled PointF from bare numbers, an array or an x/y object. The reader
 * is left just past the point so the caller can go on reading. The keyframe reader uses it through
 * the shared INSTANCE.
 */
package unnamed;

import android.graphics.PointF;
import com.airbnb.lottie.parser.moshi.JsonReader;
import java.io.IOException;

/**
 * Reads a point written as [x, y] or as {"x": .., "y": ..}, each coordinate possibly a one-element
 * array, and scales it.
 */
public final class PointParser implements ValueParser<PointF> {
    public static final PointParser INSTANCE = new PointParser();
    public static final JsonReader.Options POINT_NAMES = JsonReader.Options.of("x", "y");

    @Override
    public PointF parse(JsonReader reader, float scale) throws IOException {
        return parsePoint(reader, scale);
    }

    public static PointF parsePoint(JsonReader reader, float scale) throws IOException {
        switch (reader.peek()) {
            // Bare numbers mean the caller has already opened the enclosing array. The first two
            // values are x and y, and the rest of that array is skipped, but its end is left for
            // the caller to close; for example, [10, 20, 0] at scale 2 gives (20, 40).
            case NUMBER: {
                float x = (float) reader.nextDouble();
                float y = (float) reader.nextDouble();
                while (reader.hasNext()) {
                    reader.skipValue();
                }
                return new PointF(x * scale, y * scale);
            }
            // A nested array is opened and closed here, and any values after y, such as a third
            // coordinate, are dropped.
            case BEGIN_ARRAY: {
                reader.beginArray();
                float x = (float) reader.nextDouble();
                float y = (float) reader.nextDouble();
                while (reader.peek() != JsonReader.Token.END_ARRAY) {
                    reader.skipValue();
                }
                reader.endArray();
                return new PointF(x * scale, y * scale);
            }
            // Keys that are missing stay 0, and unknown keys are skipped along with their value,
            // so {"y": [5]} at scale 1 gives (0, 5).
            case BEGIN_OBJECT: {
                float x = 0f;
                float y = 0f;
                reader.beginObject();
                while (reader.hasNext()) {
                    switch (reader.selectName(POINT_NAMES)) {
                        case 0:
                            x = valueFromObject(reader);
                            break;
                        case 1:
                            y = valueFromObject(reader);
                            break;
                        default:
                            reader.skipName();
                            reader.skipValue();
                    }
                }
                reader.endObject();
                return new PointF(x * scale, y * scale);
            }
            default:
                // Any other token, such as a string or null, is rejected.
                throw new IllegalArgumentException("Unknown point starts with " + reader.peek());
        }
    }

    /**
     * Reads a coordinate given as a number or as an array. Only the array's first element counts
     * and the rest is skipped, so [3, 9] yields 3.
     */
    public static float valueFromObject(JsonReader reader) throws IOException {
        if (reader.peek() != JsonReader.Token.BEGIN_ARRAY) {
            return (float) reader.nextDouble();
        }
        reader.beginArray();
        float value = (float) reader.nextDouble();
        while (reader.hasNext()) {
            reader.skipValue();
        }
        reader.endArray();
        return value;
    }
}
