/*
 * Receives media session updates for a controller and routes them to hooks that subclasses
 * override, on a framework or compat path chosen by API level. On API 21 and up the constructor
 * wraps itself in FrameworkCallback and keeps what MediaSessionHelper returns as sessionToken.
 * Below that, a CompatCallback binder stub serves as both sessionToken and compatBridge.
 * FrameworkCallback converts framework objects to compat types and calls the hooks directly, while
 * CompatCallback posts each event to handler as a numbered message. Both hold the callback weakly
 * and drop events once it has been collected.
 */
package unnamed;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.ParcelableVolumeInfo;
import android.support.v4.media.session.PlaybackStateCompat;

import java.lang.ref.WeakReference;
import java.util.List;

public abstract class MediaSessionCallback implements IBinder.DeathRecipient {
    /**
     * Target for the numbered messages from CompatCallback and binderDied; while it is null,
     * postMessage discards them.
     */
    public CallbackHandler handler;
    public final Object sessionToken;
    /**
     * Set only on the pre-API-21 path of the constructor. While it is non-null, FrameworkCallback
     * skips playback state, and also session events below API 23.
     */
    public ControllerCallbackBinder compatBridge;

    public MediaSessionCallback() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            sessionToken = MediaSessionHelper.createCallback(new FrameworkCallback(this));
        } else {
            CompatCallback cb = new CompatCallback(this);
            sessionToken = compatBridge = cb;
        }
    }

    /**
     * Message codes: 1 session event, 2 playback state, 3 metadata, 4 volume info, 5 queue, 6
     * queue title, 7 extras, 8 session destroyed, 9 shuffle mode, 11 captioning, 12 repeat mode,
     * 13 session ready. The Bundle becomes the message data and may be null.
     */
    public void postMessage(int what, Object obj, Bundle data) {
        if (handler != null) {
            Message msg = handler.obtainMessage(what, obj);
            msg.setData(data);
            msg.sendToTarget();
        }
    }

    /**
     * Called when the remote binder dies, and reported with code 8, the same code as a destroyed
     * session.
     */
    public void binderDied() {
        postMessage(8, null, null);
    }

    /**
     * Empty hooks from here on; subclasses override the ones they need.
     */
    public void onSessionDestroyed() {
    }

    public void onSessionEvent(String event, Bundle extras) {
    }

    public void onPlaybackStateChanged(PlaybackStateCompat state) {
    }

    public void onMetadataChanged(MediaMetadataCompat metadata) {
    }

    public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) {
    }

    public void onQueueTitleChanged(CharSequence title) {
    }

    public void onExtrasChanged(Bundle extras) {
    }

    public void onPlaybackInfoChanged(PlaybackInfo info) {
    }

    private static class FrameworkCallback implements MediaSessionHelper.SessionCallbackProxy {
        /**
         * Weak, so the proxy the framework holds does not keep the callback alive.
         */
        private final WeakReference<MediaSessionCallback> callbackRef;

        public FrameworkCallback(MediaSessionCallback callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onSessionEvent(String event, Bundle extras) {
            MediaSessionCallback sessionCallback = this.callbackRef.get();
            // Session events pass when no compat binder is set, or on API 23 and up even when one
            // is.
            if (sessionCallback != null && (sessionCallback.compatBridge == null || Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)) {
                sessionCallback.onSessionEvent(event, extras);
            }
        }

        @Override
        public void onSessionDestroyed() {
            MediaSessionCallback sessionCallback = this.callbackRef.get();
            if (sessionCallback != null) {
                sessionCallback.onSessionDestroyed();
            }
        }

        @Override
        public void onPlaybackStateChanged(Object state) {
            MediaSessionCallback sessionCallback = this.callbackRef.get();
            if (sessionCallback != null && sessionCallback.compatBridge == null) {
                // Converted with PlaybackStateCompat.fromPlaybackState, and skipped whenever
                // compatBridge is set.
                sessionCallback.onPlaybackStateChanged(PlaybackStateCompat.fromPlaybackState(state));
            }
        }

        @Override
        public void onMetadataChanged(Object metadata) {
            MediaSessionCallback sessionCallback = this.callbackRef.get();
            if (sessionCallback != null) {
                sessionCallback.onMetadataChanged(MediaMetadataCompat.fromMediaMetadata(metadata));
            }
        }

        @Override
        public void onQueueChanged(List<?> queue) {
            MediaSessionCallback sessionCallback = this.callbackRef.get();
            if (sessionCallback != null) {
                sessionCallback.onQueueChanged(MediaSessionCompat.QueueItem.fromQueueItemList(queue));
            }
        }

        @Override
        public void onQueueTitleChanged(CharSequence title) {
            MediaSessionCallback sessionCallback = this.callbackRef.get();
            if (sessionCallback != null) {
                sessionCallback.onQueueTitleChanged(title);
            }
        }

        @Override
        public void onExtrasChanged(Bundle extras) {
            MediaSessionCallback sessionCallback = this.callbackRef.get();
            if (sessionCallback != null) {
                sessionCallback.onExtrasChanged(extras);
            }
        }

        @Override
        public void onVolumeInfoChanged(int type, int stream, int control, int max, int index) {
            MediaSessionCallback sessionCallback = this.callbackRef.get();
            if (sessionCallback != null) {
                // The five volume integers become one PlaybackInfo in the order type, stream,
                // control, max, index.
                sessionCallback.onPlaybackInfoChanged(new PlaybackInfo(type, stream, control, max, index));
            }
        }
    }

    /**
     * Binder stub for the pre-API-21 path; incoming calls arrive on binder threads, so each method
     * only posts a numbered message, and nav lock changes are ignored.
     */
    public static class CompatCallback extends ControllerCallbackBinder.ControllerCallbackStub {
        private final WeakReference<MediaSessionCallback> callbackRef;

        public CompatCallback(MediaSessionCallback callback) {
            this.callbackRef = new WeakReference<>(callback);
        }

        @Override
        public void onEvent(String event, Bundle extras) throws RemoteException {
            MediaSessionCallback callback = this.callbackRef.get();
            if (callback != null) {
                callback.postMessage(1, event, extras);
            }
        }

        @Override
        public void onSessionDestroyed() throws RemoteException {
            MediaSessionCallback callback = this.callbackRef.get();
            if (callback != null) {
                callback.postMessage(8, null, null);
            }
        }

        @Override
        public void onPlaybackStateChanged(PlaybackStateCompat state) throws RemoteException {
            MediaSessionCallback callback = this.callbackRef.get();
            if (callback != null) {
                callback.postMessage(2, state, null);
            }
        }

        @Override
        public void onMetadataChanged(MediaMetadataCompat metadata) throws RemoteException {
            MediaSessionCallback callback = this.callbackRef.get();
            if (callback != null) {
                callback.postMessage(3, metadata, null);
            }
        }

        @Override
        public void onQueueChanged(List<MediaSessionCompat.QueueItem> queue) throws RemoteException {
            MediaSessionCallback callback = this.callbackRef.get();
            if (callback != null) {
                callback.postMessage(5, queue, null);
            }
        }

        @Override
        public void onQueueTitleChanged(CharSequence title) throws RemoteException {
            MediaSessionCallback callback = this.callbackRef.get();
            if (callback != null) {
                callback.postMessage(6, title, null);
            }
        }

        @Override
        public void onExtrasChanged(Bundle extras) throws RemoteException {
            MediaSessionCallback callback = this.callbackRef.get();
            if (callback != null) {
                callback.postMessage(7, extras, null);
            }
        }

        @Override
        public void onCaptioningEnabledChanged(boolean captioningEnabled) throws RemoteException {
            MediaSessionCallback callback = this.callbackRef.get();
            if (callback != null) {
                // Primitive values are boxed to Boolean or Integer to serve as the message object.
                callback.postMessage(11, captioningEnabled, null);
            }
        }

        @Override
        public void onNavLockedChanged(boolean navLocked) throws RemoteException {
        }

        @Override
        public void onVolumeInfoChanged(ParcelableVolumeInfo volumeInfo) throws RemoteException {
            MediaSessionCallback callback = this.callbackRef.get();
            if (callback != null) {
                // A null volume info is posted as a null PlaybackInfo rather than dropped.
                PlaybackInfo info = volumeInfo != null
                        ? new PlaybackInfo(volumeInfo.volumeType, volumeInfo.audioStream, volumeInfo.controlType, volumeInfo.maxVolume, volumeInfo.currentVolume)
                        : null;
                callback.postMessage(4, info, null);
            }
        }

        @Override
        public void onRepeatModeChanged(int repeatMode) throws RemoteException {
            MediaSessionCallback callback = this.callbackRef.get();
            if (callback != null) {
                callback.postMessage(12, repeatMode, null);
            }
        }

        @Override
        public void onShuffleModeChanged(int shuffleMode) throws RemoteException {
            MediaSessionCallback callback = this.callbackRef.get();
            if (callback != null) {
                callback.postMessage(9, shuffleMode, null);
            }
        }

        @Override
        public void onSessionReady() throws RemoteException {
            MediaSessionCallback callback = this.callbackRef.get();
            if (callback != null) {
                callback.postMessage(13, null, null);
            }
        }
    }

    private class CallbackHandler extends Handler {
    }
}
