/*
 * Wraps a synchronous Lottie load of one raw resource in a Callable, so whatever executor runs it
 * does the parsing off the caller's thread. call returns Lottie's result object for that resource
 * id, which holds either the composition or the failure.
 */
package unnamed;

import com.airbnb.lottie.LottieCompositionFactory;
import com.airbnb.lottie.LottieResult;
import com.airbnb.lottie.LottieComposition;
import android.content.Context;

import java.util.concurrent.Callable;

public final class RawLoadCallable implements Callable<LottieResult<LottieComposition>> {

    public final Context context;
    public final int rawResId;

    public RawLoadCallable(Context context, int rawResId) {
        this.context = context;
        this.rawResId = rawResId;
    }

    @Override
    public LottieResult<LottieComposition> call() {
        return LottieCompositionFactory.fromRawResSync(context, rawResId);
    }
}
