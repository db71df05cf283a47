/*
 * A Lottie keyframe of points that copies another keyframe's values and frames and precomputes a
 * Path between its start and end points, using that keyframe's control points.
 */
package unnamed;

import com.airbnb.lottie.utils.Utils;
import com.airbnb.lottie.value.Keyframe;
import com.airbnb.lottie.LottieComposition;
import android.graphics.Path;
import android.graphics.PointF;

public class ShapeKeyframe extends Keyframe<PointF> {
    public Path path;
    public final Keyframe<PointF> keyframe;

    public ShapeKeyframe(LottieComposition actionException, Keyframe<PointF> keyframe){
        super(actionException, keyframe.startValue, keyframe.endValue, keyframe.interpolator, keyframe.startFrame,
                keyframe.endFrame);
        this.keyframe = keyframe;
        this.createPath();
    }

    public void createPath(){
        boolean shouldCreatePath;
        // When the start and end points are equal there is no movement, so no path is built and
        // getPath returns null.
        if(this.endValue != null && this.startValue != null
                && ((PointF)this.startValue).equals(((PointF) this.endValue).x, ((PointF) this.endValue).y)) {
            shouldCreatePath = true;
        } else {
            shouldCreatePath = false;
        }
        // A null end value also leaves the path null.
        if(this.endValue != null && !shouldCreatePath) {
            this.path = Utils.createPath((PointF)this.startValue, (PointF) this.endValue, keyframe.pathCp1,
                    keyframe.pathCp2);
        }
    }

    public Path getPath(){
        return this.path;
    }
}
