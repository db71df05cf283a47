package unnamed;

import com.tutk.IOTC.IOTCAPIs;
import com.tutk.IOTC.RDTAPIs;

/**
 * The app's P2P SDK core (IOTC sessions and RDT channels) and its push servers. Each
 * (re)initialisation starts a new generation: connections made under an older one end their read
 * loop.
 */
public class CameraConfig {
    public final String fcmUrl;
    public final String jpushUrl;
    public int sessionId = -1;
    public long createdAt;

    public CameraConfig(String fcmUrl, String jpushUrl) {
        this.fcmUrl = fcmUrl;
        this.jpushUrl = jpushUrl;
    }

    /**
     * Starts the SDK over: every open session is closed.
     */
    public synchronized void reinitialize() {
        if (sessionId >= 0) {
            RDTAPIs.RDT_DeInitialize();
            IOTCAPIs.IOTC_DeInitialize();
        }
        sessionId = IOTCAPIs.IOTC_Initialize2(0);
        if (sessionId >= 0) {
            RDTAPIs.RDT_Initialize();
        } else {
            Logger2.error("IOTC_Initialize2 fail, result = " + sessionId);
        }
        createdAt = System.currentTimeMillis();
    }

    /**
     * The result of the last initialisation: 0 or more when the SDK is up.
     */
    public int getSessionId() {
        return sessionId;
    }

    /**
     * Stamp of the current generation.
     */
    public long getCreatedAt() {
        return createdAt;
    }

    public String getFcmUrl() {
        return fcmUrl;
    }

    public String getJpushUrl() {
        return jpushUrl;
    }
}
