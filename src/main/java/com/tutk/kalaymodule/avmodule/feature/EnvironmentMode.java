/*
 * Reads and changes a camera channel's environment mode through IO control messages and reports
 * each result asynchronously. Each request checks, in order, the channel through the delegate, the
 * channel's connection, and bit 0x400 of the channel's service type, and posts a fixed error code
 * on the first check that fails. When all checks pass, it registers a one-shot listener on the
 * camera and then sends the request. The listener reports the result and unregisters itself once a
 * response for the same channel arrives. Every result reaches the caller on a new thread through
 * postEnvMode or postError.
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

public class EnvironmentMode extends Feature {

    /**
     * Mode values 0 to 3; setEnvMode accepts only this range.
     */
    public static final int DEF_ENV_INDOOR_50HZ = 0x00;
    public static final int DEF_ENV_INDOOR_60HZ = 0x01;
    public static final int DEF_ENV_OUTDOOR = 0x02;
    public static final int DEF_ENV_NIGHT = 0x03;

    /**
     * Posted as the mode on every query path that fails before a device response.
     */
    public static final int DEF_ENV_ERR = -1;

    /**
     * A channel supports this feature when this bit of its service type is clear, so the masked
     * value equals defaultFlag (0). For example, a service type of 0x401 masks to 0x400 and is
     * unsupported.
     */
    public final int serviceFlag = 0x400;
    public final int defaultFlag = 0x00;
    public Camera camera = null;
    public AVDelegate delegate = null;

    public EnvironmentMode(AVDelegate delegate, Camera camera) {
        super("EnvironmentMode");
        this.camera = new WeakReference<Camera>(camera).get();
        this.delegate = new WeakReference<AVDelegate>(delegate).get();
    }

    public boolean getSupported(int avChannel) {
        long info = camera.getChannelServiceType(avChannel);
        return (info & serviceFlag) == defaultFlag;
    }
    /**
     * The checks run in a fixed order, so a channel that fails several of them reports only the
     * first code: -30010, then -30007, then -30009. No failing path registers a listener.
     */
    public void queryEnvMode(final int channel, final EnvironmentModeCallback callback) {
        if (!delegate.checkChannel(channel)) {
            postEnvMode(channel, callback, -30010, DEF_ENV_ERR);
            return;
        }
        if (!camera.isConnected(channel)) {
            postEnvMode(channel, callback, -30007, DEF_ENV_ERR);
            return;
        }
        long info = camera.getChannelServiceType(channel);
        if ((info & serviceFlag) != defaultFlag) {
            postEnvMode(channel, callback, -30009, DEF_ENV_ERR);
            return;
        }
        // The listener is registered before the request is sent, so an early response is still
        // seen. Only a matching response unregisters it, and there is no timeout.
        camera.registerClientIOTCListener(new ClientIOTCListener() {
            @Override
            public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

            }

            @Override
            public void receiveSessionInfo(Camera camera, int resultCode) {

            }

            @Override
            public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
                // Callbacks for any other camera are ignored.
                if (camera.equals(EnvironmentMode.this.camera)) {
                    switch (avIOCtrlMsgType) {
                        // get environment response
                        case 867:
                            // A response needs at least 5 bytes: a 4-byte channel number at offset
                            // 0 and the mode byte at offset 4. Shorter data is dropped and the
                            // listener keeps waiting.
                            if (data == null || data.length < 5) {
                                break;
                            }
                            int respChannel = int32_t.toInteger(data, 0);
                            byte mode = data[4];
                            // A response for another channel is ignored, so queries on different
                            // channels each wait for their own answer.
                            if (respChannel == channel) {
                                postEnvMode(channel, callback, 0, mode);
                                EnvironmentMode.this.camera.unregisterClientIOTCListener(this);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onTwoWayHandShakingStatus(int resultCode, int status) throws InterruptedException {

            }
        });

        // The request always goes out on IO control channel 0; the target channel travels inside
        // the payload.
        camera.sendIOCtrl(0, 866, AVIOCTRLDEFs.SMsgAVIoctrlGetEnvironmentReq.parseContent(channel));

    }

    /**
     * The requestId is echoed back through ErrorsCallback.getErrors with a code. The code is 0
     * when the device accepts the mode, -40005 when the device returns a nonzero result, or one of
     * the validation codes.
     */
    public void setEnvMode(final int channel, int _mode, final int requestId, final ErrorsCallback callback) {
        // The mode is checked before any channel check, so mode 4 on an invalid channel reports
        // -10017, not -30010.
        if (_mode < 0 || _mode > 3) {
            postError(requestId, callback, -10017);
            return;
        }
        if (!delegate.checkChannel(channel)) {
            postError(requestId, callback, -30010);
            return;
        }
        if (!camera.isConnected(channel)) {
            postError(requestId, callback, -30007);
            return;
        }
        long info = camera.getChannelServiceType(channel);
        if ((info & serviceFlag) != defaultFlag) {
            postError(requestId, callback, -30009);
            return;
        }
        // The range check above limits the value to 0..3, so the byte cast leaves it unchanged.
        final byte mode = (byte) _mode;
        camera.registerClientIOTCListener(new ClientIOTCListener() {
            @Override
            public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

            }

            @Override
            public void receiveSessionInfo(Camera camera, int resultCode) {

            }

            @Override
            public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
                if (camera.equals(EnvironmentMode.this.camera)) {
                    switch (avIOCtrlMsgType) {
                        // set environment response
                        case 865:
                            // Like the query response, a set response needs 5 bytes: the channel
                            // at offset 0 and the result byte at offset 4.
                            if (data == null || data.length < 5) {
                                break;
                            }
                            int respChannel = int32_t.toInteger(data, 0);
                            byte result = data[4];
                            if (respChannel == channel) {
                                // Only a result byte of 0 counts as success; any other value maps
                                // to -40005.
                                if (result == 0x00) {
                                    postError(requestId, callback, 0);
                                } else {
                                    postError(requestId, callback, -40005);
                                }
                                EnvironmentMode.this.camera.unregisterClientIOTCListener(this);
                            }
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onTwoWayHandShakingStatus(int resultCode, int status) throws InterruptedException {

            }
        });

        camera.sendIOCtrl(0, 864, AVIOCTRLDEFs.SMsgAVIoctrlSetEnvironmentReq.parseContent(channel, mode));

    }

    /**
     * Each post starts its own thread, so callbacks can arrive on any thread and in any order.
     * With a null callback the thread does nothing.
     */
    private void postError(final int requestId, final ErrorsCallback errorsCallback, final int errCode) {
        final ErrorsCallback callback = errorsCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.getErrors(requestId, errCode);
                }
            }
        }).start();
    }
    /**
     * Works like postError but for query results. errCode 0 comes with the device's mode byte, and
     * every error path passes DEF_ENV_ERR.
     */
    private void postEnvMode(final int channel, final EnvironmentModeCallback __callback, final int errCode, final int mode) {
        final EnvironmentModeCallback callback = __callback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.getEnvMode(channel, errCode, mode);
                }
            }
        }).start();
    }
}
