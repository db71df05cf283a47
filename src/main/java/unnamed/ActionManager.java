package unnamed;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieDrawable;
import java.util.ArrayList;
import java.util.List;

/**
 * A LottieDrawable that queues actions asked for before it has a composition and runs them once
 * refresh() finds one.
 */
public class ActionManager extends LottieDrawable {
    public final List<ActionListener> pendingActions = new ArrayList<>();

    /** An action that needs the composition. */
    public interface ActionListener {
        void onAction(LottieComposition composition);
    }

    /** Runs the action now when there is a composition, else once there is one. */
    public void post(ActionListener action) {
        if (getComposition() != null) {
            action.onAction(getComposition());
        } else {
            pendingActions.add(action);
        }
    }

    /** Runs the queued actions if the composition is there, and redraws. */
    public void refresh() {
        LottieComposition composition = getComposition();
        if (composition != null) {
            List<ActionListener> actions = new ArrayList<>(pendingActions);
            pendingActions.clear();
            for (ActionListener action : actions) {
                action.onAction(composition);
            }
        }
        invalidateSelf();
    }

    /** Sets the progress, 0 to 1. */
    public void setValue(float value) {
        if (getComposition() == null) {
            post(new FloatValueAction(this, value));
            return;
        }
        setProgress(value);
    }

    /** Plays the span of the marker with this name. */
    public void runAction(String markerName) {
        if (getComposition() == null) {
            post(new StringActionListener(this, markerName));
            return;
        }
        setMinAndMaxFrame(markerName);
    }
}
