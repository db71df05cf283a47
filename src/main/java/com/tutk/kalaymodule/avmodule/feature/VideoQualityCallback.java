package com.tutk.kalaymodule.avmodule.feature;

/**
 * Result of VideoQuality.queryQuality: a level from 1 to 5.
 */
public interface VideoQualityCallback {

    void getQuality(int channel, int errorCode, int quality);
}
