/*
 * Manages one client connection to a device. The constructor creates a Camera for the device UID,
 * registers a listener and connects default channel 0 with the fixed user name and the device
 * password. Listener callbacks turn session and channel results into the DEF_CONNECTION_* codes
 * kept per channel in mConnection, and report default-channel changes through
 * getConnectionChanged, which subclasses implement. Once channel 0 connects, the stream list is
 * requested, and its reply refills mChannelList and connects each listed stream. Disconnect and
 * reconnect run on background threads and are serialized on this object's lock.
 */
package com.tutk.kalaymodule.avmodule.basis;

import android.content.Context;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.VALI.VALIAPIs;
import com.tutk.avioctrldefine.AVIOCTRLDEFs;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.devinfomanager.DevInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class ClientAccessory extends Accessory implements AVDelegate{

    public static final int DEF_DEFAULT_CHANNEL = 0;
    public static final int DEF_MODE_P2P       = 0; // Define P2P mode
    public static final int DEF_MODE_RELAY     = 1; // Define relay mode
    public static final int DEF_MODE_LAN       = 2; // Define local lan mode
    public static final int DEF_MODE_NONE      = 3; // Define no connected status mode
    public static final int DEF_CONNECTION_UNKNOWN_DEV   = 3;
    public static final int DEF_CONNECTION_WRONG_PWD     = 2;
    public static final int DEF_CONNECTION_CONNECTED     = 1;
    public static final int DEF_CONNECTION_FAILED        = 4;
    public static final int DEF_CONNECTION_CONNECTING    = 5;

    public DevInfo             mDevInfo = null;

    public Camera              mCamera = null;
    /**
     * Channels known to be available; it starts with channel 0 and is replaced by the indexes from
     * the stream list reply.
     */
    public List<Integer>       mChannelList = Collections.synchronizedList(new ArrayList<Integer>());
    /**
     * Maps each channel to a DEF_CONNECTION_* code. Iterating a synchronized map needs the map's
     * own lock, which is why the loops below synchronize on it.
     */
    public Map<Integer, Integer> mConnection = Collections.synchronizedMap(new HashMap<Integer, Integer>());

    /**
     * Gates the one-time stream and audio format requests after the first default-channel connect;
     * only the constructor sets it to true, so those requests go out once per object.
     */
    public boolean needsInit = true;

    public final String defaultUser = "admin";
    public final int bufferSize = 2048;
    public final int maxRetryCount = 3;

    /**
     * Creates ClientAccessory to control connection status of client accessory.
     * @param context context used to create the camera
     * @param name identity of accessory
     * @param devInfo basic info for create connect
     */
    public ClientAccessory(Context context, String name, DevInfo devInfo) {

        super(name);

        // With no device info no camera is created, so mCamera stays null and the status and mode
        // getters fall back to UNKNOWN_DEV and NONE.
        if(devInfo == null) {
            return;
        }

        this.mDevInfo = devInfo;
        needsInit = true;

        mCamera = new Camera(context, mDevInfo.getDevUID());
        // Field initializers, including iotcListener and retryCount, have already run once
        // super(name) returns, so the listener exists here; it is registered before connect so
        // results from that connect can reach it.
        mCamera.registerClientIOTCListener(iotcListener);

        // Update connection
        mChannelList.add(DEF_DEFAULT_CHANNEL);

        // Channel 0 is marked CONNECTING before connect is called, so a status query during the
        // attempt does not return UNKNOWN_DEV.
        mConnection.put(DEF_DEFAULT_CHANNEL, DEF_CONNECTION_CONNECTING);

        boolean result = mCamera.connect(DEF_DEFAULT_CHANNEL, defaultUser, mDevInfo.getDevPwd());

        // Start CAE service for Client
        mCamera.startAcousticEchoCanceler();

        if(result == false) {
            // A failed connect call is fed in as session status 8, which takes the listener's
            // default branch: channel 0 becomes FAILED, getConnectionChanged is called and
            // retryCount is counted up, all while the constructor is still running.
            iotcListener.receiveSessionInfo(mCamera, 8);
        }
    }

    /** {@hide} */
    @Deprecated
    public ClientAccessory(String name, DevInfo devInfo) {
        this(null, name, devInfo);
    }

    // Override abstract method
    public abstract void getConnectionChanged(int status);

    public abstract void destroy();

    // Implement method

    /**
     * Gets the device info object
     * @return device info object
     */
    public DevInfo getDevInfo() {
        return mDevInfo;
    }

    /**
     * Get connection status to the channel
     * @param channel channel of device
     * @return connection status of the channel
     */
    public int getConnectionStatus(int channel) {

        if(mCamera == null) {
            return DEF_CONNECTION_UNKNOWN_DEV;
        }

        boolean isFind = false;

        // Looks the channel up among the keys under the map lock, then reads its status; e.g.
        // right after construction channel 0 gives CONNECTING (5) and channel 1 gives UNKNOWN_DEV
        // (3).
        synchronized (mConnection) {
            for(Integer i: mConnection.keySet()) {

                if(channel == i) {
                    isFind = true;
                    break;
                }
            }
        }

        if(isFind) {
            return mConnection.get(channel);
        }
        else {
            return DEF_CONNECTION_UNKNOWN_DEV;
        }
    }

    /**
     * Disconnects this Client Accessory
     */
    public void disconnect() {

        if(mCamera != null) {
            // Runs on a new thread under this object's lock, the same lock reconnect() takes, so
            // the two never overlap.
            new Thread(new Runnable() {
                @Override
                public void run() {

                    synchronized (ClientAccessory.this) {


                        // Unregistering first keeps callbacks caused by this disconnect from
                        // rewriting statuses; every known channel is then set to FAILED without
                        // calling getConnectionChanged, and destroy() runs last with the lock
                        // still held.
                        mCamera.unregisterClientIOTCListener(iotcListener);
                        mCamera.disconnect();

                        synchronized (mConnection) {
                            for(int channel: mConnection.keySet()) {
                                mConnection.put(channel, DEF_CONNECTION_FAILED);
                            }
                        }

                        destroy();
                    }
                }
            }).start();
        }
    }

    /**
     * Disconnects and reconnects this Client Accessory
     */
    public void reconnect() {

        if(mCamera != null) {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    synchronized (ClientAccessory.this) {

                        // The listener registration is left as it is here, and CONNECTING is
                        // stored and reported before the new connect call starts.
                        mCamera.disconnect();

                        mConnection.put(DEF_DEFAULT_CHANNEL, DEF_CONNECTION_CONNECTING);
                        getConnectionChanged(DEF_CONNECTION_CONNECTING);

                        mCamera.connect(DEF_DEFAULT_CHANNEL, defaultUser, mDevInfo.getDevPwd());
                    }
                }
            }).start();
        }
    }

    /**
     * Checks specific channel id is available
     * @param channel The channel id
     */
    @Override
    public boolean checkChannel(int channel) {

        boolean isFind = false;

        // Scans a copy of the channel list; e.g. before any stream list reply arrives, only
        // channel 0 returns true.
        for(int i: getChannelsList()) {
            if(i == channel) {
                isFind = true;
                break;
            }
        }

        return isFind;

    }

    /**
     * Get current mode of client device seesion.
     * @return distribution mode of client device session
     */
    public int getSessionMode() {

        if(mCamera == null) {
            return DEF_MODE_NONE;
        }

        int mode = mCamera.getSessionMode();

        // Any value other than LAN, relay or P2P is reported as NONE (3).
        if(mode != DEF_MODE_LAN &&	// Camera LAN mode
                mode != DEF_MODE_RELAY &&	// Data relay mode
                mode != DEF_MODE_P2P)		// Peer to peer mode
        {
            mode = DEF_MODE_NONE; 			// No connection or error
        }

        return mode;
    }

    /**
     * Get channels list of client accessory for control
     * @return return the channel list
     */
    public ArrayList<Integer> getChannelsList() {

        ArrayList<Integer> channelList = new ArrayList<Integer>();

        // Returns a copy, so callers can iterate it while the listener replaces mChannelList on
        // another thread, and changes to the copy never reach the shared list.
        channelList.addAll(mChannelList);

        return channelList;
    }

    /**
     * Get the avapi version
     */
    public static String getAVAPIsVer() {
        return VALIAPIs.avVer;
    }

    /**
     * Get the iotcapi version
     */
    public static String getIOTCAPIsVer() {
        return VALIAPIs.iotcVer;
    }

    /**
     * Set the max client count the limit and max connection count the limit
     */
    public static void setMaxCameraLimit(int maxClient, int maxConnection) {
        Camera.setMaxCameraLimit(maxClient, maxConnection);
    }

    /**
     * Get UID of current connected device
     */
    @Override
    public String getUID() {
        return getDevInfo().getDevUID();
    }

    /**
     * Shared listener for the camera; each callback first drops events from any other Camera
     * object.
     */
    public ClientIOTCListener iotcListener = new ClientIOTCListener() {

        @Override
        public void onTwoWayHandShakingStatus(int handleStatus, int result) throws InterruptedException {
            mCamera.enableTwoWayVoiceCall(true);
        }

        @Override
        public void receiveSessionInfo(Camera camera, int sessionStatus) {

            if(camera.equals(mCamera) == false) {
                return;
            }

            // Only the default channel is tracked here: status 1 reports CONNECTING, 2 changes
            // nothing, 10 reports FAILED without counting, and 4 and every other value report a
            // failure and count toward the retry limit.
            switch(sessionStatus) {
                case 1: {
                    mConnection.put(DEF_DEFAULT_CHANNEL, DEF_CONNECTION_CONNECTING);
                    getConnectionChanged(DEF_CONNECTION_CONNECTING);
                }break;

                case 2:
                    // Nothing to report for this status
                    break;

                // UNKNOWN_DEV is stored and reported, then the failure is counted: with
                // maxRetryCount 3, the first three counted failures raise retryCount from 0 to 3,
                // and the fourth and each later one until a connect resets it start a thread that
                // disconnects the camera without changing mConnection.
                case 4: {

                    mConnection.put(DEF_DEFAULT_CHANNEL, DEF_CONNECTION_UNKNOWN_DEV);
                    getConnectionChanged(DEF_CONNECTION_UNKNOWN_DEV);

                    // Count failed attempts and disconnect once the limit is reached
                    if(retryCount < maxRetryCount) {
                        retryCount++;
                    }
                    else {

                        // Disconnect to end client session
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mCamera.disconnect();
                            }
                        }).start();
                    }

                }break;

                case 10: {

                    mConnection.put(DEF_DEFAULT_CHANNEL, DEF_CONNECTION_FAILED);
                    getConnectionChanged(DEF_CONNECTION_FAILED);
                }break;

                // Counts failures the same way as status 4, but the stored and reported status is
                // FAILED; status 8 from a failed constructor connect ends up here.
                default: {
                    mConnection.put(DEF_DEFAULT_CHANNEL, DEF_CONNECTION_FAILED);
                    getConnectionChanged(DEF_CONNECTION_FAILED);

                    // Count failed attempts and disconnect once the limit is reached
                    if(retryCount < maxRetryCount) {
                        retryCount++;
                    }
                    else {

                        // Disconnect to end client session
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                mCamera.disconnect();
                            }
                        }).start();
                    }

                }break;

            }
        }

        @Override
        public void receiveIOCtrlData(Camera camera, int channel, int type, byte[] data) {

            if(camera.equals(mCamera) == false) {
                return;
            }

            if(channel != DEF_DEFAULT_CHANNEL) {
                return;
            }

            switch (type) {

                // Supported stream list response
                case 809:
                {
                    // The stream list reply holds a 4-byte count followed by 8-byte stream entries
                    // from offset 4; replies shorter than the count field are ignored and leave
                    // the channel list as it was.
                    if(data == null || data.length < 4) {
                        break;
                    }

                    // The list is cleared here but refilled on the worker thread, so for a short
                    // time checkChannel can find no channel at all, not even 0.
                    mChannelList.clear();

                    // The count is capped by the bytes present: a 20-byte reply holds at most (20
                    // - 4) / 8 = 2 entries, so a header of 5 gives 2, and a negative header gives
                    // no iterations.
                    final int count = Math.min(int32_t.toInteger(data), (data.length - 4) / 8);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            for(int i = 0; i < count; i++) {

                                byte[] buffer = new byte[8];
                                System.arraycopy(data, 4 + i*8, buffer, 0, 8);

                                AVIOCTRLDEFs.SStreamDef sd = new AVIOCTRLDEFs.SStreamDef(buffer);

                                mChannelList.add((int)sd.index);

                                // Channel 0 keeps its existing status entry, while every other
                                // listed stream is marked CONNECTING; each stream, including 0, is
                                // then connected.
                                if(sd.index != DEF_DEFAULT_CHANNEL) {
                                    mConnection.put((int)sd.index, DEF_CONNECTION_CONNECTING);
                                }
                                mCamera.connect(sd.index, defaultUser, mDevInfo.getDevPwd());
                            }
                        }
                    }).start();

                }break;

                default:
                    break;
            }
        }

        @Override
        public void receiveChannelInfo(Camera camera, int channel, int resultCode) {

            if(camera.equals(mCamera) == false) {
                return;
            }

            // Default-channel results update mConnection and are reported through
            // getConnectionChanged; results for other channels only update mConnection.
            if(channel == DEF_DEFAULT_CHANNEL) {

                switch(resultCode) {
                    case 1: {

                        mConnection.put(DEF_DEFAULT_CHANNEL, DEF_CONNECTION_CONNECTING);
                        getConnectionChanged(DEF_CONNECTION_CONNECTING);
                    }break;

                    case 2: {

                        // The stream list (808) and audio output format (810) requests go out on
                        // their own thread, once per object; the stream list reply is handled as
                        // type 809 in receiveIOCtrlData.
                        if(needsInit) {

                            new Thread(new Runnable() {

                                @Override
                                public void run() {

                                    // Request supported streams and audio output format
                                    byte[] reqData = AVIOCTRLDEFs.SMsgAVIoctrlGetSupportStreamReq.parseContent();

                                    mCamera.sendIOCtrl(DEF_DEFAULT_CHANNEL, 808, reqData);

                                    reqData = AVIOCTRLDEFs.SMsgAVIoctrlGetAudioOutFormatReq.parseContent();

                                    mCamera.sendIOCtrl(DEF_DEFAULT_CHANNEL, 810, reqData);
                                }
                            }).start();


                            needsInit = false;
                        }

                        // Connected is reported at once, without waiting for the replies to the
                        // requests above. A connect ends a run of failed attempts.
                        retryCount = 0;
                        mConnection.put(DEF_DEFAULT_CHANNEL, DEF_CONNECTION_CONNECTED);
                        getConnectionChanged(DEF_CONNECTION_CONNECTED);

                    }break;

                    case 5:
                    {
                        mConnection.put(DEF_DEFAULT_CHANNEL, DEF_CONNECTION_WRONG_PWD);
                        getConnectionChanged(DEF_CONNECTION_WRONG_PWD);
                    }break;

                    default:
                    {
                        mConnection.put(DEF_DEFAULT_CHANNEL, DEF_CONNECTION_FAILED);
                        getConnectionChanged(DEF_CONNECTION_FAILED);
                    }break;
                }
            }
            else {

                switch (resultCode) {

                    case 1: {
                        mConnection.put(channel, DEF_CONNECTION_CONNECTING);
                    }break;

                    case 2: {
                        mConnection.put(channel, DEF_CONNECTION_CONNECTED);
                    }break;

                    // On other channels, result 4 maps to UNKNOWN_DEV, whereas the default channel
                    // sends every code other than 1, 2 and 5 to FAILED.
                    case 4: {
                        mConnection.put(channel, DEF_CONNECTION_UNKNOWN_DEV);
                    }break;

                    case 5: {
                        mConnection.put(channel, DEF_CONNECTION_WRONG_PWD);
                    }break;

                    default:
                        mConnection.put(channel, DEF_CONNECTION_FAILED);
                        break;
                }
            }
        }
    };

    /**
     * This count is shared by session status 4 and the default branch. reconnect() does not reset
     * it; a connect on the default channel does.
     */
    public int retryCount = 0;
}
