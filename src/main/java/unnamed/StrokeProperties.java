/*
 * Holds a shape stroke's settings as final fields set once by the constructor and returned
 * unchanged by the getters; the animatable values are stored here, not evaluated.
 */
package unnamed;

import com.airbnb.lottie.model.animatable.AnimatableFloatValue;

/**
 * The stroke of a shape: name, cap, and its opacity, colour and width as animatable values.
 */
public class StrokeProperties {
    /** How line ends are drawn. */
    public enum LineCapType {
        BUTT,
        ROUND,
        UNKNOWN
    }

    public final String name;
    public final boolean hidden;
    public final LineCapType lineCapType;
    public final AnimatableFloatValue opacity;
    /**
     * The colour uses the same float animatable type as opacity and width, so it is read as a
     * float value, not as a packed colour int.
     */
    public final AnimatableFloatValue color;
    public final AnimatableFloatValue width;

    public StrokeProperties(String name, boolean hidden, LineCapType lineCapType, AnimatableFloatValue opacity,
            AnimatableFloatValue color, AnimatableFloatValue width) {
        this.name = name;
        this.hidden = hidden;
        this.lineCapType = lineCapType;
        this.opacity = opacity;
        this.color = color;
        this.width = width;
    }

    public String getName() {
        return name;
    }

    public boolean isHidden() {
        return hidden;
    }

    public LineCapType getLineCapType() {
        return lineCapType;
    }

    public AnimatableFloatValue getOpacity() {
        return opacity;
    }

    public AnimatableFloatValue getColor() {
        return color;
    }

    public AnimatableFloatValue getWidth() {
        return width;
    }
}
