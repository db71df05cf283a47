/*
 * Reads one shape object from animation JSON. It scans keys until it finds the type code under
 * "ty", remembering "d" if that key came first, then hands the same open object to the parser for
 * that type. Keys the type parser leaves unread are skipped and the object is closed, so the
 * reader ends just past it. Unknown types are logged and yield null, and a merge-paths shape also
 * adds a warning to the composition loader.
 */
package unnamed;

import java.io.IOException;

public class ShapeParser {
    /**
     * The list position is what selectName returns: 0 for "ty" and 1 for "d". Any other key gets
     * -1 and is skipped together with its value.
     */
    public static JsonReader.Options TYPE_KEY_NAMES = JsonReader.Options.of("ty", "d");

    public static ResourceTransformer parseShape(JsonReader reader, ActionException compositionLoader) throws IOException {
        reader.beginObject();
        // Stays 2 unless a "d" key comes before "ty". Only the "el" case passes this value on.
        int i = 2;
        ResourceTransformer result = null;
        String shapeTypeString = null;
        // keys are read only until the shape type is found
        while (reader.hasNext()) {
            int i2 = reader.selectName(TYPE_KEY_NAMES);
            if (i2 == 0) {
                shapeTypeString = reader.nextString();
                break;
            } else if (i2 != 1) {
                reader.skipName();
                reader.skipValue();
            } else {
                i = reader.nextInt();
            }
        }
        // An object with no type code returns null right after the key scan.
        if (shapeTypeString == null) {
            return null;
        }
        // 65535 means no match and leads to the default branch. The hash switch only narrows the
        // candidates and equals confirms each one, so a different string with the same hash also
        // reaches the default.
        char c = 65535;
        switch (shapeTypeString.hashCode()) {
            case 3239:
                if (shapeTypeString.equals("el")) {
                    c = 7;
                    break;
                }
                break;
            case 3270:
                if (shapeTypeString.equals("fl")) {
                    c = 3;
                    break;
                }
                break;
            case 3295:
                if (shapeTypeString.equals("gf")) {
                    c = 4;
                    break;
                }
                break;
            case 3307:
                if (shapeTypeString.equals("gr")) {
                    c = 0;
                    break;
                }
                break;
            case 3308:
                if (shapeTypeString.equals("gs")) {
                    c = 1;
                    break;
                }
                break;
            case 3488:
                if (shapeTypeString.equals("mm")) {
                    c = 11;
                    break;
                }
                break;
            case 3633:
                if (shapeTypeString.equals("rc")) {
                    c = 8;
                    break;
                }
                break;
            case 3646:
                if (shapeTypeString.equals("rp")) {
                    c = 12;
                    break;
                }
                break;
            case 3669:
                if (shapeTypeString.equals("sh")) {
                    c = 6;
                    break;
                }
                break;
            case 3679:
                if (shapeTypeString.equals("sr")) {
                    c = 10;
                    break;
                }
                break;
            case 3681:
                if (shapeTypeString.equals("st")) {
                    c = 2;
                    break;
                }
                break;
            case 3705:
                if (shapeTypeString.equals("tm")) {
                    c = 9;
                    break;
                }
                break;
            case 3710:
                if (shapeTypeString.equals("tr")) {
                    c = 5;
                    break;
                }
                break;
        }
        // Case numbers pair with type codes as follows: gr 0, gs 1, st 2, fl 3, gf 4, tr 5, sh 6,
        // el 7, rc 8, tm 9, sr 10, mm 11, rp 12.
        switch (c) {
            case 0:
                result = ShapeGroupParser.parse(reader, compositionLoader);
                break;
            case 1:
                result = ShapeStroke.parse(reader, compositionLoader);
                break;
            case 2:
                result = StrokeParser.parse(reader, compositionLoader);
                break;
            case 3:
                result = FillParser.parse(reader, compositionLoader);
                break;
            case 4:
                result = GradientFill.parse(reader, compositionLoader);
                break;
            case 5:
                result = ShapeTransformParser.parse(reader, compositionLoader);
                break;
            case 6:
                result = ShapeItemParser.parse(reader, compositionLoader);
                break;
            case 7:
                result = ShapeDataParser.parse(reader, compositionLoader, i);
                break;
            case 8:
                result = RectangleParser.parse(reader, compositionLoader);
                break;
            case 9:
                result = TrimPathParser.parse(reader, compositionLoader);
                break;
            case 10:
                result = ShapeParser2.parseShape(reader, compositionLoader);
                break;
            case 11:
                result = MergePathsParser.parse(reader);
                // The parsed merge-paths shape is still returned along with the warning.
                compositionLoader.addWarning("Animation contains merge paths. Merge paths are only supported on KitKat+ and must be manually enabled by calling enableMergePathsForKitKatAndAbove().");
                break;
            case 12:
                result = RepeaterParser.parse(reader, compositionLoader);
                break;
            default:
                LogUtils.warning("Unknown shape type " + shapeTypeString);
                break;
        }
        // Skips whatever the type parser didn't consume, so endObject finds the end of this
        // object.
        while (reader.hasNext()) {
            reader.skipValue();
        }
        reader.endObject();
        return result;
    }
}
