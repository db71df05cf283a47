/*
 * Four keyframe animations, plus an inner radius for a star, are registered with the layer and
 * report here. onValueChanged marks the cached path stale and asks the drawable to redraw, and
 * getPath rebuilds the path only while it is stale. The same Path object is reused and returned
 * directly, so a caller's reference changes on the next rebuild.
 */
package unnamed;

import android.graphics.Path;
import android.graphics.PointF;
import com.airbnb.lottie.animation.content.Content;
import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import java.util.List;

/**
 * The path of a star or polygon shape, made again whenever one of its animated values changes.
 * Points lie on the outer radius (and, for a star, alternately on the inner radius), the first one
 * straight above the centre turned by the rotation.
 */
public class StarPolygonContent implements PathProvider, BaseKeyframeAnimation.AnimationListener {
    public final Path path = new Path();
    public final ActionManager drawable;
    public final String name;
    public final boolean hidden;
    public final ShapeContent.ShapeType type;
    public final BaseKeyframeAnimation<?, Float> pointsAnimation;
    public final BaseKeyframeAnimation<?, PointF> positionAnimation;
    public final BaseKeyframeAnimation<?, Float> rotationAnimation;
    public final BaseKeyframeAnimation<?, Float> outerRadiusAnimation;
    public final BaseKeyframeAnimation<?, Float> innerRadiusAnimation;
    /**
     * Starts false, so the first getPath call always builds the path.
     */
    public boolean isPathValid;

    public StarPolygonContent(ActionManager drawable, AnimationLayer layer, ShapeContent shape) {
        this.drawable = drawable;
        this.name = shape.getName();
        this.hidden = shape.isHidden();
        this.type = shape.getType();
        pointsAnimation = shape.getPoints().createAnimation();
        positionAnimation = shape.getPosition().createAnimation();
        rotationAnimation = shape.getRotation().createAnimation();
        outerRadiusAnimation = shape.getOuterRadius().createAnimation();
        // Only a star gets an inner radius; for a polygon this stays null and the registration
        // loop skips it.
        innerRadiusAnimation = type == ShapeContent.ShapeType.STAR ? shape.getInnerRadius().createAnimation() : null;
        for (BaseKeyframeAnimation<?, ?> animation : new BaseKeyframeAnimation<?, ?>[] {pointsAnimation,
                positionAnimation, rotationAnimation, outerRadiusAnimation, innerRadiusAnimation}) {
            if (animation != null) {
                layer.addAnimation(animation);
                animation.addUpdateListener(this);
            }
        }
    }

    @Override
    public void onValueChanged() {
        isPathValid = false;
        drawable.invalidateSelf();
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setContents(List<Content> contentsBefore, List<Content> contentsAfter) {
    }

    @Override
    public Path getPath() {
        if (isPathValid) {
            return path;
        }
        path.reset();
        if (!hidden) {
            // The animated point count is floored, so 5.7 gives 5 corners; a star has twice as
            // many vertices, alternating between the outer and inner radius.
            int corners = (int) Math.floor(pointsAnimation.getValue());
            boolean star = type == ShapeContent.ShapeType.STAR;
            int count = star ? corners * 2 : corners;
            PointF centre = positionAnimation.getValue();
            // With rotation 0 the angle is minus pi/2, which puts vertex 0 at (centre.x, centre.y
            // minus outer).
            double angle = Math.toRadians(rotationAnimation.getValue() - 90);
            // Math.max avoids dividing by zero when the count is 0; then the loop adds no points
            // and only close runs. A 5-point star has 10 vertices and a step of 36 degrees.
            double step = 2 * Math.PI / Math.max(count, 1);
            float outer = outerRadiusAnimation.getValue();
            // For a polygon, inner equals outer, so odd vertices use the same radius.
            float inner = star ? innerRadiusAnimation.getValue() : outer;
            for (int i = 0; i < count; i++) {
                float radius = i % 2 == 0 ? outer : inner;
                float x = (float) (centre.x + radius * Math.cos(angle));
                float y = (float) (centre.y + radius * Math.sin(angle));
                if (i == 0) {
                    path.moveTo(x, y);
                } else {
                    path.lineTo(x, y);
                }
                angle += step;
            }
            path.close();
        }
        isPathValid = true;
        return path;
    }
}
