/*
 * Each array is indexed by an enum constant's ordinal and holds 1, 2 or 3; a constant not listed
 * keeps 0, which matches no case label. Every write sits in its own NoSuchFieldError catch, so a
 * constant missing from the runtime enum leaves only that slot at 0 and the rest of the table is
 * still built.
 */
package unnamed;

import com.airbnb.lottie.model.content.ShapeStroke;

// Ordinal lookup tables for switches over the stroke join and cap styles.
public class StrokeEnumMaps {
    public static final int[] $SwitchMap$unnamed$StrokeShape$JoinStyle = new int[ShapeStroke.LineJoinType.values().length];
    public static final int[] $SwitchMap$unnamed$StrokeShape$CapStyle;

    static {
        try {
            $SwitchMap$unnamed$StrokeShape$JoinStyle[ShapeStroke.LineJoinType.BEVEL.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$StrokeShape$JoinStyle[ShapeStroke.LineJoinType.MITER.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$StrokeShape$JoinStyle[ShapeStroke.LineJoinType.ROUND.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
        // Sized from the cap enum at run time; BUTT, ROUND and UNKNOWN map to 1, 2 and 3.
        $SwitchMap$unnamed$StrokeShape$CapStyle = new int[ShapeStroke.LineCapType.values().length];
        try {
            $SwitchMap$unnamed$StrokeShape$CapStyle[ShapeStroke.LineCapType.BUTT.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$StrokeShape$CapStyle[ShapeStroke.LineCapType.ROUND.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$unnamed$StrokeShape$CapStyle[ShapeStroke.LineCapType.UNKNOWN.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
