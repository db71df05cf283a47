/*
 * Reads one star or polygon shape object from a Lottie JSON stream into a ShapeContent. It matches
 * each name in the object against JSON_NAMES by index and parses the value with Lottie's
 * animatable parsers. Unknown names are skipped. Properties that never appear stay null, and
 * hidden stays false. The reader must already be inside the object, because this method never
 * calls beginObject or endObject.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.parser.AnimatableValueParser;
import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import android.graphics.PointF;

import java.io.IOException;

public class ShapeParser2 {

    /**
     * The order of these names fixes the case numbers in parseShape, from nm at 0 to hd at 9.
     * Adding or reordering names means changing the switch to match.
     */
    public static final JsonReader.Options JSON_NAMES = JsonReader.Options.of("nm", "sy", "pt", "p", "r", "or", "os", "ir",
            "is", "hd");

    public static ShapeContent parseShape(JsonReader reader, LottieComposition composition) throws IOException {
        String shapeName = null;
        ShapeContent.ShapeType shapeType = null;
        AnimatableFloatValue points = null;
        AnimatableValue<PointF, PointF> position = null;
        AnimatableFloatValue rotation = null;
        AnimatableFloatValue innerRadius = null;
        AnimatableFloatValue outerRadius = null;
        AnimatableFloatValue innerRoundedness = null;
        AnimatableFloatValue outerRoundedness = null;
        boolean hidden = false;
        while (reader.hasNext()) {
            switch (reader.selectName(JSON_NAMES)) {
                case 0:
                    shapeName = reader.nextString();
                    break;
                case 1:
                    // An unknown numeric code gives a null shape type, because fromValue returns
                    // null.
                    shapeType = ShapeContent.ShapeType.fromValue(reader.nextInt());
                    break;
                case 2:
                    // The false argument keeps the points, rotation and roundness values unscaled.
                    // The two-argument overload used for the radii lets Lottie scale them by
                    // screen density.
                    points = AnimatableValueParser.parseFloat(reader, composition, false);
                    break;
                case 3:
                    position = KeyframeParser.parsePosition(reader, composition);
                    break;
                case 4:
                    rotation = AnimatableValueParser.parseFloat(reader, composition, false);
                    break;
                case 5:
                    outerRadius = AnimatableValueParser.parseFloat(reader, composition);
                    break;
                case 6:
                    outerRoundedness = AnimatableValueParser.parseFloat(reader, composition, false);
                    break;
                case 7:
                    innerRadius = AnimatableValueParser.parseFloat(reader, composition);
                    break;
                case 8:
                    innerRoundedness = AnimatableValueParser.parseFloat(reader, composition, false);
                    break;
                case 9:
                    hidden = reader.nextBoolean();
                    break;
                // Both the name and the value must be skipped, or the reader would be left
                // mid-pair and the next selectName would fail.
                default:
                    reader.skipName();
                    reader.skipValue();
                    break;
            }
        }
        return new ShapeContent(shapeName, shapeType, points, position, rotation, innerRadius,
                outerRadius, innerRoundedness, outerRoundedness, hidden);
    }
}
