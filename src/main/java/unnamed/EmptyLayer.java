/*
 * Animation layer that draws nothing and always reports empty bounds.
 */
package unnamed;

import com.airbnb.lottie.model.layer.Layer;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

public class EmptyLayer extends AnimationLayer {
    public EmptyLayer(ActionManager manager, Layer model) {
        super(manager, model);
    }

    @Override
    public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    }

    @Override
    public void computeBounds(RectF rect, Matrix parentMatrix, boolean extendMatteBounds) {
        super.computeBounds(rect, parentMatrix, extendMatteBounds);
        // Runs after the parent call, so whatever the parent computed into rect is replaced with
        // an empty rectangle.
        rect.set(0, 0, 0, 0);
    }
}
