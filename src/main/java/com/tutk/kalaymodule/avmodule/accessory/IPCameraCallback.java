package com.tutk.kalaymodule.avmodule.accessory;

/**
 * Connection status of an IPCamera: 1 connected, 2 wrong password, 3 unknown device, 4 failed,
 * 5 connecting.
 */
public interface IPCameraCallback {

    void onConnectionStatusChanged(IPCamera ipCamera, int status);
}
