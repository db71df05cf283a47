package unnamed;

import android.view.View;

/**
 * Tracks whether the page's live view is attached to the window; a stream is only started on an
 * attached view (setMonitoring / setStreaming retry until then).
 */
public class MonitorAttachListener implements View.OnAttachStateChangeListener {
    public final DeviceControlFragment controlFragment;
    public final PlaybackFragment playbackFragment;

    public MonitorAttachListener(DeviceControlFragment fragment) {
        controlFragment = fragment;
        playbackFragment = null;
    }

    public MonitorAttachListener(PlaybackFragment fragment) {
        controlFragment = null;
        playbackFragment = fragment;
    }

    @Override
    public void onViewAttachedToWindow(View view) {
        setReady(true);
    }

    @Override
    public void onViewDetachedFromWindow(View view) {
        setReady(false);
    }

    public final void setReady(boolean ready) {
        if (playbackFragment != null) {
            PlaybackFragment.setMonitorReady(playbackFragment, ready);
        } else {
            controlFragment.monitorFlag = ready;
        }
    }
}
