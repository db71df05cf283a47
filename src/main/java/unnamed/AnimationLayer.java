package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.model.layer.Layer;
import java.util.ArrayList;
import java.util.List;

/**
 * One layer of an animation drawn by an ActionManager: it owns the animations of its contents and
 * draws itself with the layer's transform.
 */
public abstract class AnimationLayer {
    public final ActionManager lottieDrawable;
    public final Layer layerModel;
    public final Matrix boundsMatrix = new Matrix();
    public final List<BaseKeyframeAnimation<?, ?>> animations = new ArrayList<>();

    public AnimationLayer(ActionManager lottieDrawable, Layer layerModel) {
        this.lottieDrawable = lottieDrawable;
        this.layerModel = layerModel;
    }

    public Layer getLayerModel() {
        return layerModel;
    }

    /** Adds an animation the layer advances with its progress. */
    public void addAnimation(BaseKeyframeAnimation<?, ?> animation) {
        if (animation != null) {
            animations.add(animation);
        }
    }

    public void setProgress(float progress) {
        for (BaseKeyframeAnimation<?, ?> animation : animations) {
            animation.setProgress(progress);
        }
    }

    /** Draws the layer; parentAlpha is 0 to 255. */
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        drawLayer(canvas, parentMatrix, parentAlpha);
    }

    public abstract void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha);

    /** The bounds of the layer in the parent's coordinates. */
    public void computeBounds(RectF rect, Matrix parentMatrix, boolean extendMatteBounds) {
        boundsMatrix.set(parentMatrix);
        rect.set(0, 0, 0, 0);
    }
}
