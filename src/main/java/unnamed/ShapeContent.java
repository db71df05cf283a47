/*
 * Immutable model of a star or polygon shape. It holds the name, the shape type, the points,
 * position, rotation, inner and outer radius and roundedness as animatable values, plus a hidden
 * flag. transform passes this model to a new StarPolygonContent bound to the given drawable and
 * layer. ShapeType maps the numeric type code to STAR or POLYGON.
 */
package unnamed;

import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.model.animatable.AnimatableValue;
import com.airbnb.lottie.model.animatable.AnimatableFloatValue;
import android.graphics.PointF;

public class ShapeContent implements ResourceTransformer {

    public final String name;
    public final ShapeContent.ShapeType type;
    public final AnimatableFloatValue points;
    public final AnimatableValue<PointF, PointF> position;
    public final AnimatableFloatValue rotation;
    public final AnimatableFloatValue innerRadius;
    public final AnimatableFloatValue outerRadius;
    public final AnimatableFloatValue innerRoundedness;
    public final AnimatableFloatValue outerRoundedness;
    public final boolean hidden;

    /**
     * Any object argument may be null, because ShapeParser2 passes null for each property missing
     * from the JSON.
     */
    public ShapeContent(String name, ShapeContent.ShapeType type, AnimatableFloatValue points, AnimatableValue<PointF, PointF> position, AnimatableFloatValue rotation, AnimatableFloatValue innerRadius, AnimatableFloatValue outerRadius, AnimatableFloatValue innerRoundedness, AnimatableFloatValue outerRoundedness, boolean hidden) {
        this.name = name;
        this.type = type;
        this.points = points;
        this.position = position;
        this.rotation = rotation;
        this.innerRadius = innerRadius;
        this.outerRadius = outerRadius;
        this.innerRoundedness = innerRoundedness;
        this.outerRoundedness = outerRoundedness;
        this.hidden = hidden;
    }

    public AnimatableFloatValue getInnerRadius() {
        return innerRadius;
    }

    public AnimatableFloatValue getInnerRoundedness() {
        return innerRoundedness;
    }

    public String getName() {
        return name;
    }

    public AnimatableFloatValue getOuterRadius() {
        return outerRadius;
    }

    public AnimatableFloatValue getOuterRoundedness() {
        return outerRoundedness;
    }

    public AnimatableFloatValue getPoints() {
        return points;
    }

    public AnimatableValue<PointF, PointF> getPosition() {
        return position;
    }

    public AnimatableFloatValue getRotation() {
        return rotation;
    }

    public ShapeContent.ShapeType getType() {
        return type;
    }

    public boolean isHidden() {
        return hidden;
    }

    /**
     * Each call builds a separate StarPolygonContent, so no drawing state is shared between
     * layers.
     */
    @Override
    public Content transform(ActionManager drawable, AnimationLayer layer) {
        return new StarPolygonContent(drawable, layer, this);
    }

    public enum ShapeType {
        STAR(1),
        POLYGON(2);

        public final int value;

        ShapeType(int value) {
            this.value = value;
        }

        /**
         * Does a linear lookup over the two constants; a code other than 1 or 2 returns null
         * rather than throwing.
         */
        public static ShapeContent.ShapeType fromValue(int value) {
            for (ShapeContent.ShapeType shapeType : ShapeContent.ShapeType.values()) {
                if (shapeType.value == value) {
                    return shapeType;
                }
            }
            return null;
        }
    }
}
