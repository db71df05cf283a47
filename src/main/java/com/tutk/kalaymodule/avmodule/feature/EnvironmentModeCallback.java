/*
 * Delivers one channel's environment mode, or an error code, to the caller.
 */
package com.tutk.kalaymodule.avmodule.feature;

/**
 * Result of EnvironmentMode.queryEnvMode.
 */
public interface EnvironmentModeCallback {

    void getEnvMode(int channel, int errorCode, int mode);
}
