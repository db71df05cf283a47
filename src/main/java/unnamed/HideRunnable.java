/*
 * Cancels the owner's pending retry runnable on its UI handler, then switches the fragment to
 * streaming.
 */
package unnamed;

public class HideRunnable implements Runnable {
    public final PlaybackFragment owner;

    public HideRunnable(PlaybackFragment fragment) {
        owner = fragment;
    }

    @Override
    public void run() {
        PlaybackFragment.getUiHandler(owner).removeCallbacks(PlaybackFragment.getRetryRunnable(owner));
        owner.setStreaming(true);
    }
}
