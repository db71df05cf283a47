/*
 * Receives a loaded Lottie composition through Callback2 and sets it on the LottieAnimationView
 * given at construction.
 */
package unnamed;

import com.airbnb.lottie.LottieComposition;
import com.airbnb.lottie.LottieAnimationView;

public class CompositionListener implements Callback2<LottieComposition> {

    public final LottieAnimationView view;

    public CompositionListener(LottieAnimationView view) {
        this.view = view;
    }

    @Override
    public void onResult(LottieComposition composition) {
        view.setComposition(composition);
    }

}
