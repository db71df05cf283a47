/*
 * Groups cloud event access for one IPCamera: an event list built at construction and a Playback
 * of type 2 built once the base service reports the camera ready. Connection status changes from
 * the base class are forwarded on a new thread to whichever CloudEventsCallback is registered when
 * that thread runs. getPlayback returns null until getCameraReady has run.
 */
package com.tutk.kalaymodule.avmodule.service;

import com.tutk.kalaymodule.avmodule.accessory.IPCamera;
import com.tutk.kalaymodule.avmodule.basis.CloudCameraService;
import com.tutk.kalaymodule.avmodule.feature.CloudEventsList;
import com.tutk.kalaymodule.avmodule.feature.Playback;

import java.lang.ref.WeakReference;

public class CloudEvents extends CloudCameraService {
    public IPCamera camera = null;
    public final int playbackType = 2;
    public Playback playback = null;
    public CloudEventsList cloudEventsList = null;

    public CloudEventsCallback callback = null;

    public CloudEvents(IPCamera camera) {
        super("CloudEvents");

        WeakReference<IPCamera> weakCamera = new WeakReference<>(camera);
        this.camera = weakCamera.get();

        cloudEventsList = new CloudEventsList(camera);
    }

    public static CloudEventsCallback callbackOf(CloudEvents self) {
        return self.callback;
    }

    @Override
    public void getCameraReady() {
        // Uses the mCamera inherited from CloudCameraService, and each call replaces any earlier
        // Playback.
        playback = new Playback(this.camera, mCamera, playbackType);
    }

    @Override
    public void getConnectionChanged(final int cloudConnectionStatus) {
        notifyCloudConnectionStatus(cloudConnectionStatus);
    }

    public CloudEventsList getCloudEventsList() {
        return this.cloudEventsList;
    }

    public Playback getPlayback() {
        return this.playback;
    }

    public void setCloudEventsCallback(CloudEventsCallback callback) {
        this.callback = callback;
    }

    private void notifyCloudConnectionStatus(final int cloudConnectionStatus) {
        // Each status change starts its own thread, so the callback runs off the caller's thread
        // and the order of rapid changes is not guaranteed. The callback is read inside the
        // thread, and a null callback drops the status.
        new Thread(new Runnable() {
            @Override
            public void run() {
                CloudEventsCallback cb = CloudEvents.callbackOf(CloudEvents.this);
                if (cb != null)
                    cb.onCloudConnectionStatusChanged(cloudConnectionStatus);
            }
        }).start();
    }

}
