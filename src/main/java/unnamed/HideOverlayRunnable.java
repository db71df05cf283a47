package unnamed;

import android.view.View;

/**
 * Hides the overlay that a tap on the live view shows, 3 s after the last tap.
 */
public class HideOverlayRunnable implements Runnable {
    public final DeviceControlFragment controlFragment;
    public final PlaybackFragment playbackFragment;

    public HideOverlayRunnable(DeviceControlFragment fragment) {
        controlFragment = fragment;
        playbackFragment = null;
    }

    public HideOverlayRunnable(PlaybackFragment fragment) {
        controlFragment = null;
        playbackFragment = fragment;
    }

    @Override
    public void run() {
        View overlay = playbackFragment != null ? PlaybackFragment.getOverlayLayout(playbackFragment) : controlFragment.overlayLayout;
        // Without a view (not created or already destroyed) there is nothing to hide.
        if (overlay != null) {
            overlay.setVisibility(View.GONE);
        }
    }
}
