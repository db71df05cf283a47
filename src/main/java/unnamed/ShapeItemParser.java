/*
 * Reads one shape-path object from a Lottie JSON stream into a ShapePath. Keys are matched by
 * their position in NAMES; unknown keys are skipped. A missing key keeps its default: null name,
 * index 0, null shape, not hidden.
 */
package unnamed;

import com.airbnb.lottie.parser.moshi.JsonReader;
import com.airbnb.lottie.model.content.ShapePath;
import com.airbnb.lottie.model.animatable.AnimatableShapeValue;
import com.airbnb.lottie.LottieComposition;
import java.io.IOException;

public class ShapeItemParser {
    /**
     * Positions here are the case labels in parse; reordering the names changes which field each
     * key fills.
     */
    public static JsonReader.Options NAMES = JsonReader.Options.of("nm", "ind", "ks", "hd");


    public static ShapePath parse(JsonReader parser, LottieComposition composition) throws IOException {
        String str = null; AnimatableShapeValue style = null;
        int ind = 0; boolean hd = false;
        // Reads members of an object the caller has already opened; parse neither opens nor closes
        // it.
        while (parser.hasNext()) {
            switch (parser.selectName(NAMES)) {
                case 0: str = parser.nextString(); break;
                case 1: ind = parser.nextInt(); break;
                case 2: style = ValueParsers.parseShape(parser, composition); break;
                case 3: hd = parser.nextBoolean(); break;
                default: parser.skipValue();
            }
        }
        return new ShapePath(str, ind, style, hd);
    }
}
