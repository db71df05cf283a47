package unnamed;

import android.os.Handler;

/**
 * Keeps the device settings page current: once a second the download and install steps are
 * checked again (refreshState) and the rows redrawn. Removing the task stops the refresh.
 */
public class RefreshTask implements Runnable {
    public static final long INTERVAL_MS = 1000L;

    public final ProductResetFragment owner;

    public RefreshTask(ProductResetFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Handler handler = ProductResetFragment.getMainHandler(owner);
        handler.removeCallbacks(ProductResetFragment.getRefreshTask(owner));
        // The refresh ends with the page.
        if (!owner.isAdded() || ProductResetFragment.getController(owner) == null) {
            Logger2.warn();
            return;
        }

        owner.refreshState();
        if (owner.adapter != null) {
            owner.adapter.notifyDataSetChanged();
        }
        handler.postDelayed(ProductResetFragment.getRefreshTask(owner), INTERVAL_MS);
    }
}
