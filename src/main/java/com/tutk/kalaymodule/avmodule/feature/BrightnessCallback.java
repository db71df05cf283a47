package com.tutk.kalaymodule.avmodule.feature;

/**
 * Result of Brightness.queryBrightness: a level from 1 to 5.
 */
public interface BrightnessCallback {

    void getBrightness(int requestId, int errorCode, int brightness);
}
