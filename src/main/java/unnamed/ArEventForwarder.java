/*
 * Listens for actions and answers each one by refreshing the ActionManager, ignoring the
 * LottieComposition passed in.
 */
package unnamed;

import com.airbnb.lottie.LottieComposition;

public class ArEventForwarder implements ActionManager.ActionListener {

    public final ActionManager mManager;

    public ArEventForwarder(ActionManager manager){
        mManager = manager;
    }
    @Override
    public void onAction(LottieComposition e) {
        mManager.refresh();
    }
}
