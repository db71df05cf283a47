package com.tutk.kalaymodule.avmodule.feature;

import android.graphics.Bitmap;

import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.object.VideoInfo;

/**
 * Callback interface.
 * */
public interface DisplayMonitorCallback {

    /**Frame data.(Bitmap)**/
    void getFrameData(AVDelegate avDelegate, int channel, Bitmap frame);

    /**Video information**/
    void getVideoInfo(AVDelegate avDelegate, int channel, VideoInfo videoInfo, boolean hwUnavailable);

    /**Monitor has ready.**/
    void monitorHasReady(AVDelegate avDelegate, int channel);

    /**Recording process information.**/
    void getRecordingStatus(AVDelegate avDelegate, int channel, int recordingStatus);

    /**Snapshot process information.**/
    void getSnapshotStatus(AVDelegate avDelegate, int channel, int snapshotStatus);
}
