/*
 * Listener bound to one action name: each notification asks the ActionManager to run that name,
 * and the composition passed in is ignored.
 */
package unnamed;

import com.airbnb.lottie.LottieComposition;

public class StringActionListener implements ActionManager.ActionListener {
    public final ActionManager actionManager;
    public final String actionName;

    public StringActionListener(ActionManager manager, String name) {
        actionManager = manager;
        actionName = name;
    }

    @Override
    public void onAction(LottieComposition exception) {
        actionManager.runAction(actionName);
    }
}
