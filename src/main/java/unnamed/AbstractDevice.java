/*
 * Holds one device's connection state in public mutable fields, serves it through the Device
 * getters, and posts CommandEvent or ConnectionStateEvent on the default EventBus when that state
 * changes. Several getters return fields under other names: getLastError returns status,
 * getErrorCode returns devPort, getDisplayName returns password, getSignalStrength returns
 * wifiSsid, and getFirmwareVersion returns connectError. Match setters and getters by field, not
 * by name. connect and reset are empty here, so restartSession (reset, then connect) does only
 * what an overriding class supplies. reportConnectError turns a connect result code into a status
 * message, stores it and logs it at error level.
 */
package unnamed;

import android.graphics.Rect;
import org.greenrobot.eventbus.EventBus;

public abstract class AbstractDevice implements Device {

    /**
     * Passed into every ReadInfoCommand that readDevInfo sends.
     */
    public final AppPreferences channel;
    /**
     * Supplies createdAt at construction and is reinitialized by reportConnectError for code -12.
     */
    public final CameraConfig nativeApi;
    /**
     * Returned unchanged by getApiContext.
     */
    public final ApiContext deviceProfile;

    public String uid;
    public String description = "";
    /**
     * Returned by getResponse; beginFirmwareUpdate clears it to an empty string.
     */
    public volatile String vendor = "";
    public String firmware = "";
    public boolean isOnline = false;
    /**
     * While non-null, readDevInfo posts an event instead of sending a request. It is set by
     * setDeviceInfo and cleared by clearPendingInfo.
     */
    public String pendingInfo = null;
    public Rect viewRect = null;
    public ResponseListener sessionState = null;
    /**
     * Doubles as the firmware version: getFirmwareVersion returns it, and requestFirmwareInfo
     * treats null as "not known yet".
     */
    public String connectError = null;
    /**
     * Reported by isUpdateAvailable and cleared by resetDownload and by a successful
     * requestFirmwareInfo.
     */
    public boolean active = false;
    public String mode = "";

    public String status;
    public String devPort;
    public String sessionId;
    public String wifiSsid;
    public String password;
    public String ip;
    public String serial = "";
    public String errorType;

    public long createdAt;

    public static int connectCount = 0;

    /**
     * Fields set to "?" in the constructor stay non-null until a setter overwrites them. createdAt
     * is the nativeApi generation the session belongs to.
     */
    public AbstractDevice(CameraConfig nativeApi, ApiContext deviceProfile, AppPreferences channel) {

        status = "?";
        devPort = "?";
        sessionId = "?";
        wifiSsid = "?";
        password = "?";
        ip = "?";
        errorType = "?";

        this.nativeApi = nativeApi;
        this.deviceProfile = deviceProfile;
        this.channel = channel;
        // Copied once, so a later change of the nativeApi generation does not touch existing
        // devices.
        this.createdAt = nativeApi.getCreatedAt();
    }

    @Override
    public String getSerial() {
        // Replaces a null serial with an empty string so this getter never returns null;
        // getSerialRaw returns the field as it is.
        if (serial == null) {
            serial = "";
        }
        return serial;
    }

    @Override
    public String getResponse() {
        return vendor;
    }

    @Override
    public void requestDeviceInfo() {
        readDevInfo();
    }

    @Override
    public boolean startUpgrade() {
        return false;
    }

    @Override
    public String getSerialRaw() {
        return serial;
    }

    @Override
    public String getIp() {
        return ip;
    }

    @Override
    public void notifyIfOnline() {
        if (isOnline) {
            // Posts code 0 for this uid only while online; when offline the call does nothing.
            EventBus.getDefault().post(new CommandEvent(uid, 0, "", false));
        }
    }

    @Override
    public void connect() {}

    @Override
    public void resetIp() {
        // Puts back the same "?" placeholder the constructor uses, so callers can't tell a reset
        // ip from one that was never set.
        ip = "?";
    }

    @Override
    public void restartSession() {
        Logger2.debug("restartSess -> " + this.uid);
        // reset must run before connect so the new session starts from cleared state.
        reset();
        Logger2.debug("restartSess -> " + this.uid + " startSess");
        connect();
    }

    @Override
    public void reset() {

    }

    @Override
    public void setProductKey(String event) {}

    @Override
    public boolean requestFirmwareInfo() {
        // If no firmware version is known, asks for device info and reports false, so the caller
        // must retry later. Once it is known, clears the update flag and reports true.
        if (getFirmwareVersion() == null) {
            requestDeviceInfo();
            return false;
        }
        active = false;
        return true;
    }

    @Override
    public void readDevInfo() {
        // While pending info is set, the read is reported through a CommandEvent (code 2) instead
        // of being sent. Without pending info it is sent only while online.
        if (pendingInfo != null) {
            EventBus.getDefault().post(new CommandEvent(uid, 2, "READ DEVINFO", false));
            return;
        }
        // Goes through the isOnline() method rather than the field, so an override of isOnline
        // decides whether the request is sent.
        if (isOnline()) {
           sendRequest(new ReadInfoCommand(channel, "READ DEVINFO"));
        }
    }

