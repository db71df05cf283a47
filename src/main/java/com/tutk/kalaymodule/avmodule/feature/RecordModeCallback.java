package com.tutk.kalaymodule.avmodule.feature;

/**
 * Result of RecordMode.queryRecMode: 0 off, 1 full time, 2 alarm, 3 manual.
 */
public interface RecordModeCallback {

    void getRecMode(int channel, int errorCode, int mode);
}
