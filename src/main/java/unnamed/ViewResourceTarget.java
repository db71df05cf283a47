package unnamed;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * A load target that shows its resource in a view; the load steps are hooks for subclasses.
 */
public abstract class ViewResourceTarget<T extends View, Z> {
    public final T view;

    public ViewResourceTarget(T view) {
        this.view = view;
    }

    public void onLoadStarted(Drawable placeholder) {
    }

    public void onLoadFailed(Drawable errorDrawable) {
    }

    public void onLoadCleared(Drawable placeholder) {
    }

    public abstract void onResourceReady(Z resource, Verifier<? super Z> transition);

    public void onStart() {
    }

    public void onStop() {
    }
}
