/*
 * Wraps two IO control exchanges with the camera: querySens sends a get request (806) and waits
 * for an 807 reply, and setSens sends a set request (804) and waits for an 805 status reply. Both
 * run the same chain of checks (delegate channel check, connection, service-type bit) and report
 * the first failure at once through a callback on a new thread. A call that passes registers a
 * one-shot listener and arms a 20-second Timer. Whichever of reply or timeout comes first cancels
 * that timer, unregisters the listener and reports. The timer field holds the timer of the latest
 * request started.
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
import java.util.Timer;
import java.util.TimerTask;

/**
 * Reads and sets a channel's motion detection sensitivity through IO control request/response
 * pairs. Each request registers its own listener and arms its own timeout timer.
 */
public class MotionDetect extends Feature {

    /**
     * Value 64. A set bit in the channel's service type means motion detection is treated as
     * unsupported, and a clear bit means it is offered.
     */
    public final int motionServiceBit = (1 << 6);

    /**
     * Inclusive bounds checked by setSens: 0 and 100 pass, while 101 or -1 is reported as -10024
     * without contacting the camera.
     */
    public final int sensMin = 0;
    public final int sensMax = 100;
    public final int sensDefault = 0;

    /**
     * Wait per request before -40017 is reported, scheduled as 20 * 1000 = 20000 ms.
     */
    public final int timeoutSeconds = 20;

    /**
     * Each new request overwrites it. Any failed precondition check in either method cancels
     * whatever timer it holds at that moment.
     */
    public Timer timer;
    public Camera camera = null;
    public AVDelegate avDelegate = null;

    public MotionDetect(AVDelegate avDelegate, Camera camera) {
        super("MotionDetect");
        WeakReference<Camera> wpCamera = new WeakReference<>(camera);
        this.camera = wpCamera.get();

        WeakReference<AVDelegate> wpAVDelegate = new WeakReference<>(avDelegate);
        this.avDelegate = wpAVDelegate.get();
    }

