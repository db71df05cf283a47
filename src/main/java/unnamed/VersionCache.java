package unnamed;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.GoogleApiAvailabilityLight;
import com.google.android.gms.common.internal.Preconditions;
import android.content.Context;
import android.util.SparseIntArray;

/**
 * Caches the results of a {@link VersionFinder} per key.
 */
public class VersionCache {

    public final SparseIntArray cache;
    public GoogleApiAvailabilityLight fallback;

    /**
     * @param finder to use for obtaining non-cached results.
     */
    public VersionCache(GoogleApiAvailabilityLight finder) {
        cache = new SparseIntArray();
        Preconditions.checkNotNull(finder);
        this.fallback = finder;
    }

    /**
     * Returns the cached result for the client's key, or asks the fallback finder and caches it.
     *
     * @param context     to use for the fallback finder.
     * @param versionInfo client whose key is looked up.
     * @return the cached or resolved result.
     */
    public int resolveVersion(Context context, Api.Client versionInfo) {
        Preconditions.checkNotNull(context);
        Preconditions.checkNotNull(versionInfo);
        // Clients that need no version check get 0, and nothing is cached for them.
        if (!versionInfo.requiresGooglePlayServices())
            return 0;

        final int xmlResourceId = versionInfo.getMinApkVersion();
        // -1 is the miss marker for the sparse array lookup.
        int version = cache.get(xmlResourceId, -1);
        if (version != -1)
            return version;

        // A zero cached for a higher key also answers lower keys.
        boolean allLastSatisfy = true;
        if (cache.size() > 0) {
            for (int i = 0; i < cache.size(); ++i) {
                int key = cache.keyAt(i);
                if (key > xmlResourceId && cache.get(key) == 0) {
                    allLastSatisfy = false;
                    break;
                }
            }
        }

        // With 0 cached for key 30, a lookup for key 20 stores 0 without calling the fallback. A
        // lookup for key 40 still calls it.
        version = allLastSatisfy ?
                fallback.isGooglePlayServicesAvailable(context, xmlResourceId) : 0;

        // Every result is cached, including 0, so later lower keys can be answered from it.
        cache.put(xmlResourceId, version);

        return version;
    }

    /**
     * Resets the local cache to an empty state.
     */
    public void clearCache() {
        cache.clear();
    }
}
