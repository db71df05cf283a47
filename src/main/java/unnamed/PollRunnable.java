/*
 * On each run, checks the status of the owning PlaybackFragment's entry, reacts to it, and
 * reschedules itself on the fragment's delay handler, so polling repeats.
 */
package unnamed;

public class PollRunnable implements Runnable {
    public final PlaybackFragment owner;

    public PollRunnable(PlaybackFragment playbackFragment) {
        owner = playbackFragment;
    }

    @Override
    public void run() {
        // Clearing pending posts first keeps at most one poll queued before the repost below.
        PlaybackFragment.getDelayHandler(owner).removeCallbacks(PlaybackFragment.getPollRunnable(owner));

        // Status 1002 or 1003 tries playback, 1007 shows the offline state, and 1004 to 1006 show
        // the error state, each also setting the short delay. A null entry or any other status
        // keeps the current delay.
        if (PlaybackFragment.getEntry(owner) != null && (PlaybackFragment.getEntry(owner).getStatus() == 1002 ||
                PlaybackFragment.getEntry(owner).getStatus() == 1003)) {

            owner.checkReadyAndPlay();

            PlaybackFragment.setCurrentDelay(owner, PlaybackFragment.getShortDelay(owner));
        } else if (PlaybackFragment.getEntry(owner) != null && (PlaybackFragment.getEntry(owner).getStatus() == 1007)) {

            PlaybackFragment.callShowOfflineState(owner);

            PlaybackFragment.setCurrentDelay(owner, PlaybackFragment.getShortDelay(owner));
        } else if (PlaybackFragment.getEntry(owner) != null && (PlaybackFragment.getEntry(owner).getStatus() == 1006 ||
                PlaybackFragment.getEntry(owner).getStatus() == 1004 ||
                PlaybackFragment.getEntry(owner).getStatus() == 1005)) {

            PlaybackFragment.callShowErrorState(owner);

            PlaybackFragment.setCurrentDelay(owner, PlaybackFragment.getShortDelay(owner));
        }

        // Reposts on every run, so polling goes on until the handler's callbacks are removed.
        PlaybackFragment.getDelayHandler(owner).postDelayed(PlaybackFragment.getPollRunnable(owner), PlaybackFragment.getCurrentDelay(owner));
    }
}
