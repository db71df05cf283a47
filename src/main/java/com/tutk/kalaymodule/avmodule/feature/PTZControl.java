/*
 * Sends pan/tilt moves to a channel. move checks the direction, channel, connection and service
 * bit, then sends a PTZ command with the chosen direction at speed 8. After 1500 ms it sends
 * direction 0 on the same channel and reports 0. Success is reported once the stop command is
 * sent, not on any reply from the device.
 */
package com.tutk.kalaymodule.avmodule.feature;

import com.tutk.IOTC.Camera;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.kalaymodule.avmodule.basis.AVDelegate;
import com.tutk.kalaymodule.avmodule.basis.Feature;
import com.tutk.kalaymodule.error.ErrorsCallback;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class PTZControl extends Feature {

    /**
     * Direction codes accepted by move. 0 is not among them; move uses it as the stop command.
     */
    public static final int DEF_PTZ_UP = 1;
    public static final int DEF_PTZ_DOWN = 2;
    public static final int DEF_PTZ_LEFT = 3;
    public static final int DEF_PTZ_LEFT_UP = 4;
    public static final int DEF_PTZ_LEFT_DOWN = 5;
    public static final int DEF_PTZ_RIGHT = 6;
    public static final int DEF_PTZ_RIGHT_UP = 7;
    public static final int DEF_PTZ_RIGHT_DOWN = 8;

    /**
     * Value 4. A set bit in the channel's service type means PTZ is treated as unsupported.
     */
    public final int serviceBit = (1 << 2);

    public final int speed = 8;
    public final int stopDelayMs = 1500;

    public Camera camera = null;
    public AVDelegate avDelegate = null;

    public PTZControl(AVDelegate avDelegate, Camera camera) {
        super("PTZControl");
        WeakReference<Camera> wpCamera = new WeakReference<>(camera);
        this.camera = wpCamera.get();

        WeakReference<AVDelegate> wpAVDelegate = new WeakReference<AVDelegate>(avDelegate);
        this.avDelegate = wpAVDelegate.get();
    }

    /**
     * Checks run in order and the first failure is reported: a direction outside 1..8 gives
     * -10016, followed by -30010, -30007 and -30009. For example, button 9 fails with -10016
     * before any channel check.
     */
    public void move(final int channel, int button, final int wid, final ErrorsCallback callback) {
        if (button < DEF_PTZ_UP || button > DEF_PTZ_RIGHT_DOWN) {
            reportError(wid, callback, -10016);
            return;
        }

        if (avDelegate.checkChannel(channel) == false) {
            reportError(wid, callback, -30010);
            return;
        }

        if (camera.isConnected(channel) == false) {
            reportError(wid, callback, -30007);
            return;
        }

        // This model does not support this feature
        long servicestype = camera.getChannelServiceType(channel);
        if ((servicestype & serviceBit) != 0) {
            reportError(wid, callback, -30009);
            return;
        }

        // PTZ command
        camera.sendIOCtrl(channel, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)button, (byte)speed, (byte)0, (byte)0, (byte)0, (byte)channel));

        // stop moving after the delay
        TimerTask task = new TimerTask() {
            public void run() {
                camera.sendIOCtrl(channel, 4097, AVIOCTRLDEFs.SMsgAVIoctrlPtzCmd.parseContent((byte)0, (byte)speed, (byte)0, (byte)0, (byte)0, (byte)channel));
                reportError(wid, callback, 0);
            }
        };
        // Each call uses its own Timer, so overlapping moves each send their own stop 1500 ms
        // after they started.
        new Timer().schedule(task, stopDelayMs);
    }

    /**
     * True when bit 2 is clear. For example, service type 0x40 gives true and 0x44 gives false.
     */
    public boolean getSupported(int channel) {
        long supportType = camera.getChannelServiceType(channel);
        if((supportType & serviceBit) == 0){
            return true;
        }else{
            return  false;
        }
    }

    /**
     * Reports on a new thread. A null callback drops the report.
     */
    private void reportError(final int wid, final ErrorsCallback callback, final int errors) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(callback != null){
                    callback.getErrors(wid, errors);
                }
            }
        }).start();
    }
}
