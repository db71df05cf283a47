/*
 * Parses one shape from JSON into a start point, a closed flag and a list of cubic curves. parse
 * reads the flag and three point lists, then joins each vertex to the next with curve(), which
 * turns relative tangents into absolute control points.
 */
package unnamed;

import android.graphics.PointF;
import com.airbnb.lottie.model.CubicCurveData;
import com.airbnb.lottie.model.content.ShapeData;
import com.airbnb.lottie.parser.moshi.JsonReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads a shape: "c" closed, "v" its vertices, "i" and "o" the in and out tangents of each vertex,
 * relative to it.
 */
public final class ShapeDataParser implements ValueParser<ShapeData> {
    public static final ShapeDataParser INSTANCE = new ShapeDataParser();
    public static final JsonReader.Options NAMES = JsonReader.Options.of("c", "v", "i", "o");

    @Override
    public ShapeData parse(JsonReader reader, float scale) throws IOException {
        // The shape may come wrapped in a one-element array, which is opened here and closed after
        // the object.
        if (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
            reader.beginArray();
        }
        boolean closed = false;
        List<PointF> points = null;
        List<PointF> inTangents = null;
        List<PointF> outTangents = null;
        reader.beginObject();
        while (reader.hasNext()) {
            switch (reader.selectName(NAMES)) {
                case 0:
                    closed = reader.nextBoolean();
                    break;
                case 1:
                    points = readPoints(reader, scale);
                    break;
                case 2:
                    inTangents = readPoints(reader, scale);
                    break;
                case 3:
                    outTangents = readPoints(reader, scale);
                    break;
                default:
                    reader.skipName();
                    reader.skipValue();
            }
        }
        reader.endObject();
        if (reader.peek() == JsonReader.Token.END_ARRAY) {
            reader.endArray();
        }
        // Each of the three point lists is required, and a shape without one throws.
        if (points == null || inTangents == null || outTangents == null) {
            throw new IllegalArgumentException("Shape data was missing information.");
        }
        // Without vertices the result is an empty open shape at the origin.
        if (points.isEmpty()) {
            return new ShapeData(new PointF(), false, new ArrayList<CubicCurveData>());
        }
        int length = points.size();
        List<CubicCurveData> curves = new ArrayList<>(length);
        // An open shape of n vertices gives n-1 curves, and closing adds one from the last vertex
        // back to the first, so 3 vertices give 2 or 3 curves. Both tangent lists must be at least
        // as long as points.
        for (int i = 1; i < length; i++) {
            curves.add(curve(points.get(i - 1), outTangents.get(i - 1), points.get(i), inTangents.get(i)));
        }
        if (closed) {
            curves.add(curve(points.get(length - 1), outTangents.get(length - 1), points.get(0), inTangents.get(0)));
        }
        return new ShapeData(points.get(0), closed, curves);
    }

    /** The curve from one vertex to the next; tangents are relative to their vertex. */
    public static CubicCurveData curve(PointF from, PointF fromOut, PointF to, PointF toIn) {
        // From (0,0) with out tangent (1,0) to (4,0) with in tangent (-1,0), the control points
        // are (1,0) and (3,0) and the curve ends at (4,0).
        return new CubicCurveData(new PointF(from.x + fromOut.x, from.y + fromOut.y),
                new PointF(to.x + toIn.x, to.y + toIn.y), to);
    }

    public static List<PointF> readPoints(JsonReader reader, float scale) throws IOException {
        List<PointF> points = new ArrayList<>();
        reader.beginArray();
        // Each point is its own nested array, and reading stops at the first token that is not an
        // array.
        while (reader.peek() == JsonReader.Token.BEGIN_ARRAY) {
            points.add(PointParser.parsePoint(reader, scale));
        }
        reader.endArray();
        return points;
    }
}
