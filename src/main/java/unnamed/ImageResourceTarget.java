/*
 * Shows a loaded resource of type Z in an ImageView and runs it when it is Animatable. Each load
 * callback clears the current resource and shows the placeholder or error drawable.
 * onResourceReady either lets the Verifier display the resource or sets it directly. onStart and
 * onStop resume and pause the held animation, and subclasses supply setResourceInternal.
 */
package unnamed;

import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract class ImageResourceTarget<Z> extends ViewResourceTarget<ImageView, Z> implements Verifier.Hint {

  /**
   * The current resource when it is Animatable, otherwise null.
   */
  public Animatable animation;

  public ImageResourceTarget(ImageView view) {
    super(view);
  }

  @Override
  public void onLoadStarted(Drawable placeholder) {
    super.onLoadStarted(placeholder);
    setResource(null);
    setDrawable(placeholder);
  }

  @Override
  public void onLoadFailed(Drawable errorDrawable) {
    super.onLoadFailed(errorDrawable);
    setResource(null);
    setDrawable(errorDrawable);
  }

  @Override
  public void onLoadCleared(Drawable placeholder) {
    super.onLoadCleared(placeholder);
    // Stopped first because setResource(null) only drops the reference without stopping it.
    if (animation != null) {
      animation.stop();
    }
    setResource(null);
    setDrawable(placeholder);
  }

  public void setDrawable(Drawable drawable) {
    ((ImageView) view).setImageDrawable(drawable);
  }

  public final void setResource(Z resource) {
    // The subclass stores the resource before any animation is started.
    setResourceInternal(resource);
    startIfAnimatable(resource);
  }

  public abstract void setResourceInternal(Z resource);

  @Override
  public void onResourceReady(Z resource, Verifier<? super Z> animation) {
    // The parameter shadows the field. A null verifier, or one whose verify returns false, means
    // the resource is set here; otherwise only its animation is started.
    if (animation == null || !animation.verify(resource, this)) {
      setResource(resource);
    } else {
      startIfAnimatable(resource);
    }
  }

  @Override
  public void onStop() {
    if (animation != null) {
      animation.stop();
    }
  }

  public final void startIfAnimatable(Z resource) {
    if (resource instanceof Animatable) {
      animation = (Animatable) resource;
      animation.start();
    } else {
      animation = null;
    }
  }

  @Override
  public void onStart() {
    if (animation != null) {
      animation.start();
    }
  }
}
