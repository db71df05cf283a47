/*
 * Flushes a DiskCache while holding the cache's own lock. Once the journal writer is null it does
 * nothing. Otherwise it trims the cache to size, and when a rebuild is required it rewrites the
 * journal and resets the redundant operation count to 0.
 */
package unnamed;

import java.util.concurrent.Callable;

public class FlushTask implements Callable<Void> {

    public final DiskCache target;

    public FlushTask(DiskCache cache) {
        target = cache;
    }

    @Override
    public Void call() throws Exception {
        synchronized (target) {
            if (DiskCache.getJournalWriter(target) == null) {
                return null;
            }

            DiskCache.trimToSize(target);

            if (DiskCache.isRebuildRequired(target)) {
                DiskCache.rebuildJournal(target);
                DiskCache.setRedundantOpCount(target, 0);
            }

            return null;
        }
    }
}
