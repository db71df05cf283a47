/*
 * Reads, sets and probes a device's contrast level on one channel through IOTC control messages.
 * Each public call validates its input, then the delegate's channel check, then the camera
 * connection. Calls that expect a reply register a ClientIOTCListener before sending, so the reply
 * is caught even if it comes back at once. The listener drops replies from other cameras or of
 * other types, reports once, and removes itself from the camera. Results go to ErrorsCallback or
 * ContrastCallback on a new thread, and the 1 to 5 scale is reversed on the device, so reads and
 * writes both invert it.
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

public class Contrast extends Feature{

    /**
     * Caller-facing contrast scale; DEF_CONTRAST_ERR is reported only together with a non-zero
     * error code from queryContrast.
     */
    public final static int DEF_CONTRAST_ERR              = -1;
    public final static int DEF_CONTRAST_MIN              = 1;
    public final static int DEF_CONTRAST_LOW              = 2;
    public final static int DEF_CONTRAST_MID              = 3;
    public final static int DEF_CONTRAST_HIGH             = 4;
    public final static int DEF_CONTRAST_MAX              = 5;

    public final int defaultLevel = DEF_CONTRAST_MIN;
    public final int defaultValue = 0;

    /**
     * Camera shared by all requests for registration, connection checks and sending; listeners
     * compare each reply's camera against it through getCamera.
     */
    public Camera camera = null;
    public AVDelegate delegate = null;

    public Contrast(AVDelegate delegate, Camera camera) {
        super("Contrast");
        this.camera = new WeakReference<>(camera).get();
        this.delegate = new WeakReference<>(delegate).get();
    }

    /**
     * Asks whether the device supports message type 1544. Reports 0 if it does and -30009 if not.
     * Reports -30010 if the delegate rejects the channel, and -30007 if the channel is not
     * connected.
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

            @Override
            public void receiveChannelInfo(Camera camera, int avChnIndex, int resultCode) {

            }

            @Override
            public void receiveIOCtrlData(Camera camera, int avChnIndex, int avIOCtrlMsgType, byte[] data) {

                // Replies for every registered listener arrive through the same callback path, so
                // replies from other cameras are ignored here.
                if (!camera.equals(getCamera(Contrast.this))) {
                    return;
                }

                // check-support response
                if (avIOCtrlMsgType != 813) {
                    return;
                }

                // The channel is read as a 32-bit value at offset 0 and the probed type at offset
                // 4, while the verdict is the single byte at offset 8, where only the value 1
                // means supported.
                int channelResp = int32_t.toInteger(data, 0);
                int msgKind     = int32_t.toInteger(data, 4);
                int errorCode   = data[8];

                // Other pending probes on the same camera receive the same 813 replies, so a reply
                // for another type or channel is skipped and the listener stays registered.
                if (msgKind == 1544 && channelResp == channel) {

                    if (errorCode == 1) {
                        notifyError(Contrast.this, requestId, listener, 0);
                    }
                    else {
                        notifyError(Contrast.this, requestId, listener, -30009);
                    }
                    // Removal happens only after a matching reply; without one, the listener
                    // remains on the camera.
                    getCamera(Contrast.this).unregisterClientIOTCListener(this);
                }
            }
            @Override public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {}
        });

        byte[] content = AVIOCTRLDEFs.SMsgAVIoctrlCheckSupportMessageTypeReq.parseContent(channel, 1544);
        this.camera.sendIOCtrl(0, 812, content);
    }

    /**
     * Reports the current level on the 1 to 5 scale with code 0. If the channel or connection
     * check fails, it reports DEF_CONTRAST_ERR with -30010 or -30007. The first callback argument
     * is the channel.
     */
    public void queryContrast(final int channel, final ContrastCallback listener) {

        if (!this.delegate.checkChannel(channel)) {
            postContrast(channel, listener, -30010, DEF_CONTRAST_ERR);
            return;
        }

        if (!this.camera.isConnected(channel)) {
            postContrast(channel, listener, -30007, DEF_CONTRAST_ERR);
            return;
        }

        this.camera.registerClientIOTCListener(new ClientIOTCListener() {
            
            @Override public void receiveSessionInfo(Camera camera, int resultCode){}

            @Override
            public void receiveChannelInfo(Camera camera, int avChnIndex, int resultCode){}

            @Override
            public void receiveIOCtrlData(Camera camera, int avChnIndex, int avIOCtrlMsgType, byte[] data){

                if (!camera.equals(getCamera(Contrast.this))) {
                    return;
                }

                // get-contrast response
                if (avIOCtrlMsgType != 1543) {
                    return;
                }

                int channelResp = int32_t.toInteger(data, 0);
                // The level is a single signed byte following the 32-bit channel.
                byte Contrast = data[4];

                if (channelResp == channel) {

                    // device levels run in reverse order; unknown values map to the maximum
                    int result = DEF_CONTRAST_MAX;
                    // Device value 1 becomes DEF_CONTRAST_MAX (5) and 4 becomes DEF_CONTRAST_LOW
                    // (2). Any value outside 1 to 5 keeps the initial DEF_CONTRAST_MAX and is
                    // still reported with code 0.
                    switch (Contrast) {
                        case 1:
                            result = DEF_CONTRAST_MAX;
                            break;

                        case 3:
                            result = DEF_CONTRAST_MID;
                            break;

                        case 5:
                            result = DEF_CONTRAST_MIN;
                            break;

                        case 2:
                            result = DEF_CONTRAST_HIGH;
                            break;

                        case 4:
                            result = DEF_CONTRAST_LOW;
                            break;
                        default:
                            break;
                    }
                    notifyContrast(Contrast.this, channel, listener, 0, result);
                    getCamera(Contrast.this).unregisterClientIOTCListener(this);
                }
            }
            @Override public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {}
        });

        byte[] content = AVIOCTRLDEFs.SMsgAVIoctrlGetContrastReq.parseContent(channel);
        this.camera.sendIOCtrl(0, 1542, content);
    }

    /**
     * Rejects levels outside 1 to 5 with -10022 before any channel or connection check. A device
     * reply is reported as 0 when accepted and -40009 otherwise.
     */
    public void setContrast(final int channel, final int Contrast, final int requestId, ErrorsCallback listener) {

        if ((Contrast > DEF_CONTRAST_MAX) || (Contrast < DEF_CONTRAST_MIN)) {
            postError(requestId, listener, -10022);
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

        this.camera.registerClientIOTCListener(new ClientIOTCListener() {

            @Override public void receiveSessionInfo(Camera camera, int resultCode) {}

            @Override public void receiveChannelInfo(Camera camera, int avChnIndex, int resultCode){}

            @Override
            public void receiveIOCtrlData(Camera camera, int avChnIndex, int avIOCtrlMsgType, byte[] data){

                if (!camera.equals(getCamera(Contrast.this))) {
                    return;
                }

                // set-contrast response
                if (avIOCtrlMsgType != 1545) {
                    return;
                }

                // There is no channel filter on this reply, so the first 1545 reply from this
                // camera settles the request; a 32-bit zero at offset 0 means accepted.
                if (int32_t.toInteger(data, 0) == 0) {
                    notifyError(Contrast.this, requestId, listener, 0);
                }
                else {
                    notifyError(Contrast.this, requestId, listener, -40009);
                }
                getCamera(Contrast.this).unregisterClientIOTCListener(this);
            }
            @Override public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {}
        });

        // device levels run in reverse order
        int args = Contrast;
        // Inverts the level so that queryContrast reads back what was set. For example,
        // DEF_CONTRAST_HIGH (4) goes out as 2 and DEF_CONTRAST_MID (3) goes out unchanged; the
        // earlier range check ensures one case always applies.
        switch (Contrast) {
            case DEF_CONTRAST_MAX:
                args = DEF_CONTRAST_MIN;
                break;

            case DEF_CONTRAST_MIN:
                args = DEF_CONTRAST_MAX;
                break;

            case DEF_CONTRAST_HIGH:
                args = DEF_CONTRAST_LOW;
                break;

            case DEF_CONTRAST_LOW:
                args = DEF_CONTRAST_HIGH;
                break;

            case DEF_CONTRAST_MID:
                args = DEF_CONTRAST_MID;
                break;
        }

        // Casting to byte is exact here because args stays within 1 to 5.
        byte[] content = AVIOCTRLDEFs.SMsgAVIoctrSetContrastReq.parseContent(channel, (byte) args);
        this.camera.sendIOCtrl(0, 1544, content);
    }

    //FOR CALLBACK:
    private void postError(final int requestId, final ErrorsCallback listener, final int errorCode) {
        // Each result gets its own new thread, so the listener never runs on the posting thread
        // and separate results can arrive out of order. A null listener means nothing is reported.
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
     * Same delivery rules as postError, adding the contrast level to the callback.
     */
    private void postContrast(final int requestId, final ContrastCallback listener, final int errorCode, final int contrast) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.getContrast(requestId, errorCode, contrast);
                }
            }
        }).start();
    }

    /**
     * Static bridges used by the anonymous listeners; the camera field is read at reply time, so
     * the current value is what gets matched.
     */
    public static Camera getCamera(Contrast _this) {
        return _this.camera;
    }

    public static void notifyError(Contrast _this, final int requestId, final ErrorsCallback listener, final int errorCode) {
        _this.postError(requestId, listener, errorCode);
    }

    public static void notifyContrast(Contrast _this, final int requestId, final ContrastCallback listener, final int errorCode, final int contrast) {
        _this.postContrast(requestId, listener, errorCode, contrast);
    }
}
