/*
 * Groups child animation layers under one layer. The constructor builds a child for each layer
 * model, turns some layers into mattes for the layer after them, and links each child to its
 * parent by id. Bounds are this layer's bounds joined with every child's bounds. Drawing clips to
 * the precomposition size. Progress can be remapped through a time-remap animation, is then
 * divided by the time stretch and offset by the start progress, and is passed to every child. A
 * TIME_REMAP value callback can replace or clear the remap animation.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class CompositionLayer extends AnimationLayer {
  /** Reference to all the layers that are in this composition. */
  public final List<AnimationLayer> layers = new ArrayList<>();
  /**
   * Scratch rect for getBounds, reused for each child.
   */
  public final RectF rect = new RectF();
  /**
   * Scratch clip rect for drawLayer; it is recomputed on every draw.
   */
  public final RectF newClipRect = new RectF();

  /**
   * Null when there is no remap. It is set from the layer model or from a TIME_REMAP value
   * callback.
   */
  public ms<Float, Float> timeRemapping;

  public CompositionLayer(ActionManager lottieDrawable, LayerModel layerModel,
                          List<LayerModel> layerModels, ActionException composition) {
    super(lottieDrawable, layerModel);

    if (layerModel.getTimeRemap() != null) {
      timeRemapping = layerModel.getTimeRemap().createAnimation();
      addAnimation(timeRemapping);
      timeRemapping.a(this);
    } else {
      timeRemapping = null;
    }

    Ed<AnimationLayer> layerMap = new Ed<>(composition.getLayers().size());

    AnimationLayer mattedLayer = null;
    // Models are walked from last to first, and add(0, ...) keeps layers in model order. When a
    // layer has matte type ADD or INVERT, the next layer created (the model just before it)
    // becomes its matte and is not added to layers. Models for which create returns null are
    // skipped and leave a pending matte waiting.
    for (int i = layerModels.size() - 1; i >= 0; i--) {
      LayerModel lm = layerModels.get(i);
      AnimationLayer layer = AnimationLayer.create(lm, lottieDrawable, composition);
      if (layer != null) {
        layerMap.c(layer.getLayerModel().getId(), layer);
        if (mattedLayer != null) {
          mattedLayer.setMatteLayer(layer);
          mattedLayer = null;
        } else {
          layers.add(0, layer);
          switch (lm.getMatteType()) {
            case ADD:
            case INVERT:
              mattedLayer = layer;
              break;
            default:
              break;
          }
        }
      }
    }

    // Parents are linked only after every child exists, so a parent id can name a layer at any
    // position in the model list.
    for (int i = 0; i < layerMap.c(); i++) {
      AnimationLayer layerView = layerMap.c(layerMap.a(i));
      if (layerView == null) {
        continue;
      }
      AnimationLayer parentLayer = layerMap.c(layerView.getLayerModel().getParentId());
      if (parentLayer != null) {
        layerView.setParentLayer(parentLayer);
      }
    }
  }

  @Override
  public void getBounds(RectF outBounds, Matrix parentMatrix, boolean applyParents) {
    super.getBounds(outBounds, parentMatrix, applyParents);

    // rect is zeroed before each child so no earlier child's bounds leak into the union.
    for (int i = layers.size() - 1; i >= 0; i--) {
      rect.set(0, 0, 0, 0);
      AnimationLayer layer = layers.get(i);
      layer.getBounds(rect, boundsMatrix, true);
      outBounds.union(rect);
    }
  }

  @Override
  public void drawLayer(Canvas canvas, Matrix parentMatrix, int parentAlpha) {
    Tracer.beginSection("CompositionLayer#draw");
    canvas.save();
    // The precomposition size is mapped through parentMatrix: 100x50 under a 2x scale clips to
    // 200x100. A zero-size clip is treated as no clip. clipRect returns false when the clip
    // becomes empty, which skips drawing that child.
    newClipRect.set(0, 0, layerModel.getPreWidth(), layerModel.getPreHeight());
    parentMatrix.mapRect(newClipRect);

    // Children are drawn from last to first, so layers earlier in the list end up on top.
    for (int i = layers.size() - 1; i >= 0; i--) {
      boolean nonEmptyClip = true;
      if (!newClipRect.isEmpty()) {
        nonEmptyClip = canvas.clipRect(newClipRect);
      }
      if (nonEmptyClip) {
        layers.get(i).draw(canvas, parentMatrix, parentAlpha);
      }
    }
    canvas.restore();
    Tracer.endSection("CompositionLayer#draw");
  }

  @Override public <T> void addValueCallback(
      T property, Iu<T> callback) {
    super.addValueCallback(property, callback);
    // A null callback drops the remap, so setProgress falls back to the plain progress. A non-null
    // callback builds a new remap animation from it and registers it the same way as in the
    // constructor.
    if (property == RenderState.TIME_REMAP) {
      if (callback == null) {
        if (timeRemapping != null) {
          timeRemapping = null;
        }
      } else {
        timeRemapping = new Bs<>(callback);
        addAnimation(timeRemapping);
        timeRemapping.a(this);
      }
    }
  }

  @Override
  public void setProgress(float progress) {
    super.setProgress(progress);
    float childProgress;
    if (timeRemapping != null) {
      float duration = lottieDrawable.getComposition().getDuration();
      // The remapped time in seconds is scaled to milliseconds and truncated, then divided by the
      // composition's duration: 1.5 in a 3000 ms composition gives 1500 / 3000 = 0.5.
      long remappedTime = (long) (timeRemapping.g() * 1000);
      childProgress = remappedTime / duration;
    } else {
      childProgress = progress;
    }
    // A stretch of 0 is skipped to avoid dividing by zero. For example, progress 0.6 with stretch
    // 2 and start progress 0.1 gives 0.3 - 0.1 = 0.2.
    if (layerModel.getTimeStretch() != 0) {
      childProgress /= layerModel.getTimeStretch();
    }
    childProgress = childProgress - layerModel.getStartProgress();
    for (int i = layers.size() - 1; i >= 0; i--) {
      layers.get(i).setProgress(childProgress);
    }
  }

  @Override
  public void resolveChildKeyPath(
      Is keyPath, int depth, List<Is> accumulator, Is currentPartialKeyPath) {
    // Each child resolves the key path at the same depth, in list order, into the shared
    // accumulator.
    for (int i = 0; i < layers.size(); i++) {
      layers.get(i).resolveKeyPath(keyPath, depth, accumulator, currentPartialKeyPath);
    }
  }
}
