/*
 * Switches audio listening on a camera channel on and off and mutes it, using the camera's
 * listening and recording maps. start checks the channel, the connection and bit value 1 of the
 * service type, then marks the channel as listening. stop clears that mark. While the channel is
 * recording, stop calls startListening with false instead of stopListening.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.IOTC.Camera;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.error.ErrorsCallback;

import java.lang.ref.WeakReference;

public class Listen extends Feature {

    /**
     * Listening is supported only while the bit with value 1 in the service type is clear.
     */
    public final int serviceFlag = 1;
    public Camera camera = null;
    public AVDelegate delegate = null;
    
    public Listen(AVDelegate delegate, Camera camera) {
        super("Listen");
        this.camera = new WeakReference<Camera>(camera).get();
        this.delegate = new WeakReference<AVDelegate>(delegate).get();
    }

    public boolean getSupported(int avChannel) {
        long info = camera.getChannelServiceType(avChannel);
        return (info & serviceFlag) == 0;
    }

    /**
     * Applied directly, with no channel or connection check.
     */
    public void setMute(int channel, boolean mute) {
        camera.setListeningMute(channel, mute);
    }
    public void start(final int channel, final int requestId, final ErrorsCallback callback) {
        if (!delegate.checkChannel(channel)) {
            postError(requestId, callback, -30010);
        } else {
            if (!camera.isConnected(channel)) {
                postError(requestId, callback, -30007);
            } else {
                long info = camera.getChannelServiceType(channel);
                if ((info & serviceFlag) != 0) {
                    postError(requestId, callback, -30009);
                } else {
                    // Records the channel as listening in the camera's map; stop sets this entry
                    // back to false.
                    camera.mListeningMap.put(channel,true);
                    camera.startListening(channel, true);
                    postError(requestId, callback, 0);
                }
            }

        }
    }

    public void stop(int channel) {
        camera.mListeningMap.put(channel, false);
        // A null entry counts as not recording. While the recording map holds true for the
        // channel, startListening(channel, false) is called instead of stopListening.
        if (camera.mRecordingMap.get(channel) != null && camera.mRecordingMap.get(channel) == true) {
            camera.startListening(channel, false);
        } else {
            camera.stopListening(channel);
        }
    }

    /**
     * Every result, including success 0, is posted on a new thread; a null callback makes the post
     * do nothing.
     */
    private void postError(final int requestId, final ErrorsCallback errorsCallback, final int code) {
        final ErrorsCallback callback = errorsCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.getErrors(requestId, code);
                }
            }
        }).start();
    }
}
