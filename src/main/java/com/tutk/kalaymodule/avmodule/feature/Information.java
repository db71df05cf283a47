/*
 * Fetches device information for the camera through channel 0: version and vendor strings, an IP
 * address, and the width and height fields. queryInfo checks the connection and bit 0x4000 of the
 * service type, then registers a listener for this call, arms a 20 s timer and sends the request.
 * Whichever comes first, a valid response or the timeout, posts the result and unregisters the
 * listener. Results reach InformationCallback on a new thread.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class Information extends Feature {
    public final int timeoutSeconds = 20;
    public static final int DEF_INFO_ERR = -1;

    /**
     * Tested in channel 0's service type; the feature is supported only when this bit is clear.
     */
    public final int serviceFlag = 0x4000;
    public Camera camera = null;
    public AVDelegate delegate = null;

    public Information(AVDelegate delegate, Camera camera) {
        super("Information");
        this.camera = new WeakReference<Camera>(camera).get();
        this.delegate = new WeakReference<AVDelegate>(delegate).get();
    }

    public boolean getSupported() {
        long info = camera.getChannelServiceType(0);
        return (info & serviceFlag) == 0;
    }
    /**
     * Holds the timer of the most recent query. Only the validation failure paths cancel through
     * this field; the response and timeout paths use their own queryTimer.
     */
    public Timer timer;

    public void queryInfo(final InformationCallback callback) {
        if (!camera.isConnected(0)) {
            if (timer != null) {
                timer.cancel();
            }
            postInfo(callback, -30007, "", "", "", DEF_INFO_ERR, DEF_INFO_ERR);
            return;
        }
        long info = camera.getChannelServiceType(0);
        if ((info & serviceFlag) != 0) {
            if (timer != null) {
                timer.cancel();
            }
            postInfo(callback, -30009, "", "", "", DEF_INFO_ERR, DEF_INFO_ERR);
            return;
        }
        // Each call gets its own timer and listener, captured as queryTimer, so a response cancels
        // only the timer of the call that registered it.
        final Timer queryTimer = new Timer();
        timer = queryTimer;
        final ClientIOTCListener listener = new ClientIOTCListener() {
            @Override
            public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {

            }

            @Override
            public void receiveSessionInfo(Camera camera, int resultCode) {

            }

            @Override
            public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data) {
                if (camera.equals(Information.this.camera)) {
                    switch (avIOCtrlMsgType) {
                        // device info response
                        case 817:
                            // The response needs 48 bytes: version at 0..15, vendor at 16..31, the
                            // IP at 32, then int fields at 40 and 44.
                            if (data == null || data.length < 48) {
                                break;
                            }
                            byte[] version = new byte[16];
                            byte[] vendor = new byte[16];
                            System.arraycopy(data, 0, version, 0, 16);
                            System.arraycopy(data, 16, vendor, 0, 16);
                            String verStr = bytesToString(version);
                            String vendorStr = bytesToString(vendor);
                            int intIP = int32_t.toInteger(data, 32);
                            // Offset 44 is passed on as width and offset 40 as height.
                            int width = int32_t.toInteger(data, 44);
                            int height = int32_t.toInteger(data, 40);
                            String ipStr = intToIpString(intIP);
                            // Cancelling before posting keeps the timeout task from also posting
                            // -40017 after this success.
                            queryTimer.cancel();
                            postInfo(callback, 0, verStr, ipStr, vendorStr, width, height);
                            Information.this.camera.unregisterClientIOTCListener(this);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onTwoWayHandShakingStatus(int resultCode, int status) throws InterruptedException {

            }
        };
        camera.registerClientIOTCListener(listener);

        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                camera.unregisterClientIOTCListener(listener);
                queryTimer.cancel();
                postInfo(callback, -40017, "", "", "", DEF_INFO_ERR, DEF_INFO_ERR);
            }
        };
        // The timeout is 20 * 1000 = 20 000 ms. On expiry -40017 is posted and the listener is
        // unregistered.
        queryTimer.schedule(task, timeoutSeconds * 1000);
        camera.sendIOCtrl(0, 816, AVIOCTRLDEFs.SMsgAVIoctrlDeviceInfoReq.parseContent());

    }
    private void postInfo(final InformationCallback informationCallback, final int code, final String version, final String ipAddress, final String vendor, final int width, final int height) {
        final InformationCallback callback = informationCallback;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.getInfo(code, version, ipAddress, vendor, width, height);
                }
            }
        }).start();
    }
    /**
     * Reads up to the first zero byte, or the whole array if it has none, and appends one char per
     * byte.
     */
    private String bytesToString(byte[] src) {
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < src.length; i++) {
            if (src[i] == 0) {
                break;
            } else {
                char tmp = (char) src[i];
                builder.append(tmp);
            }
        }
        return builder.toString();
    }
    /**
     * int IP to String
     */
    private String intToIpString(int ipInt) {
        byte[] ipbuf = new byte[4];

        StringBuffer buf = new StringBuffer();
        ipbuf[3] = (byte) (ipInt & 0xFF);
        ipbuf[2] = (byte) ((ipInt >>> 8) & 0xFF);
        ipbuf[1] = (byte) ((ipInt >>> 16) & 0xFF);
        ipbuf[0] = (byte) ((ipInt >>> 24) & 0xFF);
        buf.append(ipbuf[0] & 0xFF).append('.');
        buf.append(ipbuf[1] & 0xFF).append('.');
        buf.append(ipbuf[2] & 0xFF).append('.');
        buf.append(ipbuf[3] & 0xFF);

        return buf.toString();
    }
}
