/*
 * Starts and stops a device's cruise movement on one channel, and probes whether the device
 * supports it. Each call checks its arguments, the delegate's channel check and the camera
 * connection, and reports failures through ErrorsCallback on a new thread. Only the support probe
 * waits for a device reply, via a one-shot listener registered before the request is sent. Start
 * and stop report success as soon as their message has been sent.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.error.ErrorsCallback;

import java.lang.ref.WeakReference;

public class Cruise extends Feature {

    /**
     * Only these two values pass the mode check in start; the chosen value is sent to the device
     * as a single byte.
     */
    public final static int DEF_MODE_VERTICAL = 0;
    public final static int DEF_MODE_HORIZONTAL = 1;

    public final int defaultMode = DEF_MODE_HORIZONTAL;

    public Camera camera = null;
    public AVDelegate delegate = null;

    public Cruise(AVDelegate delegate, Camera camera) {
        super("Cruise");
        this.camera = new WeakReference<>(camera).get();
        this.delegate = new WeakReference<>(delegate).get();
    }

    /**
     * Probes message type 1536, the same type start sends. Reports 0 when the result byte at
     * offset 8 is 1 and -30009 otherwise; the listener stays registered until a reply matches both
     * type and channel.
     */
    @Override
    public void getSupported(final int channel, final int requestId, ErrorsCallback listener) {

        if (!this.delegate.checkChannel(channel)) {
            postError(requestId, listener, -30010);
            return;
        }

        if (!this.camera.isConnected(channel)) {
            postError(requestId, listener, -30007);
            return;
        }

        this.camera.registerClientIOTCListener(new ClientIOTCListener() {

            @Override public void receiveSessionInfo(Camera camera, int resultCode) {}

            @Override public void receiveChannelInfo(Camera camera, int avChnIndex, int resultCode){}

            @Override
            public void receiveIOCtrlData(Camera camera, int avChnIndex, int avIOCtrlMsgType, byte[] data){

                if (!camera.equals(getCamera(Cruise.this))) {
                    return;
                }

                // check-support response
                if (avIOCtrlMsgType != 813) {
                    return;
                }

                int channelResp = int32_t.toInteger(data, 0);
                int msgKind     = int32_t.toInteger(data, 4);
                int errorCode   = data[8];

                if (msgKind == 1536 && channelResp == channel) {

                    if (errorCode == 1) {
                        notifyError(Cruise.this, requestId, listener, 0);
                    }
                    else {
                        notifyError(Cruise.this, requestId, listener, -30009);
                    }
                    getCamera(Cruise.this).unregisterClientIOTCListener(this);
                }
            }
            @Override public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {}
        });

        byte[] content = AVIOCTRLDEFs.SMsgAVIoctrlCheckSupportMessageTypeReq.parseContent(channel, 1536);
        this.camera.sendIOCtrl(0, 812, content);
    }

    /**
     * An unknown mode reports -10020 before the channel and connection checks run.
     */
    public void start(final int channel, final int mode, final int requestId, ErrorsCallback listener) {

        if (mode != DEF_MODE_HORIZONTAL && mode != DEF_MODE_VERTICAL) {
            postError(requestId, listener, -10020);
            return;
        }

        if (!this.delegate.checkChannel(channel)) {
            postError(requestId, listener, -30010);
            return;
        }

        if (!this.camera.isConnected(channel)) {
            postError(requestId, listener, -30007);
            return;
        }

        byte[] content = AVIOCTRLDEFs.SMsgAVIoctrlCruiseStart.parseContent(channel, (byte) mode);
        this.camera.sendIOCtrl(0, 1536, content);

        // Code 0 is posted right after sending, with no listener registered, so it confirms only
        // that the request went out, not that the device accepted it.
        this.postError(requestId, listener, 0);
    }

    /**
     * Sends message type 1537 on the channel and then reports 0 right away; only the channel and
     * connection checks can produce an error.
     */
    public void stop(final int channel, final int requestId, ErrorsCallback listener) {

        if (!this.delegate.checkChannel(channel)) {
            postError(requestId, listener, -30010);
            return;
        }

        if (!this.camera.isConnected(channel)) {
            postError(requestId, listener, -30007);
            return;
        }

        byte[] content = AVIOCTRLDEFs.SMsgAVIoctrlCruiseStop.parseContent(channel);
        this.camera.sendIOCtrl(0, 1537, content);

        this.postError(requestId, listener, 0);
    }

    //FOR CALLBACK:
    private void postError(final int requestId, final ErrorsCallback listener, final int errorCode) {
        // Results run on a new thread, so they never run on the caller's thread and can arrive in
        // any order; a null listener drops them.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getErrors(requestId, errorCode);
                }
            }
        }).start();
    }

    /**
     * Lets the support probe's anonymous listener read the current camera field and post results
     * through this instance.
     */
    public static Camera getCamera(Cruise _this) {
        return _this.camera;
    }

    public static void notifyError(Cruise _this, final int requestId, final ErrorsCallback listener, final int errorCode) {
        _this.postError(requestId, listener, errorCode);
    }

}
