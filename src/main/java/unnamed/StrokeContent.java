/*
 * Lottie content for a stroke: it holds the opacity, color and width keyframe animations created
 * from StrokeProperties, plus the name, hidden flag and line-cap type. The constructor adds each
 * animation to the layer and subscribes to it, and every value change from any of the three is
 * fanned out to listeners registered through addUpdateListener. setContents does nothing, so
 * sibling contents have no effect on it.
 */
package unnamed;

import com.airbnb.lottie.animation.keyframe.BaseKeyframeAnimation;
import com.airbnb.lottie.animation.content.Content;
import java.util.ArrayList;
import java.util.List;

public class StrokeContent implements Content, BaseKeyframeAnimation.AnimationListener {
    public final List<BaseKeyframeAnimation.AnimationListener> listeners = new ArrayList<>();
    public final BaseKeyframeAnimation<?, Float> colorAnimation;
    public final boolean hidden;
    public final String name;
    public final BaseKeyframeAnimation<?, Float> opacityAnimation;
    public final StrokeProperties.LineCapType type;
    public final BaseKeyframeAnimation<?, Float> widthAnimation;

    public StrokeContent(AnimationLayer animationLayer, StrokeProperties strokeProperties) {
        this.name = strokeProperties.getName();
        this.hidden = strokeProperties.isHidden();
        this.type = strokeProperties.getLineCapType();
        this.opacityAnimation = strokeProperties.getOpacity().createAnimation();
        this.colorAnimation = strokeProperties.getColor().createAnimation();
        this.widthAnimation = strokeProperties.getWidth().createAnimation();
        animationLayer.addAnimation(this.opacityAnimation);
        animationLayer.addAnimation(this.colorAnimation);
        animationLayer.addAnimation(this.widthAnimation);
        // Subscribing makes this object relay each change from the three animations; listeners
        // added later through addUpdateListener only see changes from then on.
        this.opacityAnimation.addUpdateListener(this);
        this.colorAnimation.addUpdateListener(this);
        this.widthAnimation.addUpdateListener(this);
    }

    @Override
    public void onValueChanged() {
        // The size is re-read on each pass, so a listener added during dispatch is called in the
        // same pass; listeners run in insertion order, and one added twice is called twice.
        for (int i = 0; i < this.listeners.size(); i++) {
            this.listeners.get(i).onValueChanged();
        }
    }

    @Override
    public void setContents(List<Content> list, List<Content> list2) {
    }

    public BaseKeyframeAnimation<?, Float> getColorAnimation() {
        return this.colorAnimation;
    }

    public BaseKeyframeAnimation<?, Float> getWidthAnimation() {
        return this.widthAnimation;
    }

    public BaseKeyframeAnimation<?, Float> getOpacityAnimation() {
        return this.opacityAnimation;
    }

    public StrokeProperties.LineCapType getType() {
        return this.type;
    }

    @Override
    public String getName() {
        return this.name;
    }

    public boolean isHidden() {
        return this.hidden;
    }

    public void addUpdateListener(BaseKeyframeAnimation.AnimationListener animationListener) {
        this.listeners.add(animationListener);
    }
}
