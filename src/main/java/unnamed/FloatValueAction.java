/*
 * Listener that, on any action, pushes its fixed float into its ActionManager; the composition
 * passed in is ignored.
 */
package unnamed;

import com.airbnb.lottie.LottieComposition;

public class FloatValueAction implements ActionManager.ActionListener {
    public final ActionManager manager;
    public final float value;



    public FloatValueAction(ActionManager manager, float value) {
        this.manager = manager;
        this.value = value;
    }

    @Override
    public void onAction(LottieComposition actionException) {
        manager.setValue(value);
    }
}
