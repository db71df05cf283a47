/*
 * Builds animation content from an action manager and an animation layer.
 */
package unnamed;

import com.airbnb.lottie.animation.content.Content;

public interface ResourceTransformer {
  Content transform(ActionManager action,
      AnimationLayer output);
}
