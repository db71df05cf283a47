package unnamed;

import android.content.Context;

/**
 * Where CellInfoCallable reads cell information: the context whose TelephonyManager is asked.
 */
public class CellInfoSource {
    public final Context context;

    public CellInfoSource(Context context) {
        this.context = context;
    }

    public static Context getRequestParams(CellInfoSource source) {
        return source.context;
    }
}