    /**
     * Returns true when bit 6 of the channel's service type is clear. For example, a service type
     * of 0x04 gives true and 0x44 gives false.
     */
    public boolean getSupported(int channel) {
        long servicestype = camera.getChannelServiceType(channel);
        if ((servicestype & motionServiceBit) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The channel must pass the delegate's check, be connected and not carry motionServiceBit,
     * checked in that order. The first failing check decides the code (-30010, -30007, -30009) and
     * sensitivity 0 is reported. The channel number reaches the callback in the wid position.
     */
    public void querySens(final int channel, final MotionDetectCallback callback) {
        if (avDelegate.checkChannel(channel) == false) {
            if (timer != null) {
                timer.cancel();
            }
            reportSens(channel, callback, -30010, 0);
            return;
        }

        if (camera.isConnected(channel) == false) {
            if (timer != null) {
                timer.cancel();
            }
            reportSens(channel, callback, -30007, 0);
            return;
        }

        // This model does not support this feature
        long servicestype = camera.getChannelServiceType(channel);
        if ((servicestype & motionServiceBit) != 0) {
            if (timer != null) {
                timer.cancel();
            }
            reportSens(channel, callback, -30009, 0);
            return;
        }

        // A fresh Timer for each request, captured by the listener and the task below, so each
        // request cancels only its own timer even after the field moves on.
        final Timer reqTimer = new Timer();
        timer = reqTimer;
        final ClientIOTCListener listener = new ClientIOTCListener() {

            @Override
            public void receiveSessionInfo(Camera camera, int resultCode) {}

            @Override
            public void onTwoWayHandShakingStatus(int handshakingStatus, int writeID) throws InterruptedException {}

            @Override
            public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {}

            @Override
            public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data)
            {
                // The parameter named camera hides the field, so getCamera is used to reach the
                // field. Replies from other cameras are ignored.
                if (camera.equals(getCamera(MotionDetect.this)) == false) return;

                // get motion detect response
                if (avIOCtrlMsgType == 807) {
                    // Needs a 4-byte channel number followed by one sensitivity byte. Null or
                    // shorter payloads are dropped and the listener keeps waiting.
                    if (data == null || data.length < 5) return;
                    int c = int32_t.toInteger(data, 0);
                    byte sens = data[4];
                    // A reply for another channel is ignored, so this listener keeps waiting for
                    // its own channel until the timeout.
                    if (c == channel) {
                        reqTimer.cancel();
                        reportSens(channel, callback, 0, sens);
                        // Unregistering after the report makes the listener one-shot. Its timer
                        // was cancelled just before, so the timeout task is not started
                        // afterwards.
                        getCamera(MotionDetect.this).unregisterClientIOTCListener(this);
                    }
                }
            }
        };
        camera.registerClientIOTCListener(listener);

        // The timer is armed before the request is sent. It replaces any timer left from an
        // earlier call.
        TimerTask task = new TimerTask() {
            public void run() {
                // Timeout path: stops the timer thread and removes the listener so a late reply is
                // not reported, then reports -40017 with sensitivity 0.
                reqTimer.cancel();
                getCamera(MotionDetect.this).unregisterClientIOTCListener(listener);
                reportSens(channel, callback, -40017, 0);
            }
        };
        reqTimer.schedule(task, timeoutSeconds * 1000);
        // get motion detect request
        camera.sendIOCtrl(0, 806, AVIOCTRLDEFs.SMsgAVIoctrlGetMotionDetectReq.parseContent(channel));
    }

    /**
     * Runs the same checks as querySens, preceded by the range check on sens. Failures reach the
     * callback with wid rather than the channel.
     */
    public void setSens(final int channel, int sens, final int wid, final ErrorsCallback callback){
        if (sens < sensMin || sens > sensMax) {
            if (timer != null) {
                timer.cancel();
            }
            reportError(wid, callback, -10024);
            return;
        }

        if (avDelegate.checkChannel(channel) == false) {
            if (timer != null) {
                timer.cancel();
            }
            reportError(wid, callback, -30010);
            return;
        }

        if (camera.isConnected(channel) == false) {
            if (timer != null) {
                timer.cancel();
            }
            reportError(wid, callback, -30007);
            return;
        }

        // This model does not support this feature
        long servicestype = camera.getChannelServiceType(channel);
        if ((servicestype & motionServiceBit) != 0) {
            if (timer != null) {
                timer.cancel();
            }
            reportError(wid, callback, -30009);
            return;
        }

        final Timer reqTimer = new Timer();
        timer = reqTimer;
        final ClientIOTCListener listener = new ClientIOTCListener() {

            @Override
            public void receiveSessionInfo(Camera camera, int resultCode) {}

            @Override
            public void onTwoWayHandShakingStatus(int handshakingStatus, int writeID) throws InterruptedException {}

            @Override
            public void receiveChannelInfo(Camera camera, int avChannel, int resultCode) {}

            @Override
            public void receiveIOCtrlData(Camera camera, int avChannel, int avIOCtrlMsgType, byte[] data)
            {
                if (camera.equals(getCamera(MotionDetect.this)) == false) return;

                // set motion detect response
                if (avIOCtrlMsgType == 805) {
                    // Only the 4-byte status is read. This handler compares no channel, so the
                    // first 805 reply from this camera settles the request.
                    if (data == null || data.length < 4) return;
                    int status = int32_t.toInteger(data, 0);
                    reqTimer.cancel();
                    // Status 0 is reported as success (0). Any other status, such as 1 or -1,
                    // becomes -40011.
                    if (status == 0) {
                        reportError(wid, callback, 0);
                    } else {
                        reportError(wid, callback, -40011);
                    }
                    getCamera(MotionDetect.this).unregisterClientIOTCListener(this);
                }
            }
        };
        camera.registerClientIOTCListener(listener);

        TimerTask task = new TimerTask() {
            public void run() {
                // Timeout path, as in querySens, reporting -40017 to wid.
                reqTimer.cancel();
                getCamera(MotionDetect.this).unregisterClientIOTCListener(listener);
                reportError(wid, callback, -40017);
            }
        };
        reqTimer.schedule(task, timeoutSeconds * 1000);
        // set motion detect request
        camera.sendIOCtrl(0, 804, AVIOCTRLDEFs.SMsgAVIoctrlSetMotionDetectReq.parseContent(channel, sens));
    }

    /**
     * Report set motion detection config error
     */
    private void reportError(final int wid, final ErrorsCallback callback, final int errors) {
        // Each report runs on its own new thread, so the callback does not run on the caller's
        // thread or the listener's thread. A null callback drops the report.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.getErrors(wid, errors);
                }
            }
        }).start();
    }

    /**
     * Report get motion detection sens
     */
    private void reportSens(final int wid, final MotionDetectCallback callback, final int errors, final int sens) {
        // Same threading as reportError. Here wid carries the channel number from querySens, and
        // errors is 0 on success with sens taken from the reply.
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.getSens(wid, errors, sens);
                }
            }
        }).start();
    }

    /**
     * Static accessor for the anonymous classes, where a parameter named camera hides the field.
     */
    private static Camera getCamera(MotionDetect clazz) {
        return clazz.camera;
    }
}
