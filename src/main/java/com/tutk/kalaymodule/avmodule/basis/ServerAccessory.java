/*
 * Runs the device side of a call link. With a valid uid and password it builds a Camera, attaches
 * device and client listeners, enables two-way voice, and logs in on a background thread.
 * deviceListener keeps the clients list in step with connect flags and forwards call and stream
 * events to getAVRequest. cameraListener answers two control queries from stored settings.
 * Subclasses settle calls through answerCall and tear down with destroy.
 */
package com.tutk.kalaymodule.avmodule.basis;

import android.content.Context;
import android.content.SharedPreferences;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.IOTC.DeviceIOTCListener;
import com.tutk.avioctrldefine.int32_t;
import com.tutk.kalaymodule.avmodule.info.AVRequestType;
import com.tutk.kalaymodule.avmodule.object.CellSiteClient;
import com.tutk.kalaymodule.avmodule.service.LiveView;
import com.tutk.log.Log;

import java.util.ArrayList;

public abstract class ServerAccessory extends Accessory implements AVDelegate {

    public final int CALLBACK_TYPE_ON_DEVICE_LOGIN             = 1;
    public final int CALLBACK_TYPE_ON_GET_A_CALL               = 2;
    public final int CALLBACK_TYPE_ON_HANG_UP_A_CALL           = 3;
    public final int CALLBACK_TYPE_ON_RECV_AV_REQUEST          = 4;

    public final int maxClients                         = 20;

    /**
     * Stays null when the uid or password check fails, as do prefs and liveView; destroy then does
     * nothing.
     */
    public Camera camera                                = null;
    public final String username                        = "admin";
    public String uid                                   = null;
    public String password                              = null;
    public Context context                              = null;

   public LiveView liveView                            = null;
    public CellSitePrefs prefs                          = null;

    /**
     * Holds one entry per connected channel; onClientConnect adds entries on flag 1001 and removes
     * them on 1003.
     */
    public ArrayList<CellSiteClient> clients            = new ArrayList<>();

    /**
     * Logs in on channel 0 with the fixed "admin" name and calls getLoginResult on this thread,
     * not the caller's. A Thread starts only once, so starting it again would throw
     * IllegalThreadStateException.
     */
    public Thread loginThread = new Thread() {

        @Override
        public void run()
        {
            boolean authorized = camera.doDeviceLogin(0, password, username);
            getLoginResult(authorized);
        }
    };

    public ServerAccessory(String name, Context context, String uid, String password) {
        super(name);

        this.context = context;
        this.uid = uid;
        this.password = password;

        // uid must be non-null and exactly 20 characters, and password non-null and non-empty;
        // otherwise nothing is set up and no login starts.
        if (isUidValid(uid) && isPasswordValid(password)) {

            camera = new Camera(this.uid);
            // The listener fields are declared below, but all field initializers run before this
            // body, so both are non-null here.
            camera.registerDeviceIOTCListener(deviceListener);
            camera.registerClientIOTCListener(cameraListener);
            camera.enableTwoWayVoiceCall(true);

            prefs = new CellSitePrefs(context);
            liveView = new LiveView(this, camera);

            loginThread.start();
        }
    }

    public DeviceIOTCListener deviceListener = new DeviceIOTCListener() {

        @Override
        public void onClientConnect(int avChannel, int flag) throws InterruptedException {

            Log.d("ContentValues", String.format("[onClientConnect] clientIndex[%d] state[0x%x]", avChannel, flag));

            // May be null for an unknown channel; flags 1002 and 1003 still forward that null
            // client to getAVRequest.
            CellSiteClient client = findClientByChannel(avChannel);

            switch (flag) {

                case 1002: {

                    getAVRequest(CALLBACK_TYPE_ON_GET_A_CALL, client, null);
                    break;
                }

                case 1003: {

                    // The client is removed before the hang-up callback, yet the same object is
                    // still passed to it.
                    if (client != null)
                        clients.remove(client);

                    getAVRequest(CALLBACK_TYPE_ON_HANG_UP_A_CALL, client, null);
                    break;
                }

                case 1001: {

                    // Reuses a client already on this channel, so a repeated 1001 adds no
                    // duplicate, then enables control receiving and stream sending for it.
                    if (client == null) {

                        client = new CellSiteClient(avChannel);
                        clients.add(client);
                    }

                    camera.doDeviceSetIOCtrlRecv(client.getChannel(), password, username);
                    camera.doDeviceSetSendStreamRequest(client.getChannel());
                    break;
                }

            }

        }

        @Override
        public void onSendStreamRequest(int avChannel, int msgType) throws InterruptedException {

            Log.d("ContentValues", String.format("[onSendStreamRequest] clientIndex[%d] state[0x%x]", avChannel, msgType));

            CellSiteClient client = findClientByChannel(avChannel);

            // Requests from channels with no client are ignored. Codes 2001 to 2004 become video
            // start, video stop, audio start and audio stop; any other code is dropped.
            if (client == null)
                return;

            switch (msgType) {

                case 2001: {

                    AVRequestType requestType = AVRequestType.DEF_TYPE_VIDEO_START;
                    getAVRequest(CALLBACK_TYPE_ON_RECV_AV_REQUEST, client, requestType);
                    break;
                }

                case 2002: {

                    AVRequestType requestType = AVRequestType.DEF_TYPE_VIDEO_STOP;
                    getAVRequest(CALLBACK_TYPE_ON_RECV_AV_REQUEST, client, requestType);
                    break;
                }

                case 2003: {

                    AVRequestType requestType = AVRequestType.DEF_TYPE_AUDIO_START;
                    getAVRequest(CALLBACK_TYPE_ON_RECV_AV_REQUEST, client, requestType);
                    break;
                }

                case 2004: {

                    AVRequestType requestType = AVRequestType.DEF_TYPE_AUDIO_STOP;
                    getAVRequest(CALLBACK_TYPE_ON_RECV_AV_REQUEST, client, requestType);
                    break;
                }
            }
        }

    };

