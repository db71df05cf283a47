/*
 * Draws a group of shape contents several times, placing each copy with the repeater transform.
 * process runs once during content setup and moves every content listed before the repeater into a
 * child ContentGroup. getPath and draw then loop over the copy count, applying the transform
 * matrix for the copy index plus the offset. The copies, offset and transform animations are added
 * to the layer with this object as their listener, and invalidate asks the drawable to redraw.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.ListIterator;

public class RepeaterContent implements DrawingContent, PathProvider, NodeProcessor, BaseKeyframeAnimation.AnimationListener, KeyPathElement {
    public final Matrix matrix = new Matrix();
    public final Path path = new Path();
    public final ActionManager drawable;
    public final AnimationLayer layer;
    public final String name;
    public final boolean hidden;
    public final BaseKeyframeAnimation<Float, Float> copies;
    public final BaseKeyframeAnimation<Float, Float> offset;
    public final TransformAnimation repeatTransform;
    /**
     * Set by the first process call; getPath, draw, getBounds and addContents would throw if
     * process had not run.
     */
    public ContentGroup contents;

    public RepeaterContent(ActionManager drawable, AnimationLayer layer, RepeaterModel repeater) {
        this.drawable = drawable;
        this.layer = layer;
        name = repeater.getName();
        hidden = repeater.isHidden();

        copies = repeater.getCopies().createAnimation();
        layer.addAnimation(copies);
        copies.addUpdateListener(this);

        offset = repeater.getOffset().createAnimation();
        layer.addAnimation(offset);
        offset.addUpdateListener(this);

        repeatTransform = repeater.getTransform().createAnimation();
        repeatTransform.addAnimationsToLayer(layer);
        repeatTransform.addListener(this);
    }

    @Override
    public void process(ListIterator<Content> contentsIter) {
        if (contents != null) {
            return;
        }

        // move back to this content's own position
        while (contentsIter.hasPrevious() && contentsIter.previous() != this) {
        }

        List<Content> contentsAfter = new ArrayList<>();
        while (contentsIter.hasPrevious()) {
            contentsAfter.add(contentsIter.previous());
            contentsIter.remove();
        }

        Collections.reverse(contentsAfter);
        contents = new ContentGroup(drawable, layer, "Repeater", hidden, contentsAfter, null);
    }

    @Override
    public String getName() {
        return name;
    }

    /**
     * Adds the child path once per copy, from the last index down to 0, each time transformed by
     * the repeater matrix for index plus offset. The float count is truncated, so 2.7 copies gives
     * indices 1 and 0.
     */
    @Override
    public Path getPath() {
        Path currentPath = contents.getPath();
        path.reset();
        float copyCount = copies.getValue();
        float offsetVal = offset.getValue();
        for (int i = (int) copyCount - 1; i >= 0; --i) {
            matrix.set(repeatTransform.getMatrixForRepeater(i + offsetVal));
            path.addPath(currentPath, matrix);
        }
        return path;
    }

    @Override
    public void addContents(List<Content> before, List<Content> after) {
        contents.addContents(before, after);
    }

    /**
     * Draws the child group once per copy, last index first, with the repeater matrix for i +
     * offset pre-concatenated to the parent matrix. Alpha scales parentAlpha by an opacity blended
     * between start and end at i / copyCount; opacities are percentages, divided by 100. Example:
     * with 4 copies, the fractions are 0.75, 0.5, 0.25 and 0.
     */
    @Override
    public void draw(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
        float copyCount = copies.getValue();
        float offsetVal = offset.getValue();
        float startOpacityVal = repeatTransform.getStartOpacity().getValue() / 100.0f;
        float endOpacityVal = repeatTransform.getEndOpacity().getValue() / 100.0f;
        for (int i = (int) copyCount - 1; i >= 0; --i) {
            matrix.set(parentMatrix);
            matrix.preConcat(repeatTransform.getMatrixForRepeater(i + offsetVal));
            float alpha = parentAlpha * AnimationUtils.lerp(startOpacityVal, endOpacityVal, i / copyCount);
            contents.draw(canvas, matrix, (int) alpha);
        }
    }

    @Override
    public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
        contents.getBounds(outBounds, parentMatrix, applyParents);
    }

    @Override
    public void invalidate() {
        drawable.invalidateSelf();
    }

    @Override
    public void resolveKeyPath(KeyPath keyPath, int depth, List<KeyPath> accumulator, KeyPath currentPartialKeyPath) {
        AnimationUtils.resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath, this);
    }

    /**
     * Transform properties are tried first. The copies and offset properties are checked only when
     * the transform does not take the property, and any other property is ignored.
     */
    @Override
    public <T> void addValueCallback(T property, ValueCallback<T> callback) {
        if (repeatTransform.applyValueCallback(property, callback)) {
            return;
        }

        if (property == AnimationProperty.REPEATER_COPIES) {
            copies.setValueCallback((ValueCallback<Float>) callback);
        } else if (property == AnimationProperty.REPEATER_OFFSET) {
            offset.setValueCallback((ValueCallback<Float>) callback);
        }
    }
}
