package com.tutk.kalaymodule.avmodule.feature;

/**
 * Result of Contrast.queryContrast: a level from 1 to 5.
 */
public interface ContrastCallback {

    void getContrast(int requestId, int errorCode, int contrast);
}