    @Override
    public void beginFirmwareUpdate() {
        vendor = "";
    }

    public String getBackendLogResponseCode() {
        return errorType;
    }

    public void setErrorType(String errorType) {
        this.errorType = errorType;
    }

    public Rect getViewRect() {
        return viewRect;
    }

    @Override
    public void setDeviceInfo(String pending) {
        // Every call posts ConnectionStateEvent code 0, even if the value did not change or is
        // null.
        pendingInfo = pending;
        EventBus.getDefault().post(new ConnectionStateEvent(uid, 0));
    }

    @Override
    public String getDeviceInfo() {
        return pendingInfo;
    }

    @Override
    public void clearPendingInfo() {
        pendingInfo = null;
    }

    @Override
    public void resetDownload() {
        active = false;
    }

    @Override
    public boolean isUpdateAvailable() {
        return active;
    }

    @Override
    public String getModelName() {
        return description;
    }

    @Override
    public ResponseListener getSessionState() {
        return sessionState;
    }

    @Override
    public String getResponseCode() {
        return sessionId;
    }

    @Override
    public void clearFirmwareVersion() {
        connectError = null;
    }

    @Override
    public String getFirmwareVersion() {
        return connectError;
    }

    public void setDevPort(String port) {
        devPort = port;
    }

    public void setStatus(String stt) {
        status = stt;
    }

    @Override
    public String getLastError() {
        return status;
    }

    @Override
    public String getErrorCode() {
        return devPort;
    }

    public void setMode(String m) {
        mode = m;
    }

    @Override
    public String getUID() {
        return uid;
    }

    public void setSerial(String serial) {
        this.serial = serial;
    }

    public void setSessionIdValue(String sessionId) {
        this.sessionId = sessionId;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    @Override
    public ApiContext getApiContext() {
        return deviceProfile;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    @Override
    public String getMode() {
        return mode;
    }

    @Override
    public String getDisplayName() {
        return password;
    }

    public void setWifiSsid(String ssid) {
        this.wifiSsid = ssid;
    }

    @Override
    public String getSignalStrength() {
        return wifiSsid;
    }

    @Override
    public boolean isOnline() {
        return isOnline;
    }

    @Override
    public void setResponseListener(ResponseListener sessionState) {
        this.sessionState = sessionState;
    }

    /**
     * Stores the code in devPort and a message in status, then logs the message at error level.
     * Example: -13 gives devPort "-13" and status "Timeout when connecting.(-13)". A code not
     * listed, such as -5, gets the default "Failed to connect..." text.
     */
    public void reportConnectError(int code) {
        String status;
        switch (code) {
            case -90:
                status = String.format("All Server response can not find device [Device Offline].(%d)",code);
                break;
            case -48:
                status = String.format("The device exceed the max session when connecting.(%d)",code);
                break;
            case -24:
                status = String.format("The device is not on listening when connecting.(%d)",code);
                break;
            case -20:
                status = String.format("IOTC_Connect_ByXX() is calling when connecting.(%d)",code);
                break;
            case -19:
                status = String.format("Device is NOT online when connecting.(%d)",code);
                break;
            case -18:
                status = String.format("Exceed the max session number when connecting.(%d)",code);
                break;
            case -1:
                status = String.format("Server not response when connecting.(%d)",code);
                break;
            case -2:
                status = String.format("Can't resolved server's Domain name when connecting.(%d)",code);
                break;
            case -10:
                status = String.format("UID is not registered when connecting.(%d)",code);
                break;
            default:
                status = String.format("Failed to connect device when connecting.(%d)",code);
                break;
            // Case order does not matter in a switch. This case, after default, still matches -12
            // exactly. It reinitializes nativeApi and reconnects before recording the status, and
            // its message carries no code.
            case -12:
                nativeApi.reinitialize();
                connect();
                status = String.format("Don't call IOTC_Initialize() when searching.");
                break;
            case -13:
                status = String.format("Timeout when connecting.(%d)",code);
                break;
            case -15:
                status = String.format("Wrong UID when connecting.(%d)",code);
                break;
            case -16:
                status = String.format("Can't Get local IP when connecting.(%d)",code);
                break;
        }
        setDevPort("" + code);
        setStatus(status);
        logConnectEvent(7, status);
    }

    /**
     * Only levels 2, 3, 4 and 7 log anything (verbose, debug, info, error); any other level is
     * dropped without output.
     */
    public void logConnectEvent(int level, String message) {
        String tag = uid + " " + message;
        if (level == 2) {
            Logger2.verbose(tag);
        } else if (level == 3) {
            Logger2.debug(tag);
        } else if (level == 4) {
            Logger2.info(tag);
        } else if (level == 7) {
            Logger2.error(tag, 1);
        }
    }
}
