/*
 * Builds on the client accessory connection to expose one camera's services and to forward each
 * connection status to an IPCameraCallback. The super constructor may already report a status
 * while it connects, before this class's fields and services exist. Such a status is parked in
 * pendingStatus and replayed once the constructor has created the services. After that, every
 * status is delivered on a new thread, so callbacks run off the reporting thread and separate
 * deliveries are not ordered against each other.
 */
package com.tutk.kalaymodule.avmodule.accessory;

import android.content.Context;

import com.tutk.kalaymodule.avmodule.basis.ClientAccessory;
import com.tutk.kalaymodule.avmodule.service.CloudEvents;
import com.tutk.kalaymodule.avmodule.service.Commands;
import com.tutk.kalaymodule.avmodule.service.DevSettings;
import com.tutk.kalaymodule.avmodule.service.DevStatus;
import com.tutk.kalaymodule.avmodule.service.Events;
import com.tutk.kalaymodule.avmodule.service.LiveView;
import com.tutk.kalaymodule.devinfomanager.DevInfo;

/**
 * This class provides basic management to IPCamera
 */
public class IPCamera extends ClientAccessory {

    // Services
    public LiveView    liveView        = null;
    public Events      events          = null;
    public CloudEvents cloudEvents     = null;
    public DevSettings devSettings     = null;
    public DevStatus   devStatus       = null;
    public Commands    commands        = null;

    /**
     * This initializer and the service initializers above run only after super() returns, so a
     * status reported during super() would find no callback; statuses are held until construction
     * ends for that reason.
     */
    public IPCameraCallback callback = null;

    // Left without initializers so that values set while super() runs are kept.
    private boolean constructed;
    private Integer pendingStatus;

    /**
     * Creates IPCamera object to provide basic management to IPCamera object.
     * @param devInfo                   Required parameters
     * @param callback                  Set Accessory status callback
     */
    public IPCamera(
            Context context,
            DevInfo devInfo,
            IPCameraCallback callback) {

        super(context, "IPCamera", devInfo);
        // If connect fails inside super(), getConnectionChanged has already been called before
        // this line. That status is held and delivered at the end of this constructor.
        this.callback = callback;

        liveView        = new LiveView(this, mCamera);
        events          = new Events(this, mCamera);
        cloudEvents     = new CloudEvents(this);
        devSettings     = new DevSettings(this, mCamera);
        devStatus       = new DevStatus(this, mCamera);
        commands        = new Commands(this, mCamera);

        Integer pending;
        // Setting the flag and taking the parked status under one lock means a concurrent status
        // is either parked before this and replayed here, or sent directly afterwards.
        synchronized (this) {
            constructed = true;
            pending = pendingStatus;
            pendingStatus = null;
        }
        if (pending != null) {
            notifyConnectionStatus(pending);
        }
    }

    /** {@hide} */
    @Deprecated
    public IPCamera(
            DevInfo devInfo,
            IPCameraCallback callback) {
        this(null, devInfo, callback);
    }

    // Override method.
    @Override
    public void getConnectionChanged(final int status) {

        // Called by the base class from its listener callbacks, from reconnect(), and possibly
        // while super() is still running.
        notifyConnectionStatus(status);
    }

    @Override
    public void destroy() {

        // The base class calls this at the end of disconnect(), while it holds the object's lock;
        // only the cloud events connection is closed here.
        cloudEvents.disconnect();
    }

    private void notifyConnectionStatus(final int status) {

        synchronized (this) {
            // Only the latest status is kept before construction ends: if CONNECTING and then
            // FAILED arrive during super(), only FAILED is replayed.
            if (!constructed) {
                pendingStatus = status;
                return;
            }
        }

        new Thread(new Runnable() {

            @Override
            public void run() {
                if(callback != null) {
                    callback.onConnectionStatusChanged(IPCamera.this, status);
                }
            }
        }).start();
    }

    /**
     * getLiveView service object
     */
    public LiveView getLiveView() {
        return liveView;
    }

    public Events getEvents() {
        return events;
    }

    public DevSettings getDevSettings() {
        return devSettings;
    }

    public DevStatus getDevStatus() {
        return devStatus;
    }

    public Commands getCommands() {
        return commands;
    }

    public CloudEvents getCloudEvents() {
        return cloudEvents;
    }

    //////////////////////////////////////////////////////////////////////////////////
    // Additional method

    public void reInitSocket() {
        mCamera.reInitSocket();
    }

    public int getRecvFrmbps() {
        return mCamera.getRecvFrmbps();
    }

    public int getRecvFrmPreSec() {
        return mCamera.getRecvFrmPreSec();
    }

    public int getDispFrmPreSec() {
        return mCamera.getDispFrmPreSec();
    }

}
