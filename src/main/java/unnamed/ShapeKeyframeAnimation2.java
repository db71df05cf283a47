/*
 * Keyframe animation that yields Size values. Each frame's width and height come from the
 * keyframe's start value, end value and progress.
 */
package unnamed;

import java.util.List;

public class ShapeKeyframeAnimation2 extends rs<Size> {
  /**
   * A single Size instance is reused and returned for each computed frame. A caller holding a
   * returned value sees it change on the next call.
   */
  public final Size shape = new Size();

  public ShapeKeyframeAnimation2(List<Gu<Size>> keyframes) {
    super(keyframes);
  }

  // Uses the value callback's result if it gives one, else interpolates between start and end.
  @Override
  public Size a(Gu<Size> keyframe, float keyframeProgress) {
    // Both end values are required. A null start or end throws instead of producing a partial
    // size.
    if (keyframe.b == null || keyframe.c == null) {
      throw new IllegalStateException("Missing values for keyframe.");
    }

    Size startValue = keyframe.b;
    Size endValue = keyframe.c;

    if (e != null) {
      Size value = e.a(keyframe.e, keyframe.f,
          startValue, endValue, keyframeProgress, d(),
          e());
      if (value != null) {
        return value;
      }
    }

    shape.setSize(Eu.c(startValue.getWidth(), endValue.getWidth(), keyframeProgress),
        Eu.c(startValue.getHeight(), endValue.getHeight(), keyframeProgress));
    return shape;
  }
}
