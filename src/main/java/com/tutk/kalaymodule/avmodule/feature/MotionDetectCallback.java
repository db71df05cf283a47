package com.tutk.kalaymodule.avmodule.feature;

/**
 * Result of MotionDetect.querySens: a sensitivity from 0 to 100.
 */
public interface MotionDetectCallback {

    void getSens(int channel, int errorCode, int sensitivity);
}
