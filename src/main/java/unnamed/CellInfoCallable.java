/*
 * Fetches one CellInfo on the calling thread by starting a CellInfoRequest built from the source's
 * parameters and polling it until it yields a value. Any Throwable is logged under JLocation and
 * gives null, as does running out of attempts.
 */
package unnamed;

import android.telephony.CellInfo;
import java.util.concurrent.Callable;

public final class CellInfoCallable implements Callable {
    public final CellInfoSource source;

    public CellInfoCallable(CellInfoSource source) {
        this.source = source;
    }

    @Override
    public final Object call() {
        return fetchCellInfo();
    }

    public final CellInfo fetchCellInfo() {
        try {
            CellInfoRequest request = new CellInfoRequest(CellInfoSource.getRequestParams(this.source));
            request.start();
            // poll for a result up to 20 times, 2 seconds apart
            for (int i = 0; i < 20; i++) {
                CellInfo fetch = request.fetch();
                if (fetch != null) {
                    return fetch;
                }
                // The sleep also follows the last failed attempt, so a request that never answers
                // blocks for 20 × 2 s = 40 s before null is returned.
                Thread.sleep(2000);
            }
            return null;
        } catch (Throwable th) {
            Logger4.warn("JLocation", "JLocationCellInfo call failed:" + th.getMessage());
            return null;
        }
    }
}
