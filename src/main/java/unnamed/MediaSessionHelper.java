/*
 * Adapts framework media controller callbacks to a plain interface. createCallback returns a
 * MediaController.Callback whose every override forwards straight to the given
 * SessionCallbackProxy, so the receiver's signatures never name PlaybackState, MediaMetadata or
 * QueueItem. Those values pass through unchanged, typed only as Object or List<?>. The audio info
 * is flattened into five ints.
 */
package unnamed;

import android.media.MediaMetadata;
import android.media.session.MediaController;
import android.media.session.MediaSession;
import android.media.session.PlaybackState;
import android.os.Bundle;
import java.util.List;

/**
 * Makes a framework MediaController.Callback that passes each call on to a SessionCallbackProxy.
 */
public final class MediaSessionHelper {
    /** The framework callbacks, with framework objects passed as Object. */
    public interface SessionCallbackProxy {
        void onSessionEvent(String event, Bundle extras);

        void onSessionDestroyed();

        void onPlaybackStateChanged(Object state);

        void onMetadataChanged(Object metadata);

        void onQueueChanged(List<?> queue);

        void onQueueTitleChanged(CharSequence title);

        void onExtrasChanged(Bundle extras);

        void onVolumeInfoChanged(int type, int stream, int control, int max, int current);
    }

    /**
     * Returned as Object so callers need not name MediaController.Callback. The proxy is captured
     * and called on every callback, so a null proxy would throw on the first event.
     */
    public static Object createCallback(final SessionCallbackProxy proxy) {
        return new MediaController.Callback() {
            @Override
            public void onSessionEvent(String event, Bundle extras) {
                proxy.onSessionEvent(event, extras);
            }

            @Override
            public void onSessionDestroyed() {
                proxy.onSessionDestroyed();
            }

            @Override
            public void onPlaybackStateChanged(PlaybackState state) {
                proxy.onPlaybackStateChanged(state);
            }

            @Override
            public void onMetadataChanged(MediaMetadata metadata) {
                proxy.onMetadataChanged(metadata);
            }

            @Override
            public void onQueueChanged(List<MediaSession.QueueItem> queue) {
                proxy.onQueueChanged(queue);
            }

            @Override
            public void onQueueTitleChanged(CharSequence title) {
                proxy.onQueueTitleChanged(title);
            }

            @Override
            public void onExtrasChanged(Bundle extras) {
                proxy.onExtrasChanged(extras);
            }

            @Override
            public void onAudioInfoChanged(MediaController.PlaybackInfo info) {
                // The five values go out in the order playback type, volume stream taken from the
                // audio attributes, volume control, max volume, current volume. This matches
                // onVolumeInfoChanged's parameters type, stream, control, max, current.
                proxy.onVolumeInfoChanged(info.getPlaybackType(), info.getAudioAttributes().getVolumeControlStream(),
                        info.getVolumeControl(), info.getMaxVolume(), info.getCurrentVolume());
            }
        };
    }
}
