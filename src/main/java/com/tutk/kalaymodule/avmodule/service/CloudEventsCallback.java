package com.tutk.kalaymodule.avmodule.service;

/**
 * Connection status of the cloud camera, with the same values as IPCameraCallback.
 */
public interface CloudEventsCallback {

    void onCloudConnectionStatusChanged(int status);
}
