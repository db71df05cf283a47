/*
 * When a Lottie composition finishes loading, stores it in SharedCache under cacheKey, skipping a
 * null key, then removes the key from PendingRequests in either case.
 */
package unnamed;

import com.airbnb.lottie.LottieComposition;

public final class CacheResultCallback implements Callback2<LottieComposition> {

    public final String cacheKey;

    public CacheResultCallback(final String cacheKey) {
        this.cacheKey = cacheKey;
    }

    @Override
    public void onResult(LottieComposition result) {
        //缓存结果
        if (this.cacheKey != null) {
            SharedCache.getInstance().put(this.cacheKey, result);
        }
        //从等待列表中移除
        PendingRequests.getInstance().remove(this.cacheKey);
    }
}