    public ClientIOTCListener cameraListener = new ClientIOTCListener() {

        @Override
        public void receiveIOCtrlData(Camera camera, int avChannel, int msgType, byte[] data) {

            Log.d("ContentValues", "[receiveIOCtrlData] type: " + msgType);

            CellSiteClient client = findClientByChannel(avChannel);

            if (client == null)
                return;

            switch (msgType) {

                // Replies with type 803 in an 8-byte buffer. Bytes 0 to 3 hold the channel as
                // encoded by int32_t.toByteArray, byte 4 holds the stored stream mode (3 if none
                // is saved), and the rest stay zero.
                case 802: {

                    int mode = prefs.getStreamMode();
                    byte[] param = new byte[8];
                    System.arraycopy(int32_t.toByteArray(client.getChannel()), 0, param, 0, 4);
                    param[4] = (byte)mode;
                    ServerAccessory.this.camera.sendIOCtrl(client.getChannel(), 803, param);
                    break;
                }

                // Replies with type 811: the channel in bytes 0 to 3 and the chunk size from prefs
                // in bytes 4 to 7.
                case 810 : {

                    int chunkSize = prefs.getChunkSize();
                    byte[] param = new byte[8];
                    System.arraycopy(int32_t.toByteArray(client.getChannel()), 0, param, 0, 4);
                    System.arraycopy(int32_t.toByteArray(chunkSize), 0, param, 4, 4);
                    ServerAccessory.this.camera.sendIOCtrl(client.getChannel(), 811, param);
                    break;
                }

            }

        }

        @Override
        public void onTwoWayHandShakingStatus(int i, int i1) throws InterruptedException {
            return;
        }

        @Override
        public void receiveChannelInfo(Camera camera, int i, int i1) {

        }

        @Override
        public void receiveSessionInfo(Camera camera, int i) {

        }

    };

    public abstract void getLoginResult (boolean success);
    public abstract void getAVRequest (int callbackType, CellSiteClient client, AVRequestType requestType);

    /**
     * Accepting completes the two-way handshake on the client's channel; rejecting disconnects
     * that client.
     */
    public void answerCall (CellSiteClient client, boolean accept)
    {
        if (client == null)
            return;

        if (accept)
            camera.doDeviceAnswerTwoWayHandShaking(client.getChannel());
        else
            camera.doDeviceClientDisconnect(client.getChannel());
    }

        @Override
        public boolean checkChannel (int avChannel) { return findClientByChannel(avChannel) != null; }

        public void destroy () {

        // Unregisters both listeners, logs out of channel 0 and clears camera, so a second call
        // does nothing.
        if (camera != null) {

            camera.unregisterDeviceIOTCListener(deviceListener);
            camera.unregisterClientIOTCListener(cameraListener);
            camera.doDeviceLogout(0);
            camera = null;
        }
    }

        @Override
        public String getUID () {
        return uid;
    }

    private boolean isPasswordValid (String password)
    {
        return (password != null) && !password.isEmpty();
    }

    private boolean isUidValid (String uid)
    {
        return (uid != null) && !uid.isEmpty() && uid.length() == 20;
    }

    private CellSiteClient findClientByChannel (int avChannel)
    {
        // Scans the list in order and returns the first client with this channel, or null.
        for (CellSiteClient c : clients) {

            if (avChannel == c.getChannel())
                return c;
        }

        return null;
    }

    /**
     * Only the stream mode is read from the private "CELLSITE_PREF" store; the chunk size is a
     * constant.
     */
    private class CellSitePrefs {

        public SharedPreferences preferences = null;

        public CellSitePrefs (Context context) {
            preferences = context.getSharedPreferences("CELLSITE_PREF", Context.MODE_PRIVATE);
        }

        public int getStreamMode() {
            return preferences.getInt("CELLSITE_PREF_KEY_STREAM", 3);
        }

        public int getChunkSize() {
            return 140;
        }
    }

}
