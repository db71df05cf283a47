package unnamed;

import android.content.ComponentName;

/**
 * The Play services component that receives stats events.
 */
public final class StatsService {
    public static final ComponentName COMPONENT =
            new ComponentName("com.google.android.gms", "com.google.android.gms.common.stats.GmsCoreStatsService");
}
