/*
 * Holds one process-wide LRU cache of up to 20 Lottie compositions keyed by string, reached
 * through INSTANCE or getInstance; null keys are ignored by put and give null from get.
 */
package unnamed;

import androidx.collection.LruCache;
import com.airbnb.lottie.LottieComposition;

public class SharedCache {
	public static final SharedCache INSTANCE = new SharedCache();

	public final LruCache<String, LottieComposition> cache = new LruCache<>(20);

	public static SharedCache getInstance() {
		return INSTANCE;
	}

	public LottieComposition get(String uid) {
		if (uid == null) {
			return null;
		} else {
			return this.cache.get(uid);
		}
	}

	public void put(String uid, LottieComposition status) {
		if (uid == null) {
			return;
		}

		this.cache.put(uid, status);
	}
}
