/*
 * Starts and stops sending video from this device to a camera channel through a FacingScreenView,
 * with one view per channel kept in views. startSend validates its arguments, records the view for
 * the channel, then attaches and starts the view on a background thread. It reports 0 without
 * waiting for that thread. The start and stop background jobs both lock the FacingMonitor
 * instance, so on one instance they run one at a time.
 */
package com.tutk.kalaymodule.avmodule.feature;

import android.content.Context;

import com.tutk.IOTC.Camera;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.error.ErrorsCallback;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class FacingMonitor extends Feature {

    public Camera camera = null;
    public AVDelegate delegate = null;
    /**
     * Holds the view each channel currently owns; a later startSend on the same channel replaces
     * the entry.
     */
    public Map<Integer, FacingScreenView> views = Collections.synchronizedMap(new HashMap<Integer, FacingScreenView>());

    public FacingMonitor(AVDelegate delegate, Camera camera) {
        super("FacingMonitor");
        this.camera = new WeakReference<Camera>(camera).get();
        this.delegate = new WeakReference<AVDelegate>(delegate).get();
    }

    public void startSend(final int channel, Context context, FacingScreenView _surfaceView, final int requestId, final ErrorsCallback _callback) {
        if (context == null) {
            postError(requestId, _callback, -10001);
            return;
        }
        if (_surfaceView == null) {
            postError(requestId, _callback, -10027);
            return;
        }
        if (!delegate.checkChannel(channel)) {
            postError(requestId, _callback, -30010);
            return;
        }
        if (!camera.isConnected(channel)) {
            postError(requestId, _callback, -30007);
            return;
        }
        final FacingScreenView surfaceView = new WeakReference<FacingScreenView>(_surfaceView).get();
        views.put(channel, surfaceView);
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (FacingMonitor.this) {
                    // If another startSend or a stopSend replaced or removed this view before the
                    // thread ran, the stale view is not started.
                    if (views.get(channel) != surfaceView) {
                        return;
                    }
                    surfaceView.attachCamera(camera);
                    surfaceView.startSendVideo();
                }
            }
        }).start();
        // Success is posted as soon as the thread is launched, before the view has attached or
        // started sending.
        postError(requestId, _callback, 0);

    }

    /**
     * Clears the camera listener and stops showing the channel before stopping and releasing the
     * view, then drops it from the map. A channel without a view gets only the camera calls.
     */
    public void stopSend(final int channel) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (FacingMonitor.this) {
                    camera.SetCameraListener(null);
                    camera.stopShow(channel);
                    if (views.get(channel) != null) {
                        views.get(channel).stopSendVideo();
                        views.get(channel).release();
                    }
                    views.remove(channel);
                }
            }
        }).start();
    }

    private void postError(final int requestId, final ErrorsCallback errorsCallback, final int code) {
        final ErrorsCallback callback = errorsCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.getErrors(requestId, code);
                }
            }
        }).start();
    }
}
