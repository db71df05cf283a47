/*
 * Two callbacks: one taking key paths with a depth, one pairing a value with its
 * LottieValueCallback.
 */
package unnamed;

import com.airbnb.lottie.value.LottieValueCallback;
import java.util.List;

public interface UpdateCallback
{
	void onUpdate(KeyPath keyPath, int depth, List<KeyPath> keyPathsToPropagate, KeyPath containerKeyPath);

	<T> void onValue(T value, LottieValueCallback<T> valueCallback);
}
