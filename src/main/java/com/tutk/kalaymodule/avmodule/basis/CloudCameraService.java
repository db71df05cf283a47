/*
 * Tracks one cloud camera for a service and turns its connection callbacks into one status code
 * for subclasses. A camera comes either from CloudCamera at setServer or later through
 * cameraRegister. Either way it is stored in mCamera, gets clientListener attached, and triggers
 * getCameraReady. clientListener then rewrites connectionStatus and reports each change through
 * getConnectionChanged.
 */
package com.tutk.kalaymodule.avmodule.basis;

import com.tutk.IOTC.Camera;
import com.tutk.IOTC.ClientIOTCListener;
import com.tutk.kalaymodule.avmodule.util.CloudCamera;

public abstract class CloudCameraService extends Service {

    public final String uidPath = "/api/get/uid";

    public Camera mCamera = null;
    /**
     * Starts at 5, the same value a result code of 1 maps to in both listener callbacks.
     */
    public int connectionStatus = 5;

    public CloudCamera.CloudCameraRegister cameraRegister = new CloudCamera.CloudCameraRegister() {

        @Override
        public void getCamera (Camera camera)
        {
            mCamera = camera;
            mCamera.registerClientIOTCListener(clientListener);
            getCameraReady();
        }

    };

    public ClientIOTCListener clientListener = new ClientIOTCListener() {

        @Override
        public void receiveIOCtrlData(Camera camera, int avChannel,
                                      int avIOCtrlMsgType, byte[] data) { }

        @Override
        public void receiveChannelInfo(Camera camera, int avChannel,
                                       int resultCode) {

            // Only channel 0 of the current camera counts; a call for avChannel 1 or another
            // Camera leaves the status alone.
            if (!camera.equals(mCamera) || (avChannel != 0))
                return;

            // Maps 1 to 5, 2 to 1, 5 to 2 and anything else to 4, so resultCode 2 reports
            // getConnectionChanged(1).
            switch (resultCode)
            {
                case 1:
                    connectionStatus = 5;
                    break;

                case 2:
                    connectionStatus = 1;
                    break;

                case 5:
                    connectionStatus = 2;
                    break;

                default:
                    connectionStatus = 4;
                    break;

            }

            getConnectionChanged(connectionStatus);
        }

        @Override
        public void receiveSessionInfo(Camera camera, int resultCode) {

            if (!camera.equals(mCamera))
                return;

            // Unlike channel info, result 2 returns with no status change and no callback; 1 maps
            // to 5, 4 to 3, others to 4.
            switch (resultCode) {

                case 2:
                    return;

                case 1:
                    connectionStatus = 5;
                    break;

                case 4:
                    connectionStatus = 3;
                    break;

                default:
                    connectionStatus = 4;
                    break;
            }

            getConnectionChanged(connectionStatus);
        }

        @Override
        public void onTwoWayHandShakingStatus(int button, int result) throws InterruptedException {

        }

    };

    public CloudCameraService(String name) { super(name); }

    public abstract void getCameraReady();
    public abstract void getConnectionChanged (int status);

    public void disconnect() {

        // setServer registers with CloudCamera before any camera is attached.
        CloudCamera.unregister(cameraRegister);
        if (mCamera != null) {
            mCamera.unregisterClientIOTCListener(clientListener);
        }
    }

    public int getConnectionStatus ()
    {
        // With no camera attached the status is 3, whatever connectionStatus holds.
        return (mCamera == null) ? 3 : connectionStatus;
    }

    public int getSessionMode ()
    {
        if (mCamera == null)
            return 3;

        int sessionMode = mCamera.getSessionMode();

        switch (sessionMode) {

            case 0:
            case 1:
            case 2:
                return sessionMode;

            default:
                return 3;
        }
    }

    public void setServer (String server)
    {
        // Takes any camera CloudCamera already holds before registering; for server "s" the
        // register path is "s/api/get/uid".
        mCamera = CloudCamera.mCamera;
        CloudCamera.register(cameraRegister, server + uidPath);

        if (mCamera != null) {

            mCamera.registerClientIOTCListener(clientListener);
            getCameraReady();

            // A camera already connected on channel 0 sets status 1 directly, with no callback;
            // otherwise CloudCamera.reconnect is asked to connect again.
            if (mCamera.isConnected(0))
                connectionStatus = 1;
            else
                CloudCamera.reconnect();
        }

    }

}
