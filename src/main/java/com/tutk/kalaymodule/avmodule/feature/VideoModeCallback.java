/*
 * Delivers one channel's video mode, or an error code, to the caller.
 */
package com.tutk.kalaymodule.avmodule.feature;

/**
 * Result of VideoMode.queryVideoMode.
 */
public interface VideoModeCallback {

    void getVideoMode(int channel, int errorCode, int mode);
}
