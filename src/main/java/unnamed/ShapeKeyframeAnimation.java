package unnamed;

import java.util.List;

public class ShapeKeyframeAnimation extends ValueHolder<ShapeData, ShapeData> {
    public ShapeKeyframeAnimation(List<Keyframe<ShapeData>> keyframes) {
        super(keyframes);
    }

    /**
     * Each call returns a new animation built from the stored values.
     */
    @Override
    public KeyframeAnimation<ShapeData, ShapeData> createAnimation() {
        return new ColorKeyframeAnimation(values);
    }
}
