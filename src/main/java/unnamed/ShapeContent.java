package unnamed;

import android.graphics.PointF;

/**
 * Holds a star or polygon description. transform builds a StarPolygonContent that draws it.
 */
public class ShapeContent implements ResourceTransformer {

    public final String name;
    public final ShapeContent.ShapeType type;
    public final AnimatableFloat points;
    public final AnimatableValue<PointF, PointF> position;
    public final AnimatableFloat rotation;
    public final AnimatableFloat innerRadius;
    public final AnimatableFloat outerRadius;
    public final AnimatableFloat innerRoundedness;
    public final AnimatableFloat outerRoundedness;
    public final boolean hidden;

    /**
     * Any argument except hidden may be null when the parser did not see its key.
     */
    public ShapeContent(String name, ShapeContent.ShapeType type, AnimatableFloat points, AnimatableValue<PointF, PointF> position, AnimatableFloat rotation, AnimatableFloat innerRadius, AnimatableFloat outerRadius, AnimatableFloat innerRoundedness, AnimatableFloat outerRoundedness, boolean hidden) {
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

    public AnimatableFloat getInnerRadius() {
        return innerRadius;
    }

    public AnimatableFloat getInnerRoundedness() {
        return innerRoundedness;
    }

    public String getName() {
        return name;
    }

    public AnimatableFloat getOuterRadius() {
        return outerRadius;
    }

    public AnimatableFloat getOuterRoundedness() {
        return outerRoundedness;
    }

    public AnimatableFloat getPoints() {
        return points;
    }

    public AnimatableValue<PointF, PointF> getPosition() {
        return position;
    }

    public AnimatableFloat getRotation() {
        return rotation;
    }

    public ShapeContent.ShapeType getType() {
        return type;
    }

    public boolean isHidden() {
        return hidden;
    }

    @Override
    public Content transform(ActionManager drawable, AnimationLayer layer) {
        return new StarPolygonContent(drawable, layer, this);
    }

    /**
     * The codes 1 and 2 are the values read from the "sy" key.
     */
    public enum ShapeType {
        STAR(1),
        POLYGON(2);

        public final int value;

        ShapeType(int value) {
            this.value = value;
        }

        public static ShapeContent.ShapeType fromValue(int value) {
            for (ShapeContent.ShapeType shapeType : ShapeContent.ShapeType.values()) {
                if (shapeType.value == value) {
                    return shapeType;
                }
            }
            // An unknown code gives null instead of throwing, so getType may return null.
            return null;
        }
    }
}
