package unnamed;

/**
 * A P2P connection to one device: a gate controller's Wi-Fi module over RDT (RdtConnection) or
 * an IP camera over AV channels (IpCamera). States: 1000 init, 1001 connecting, 1002 connected,
 * 1003 wrong password or PIN, 1004 failed, 1005 disconnected, 1006 stopped, 1007 too many
 * sessions.
 */
public interface Device {

    String getUID();

    int getStatus();

    /**
     * True once the device answered under the current key (PIN or password).
     */
    boolean isOnline();

    void connect();

    /**
     * Ends the session and waits until it is down; connect() starts a new one.
     */
    void disconnect();

    /**
     * Stops the session without waiting.
     */
    void reset();

    void restartSession();

    /**
     * Online: posts CommandEvent type 0 and reads the device info; otherwise tries the current
     * key again.
     */
    void notifyIfOnline();

    void requestDeviceInfo();

    void readDevInfo();

    void requestStatus();

    /**
     * The access points the device sees come as a WifiListEvent.
     */
    void requestWifiList();

    void sendWifiConfig(WifiScanResult result);

    void sendRequest(JsonRequest request);

    String sendRequestSync(JsonRequest request);

    /**
     * The last reply that is neither device info nor a Wi-Fi list; "" while one is awaited.
     */
    String getResponse();

    void beginFirmwareUpdate();

    /**
     * The key the device is reached with: a gate's 6-byte PIN, a camera's password.
     */
    void setMacBytes(byte[] key);

    String getPinCode();

    boolean hasPinCode();

    boolean supportsPinCode();

    void updatePinCode(String pin);

    String getFirmwareVersion();

    void clearFirmwareVersion();

    /**
     * Checks the cloud for newer firmware of the module or camera; false when the version has
     * first to be read.
     */
    boolean requestFirmwareInfo();

    boolean isUpdateAvailable();

    void resetDownload();

    boolean startUpgrade();

    /**
     * Makes sure the session is up before a board upgrade (reconnecting and waiting).
     */
    void enterFirmwareUpdateMode();

    String getDeviceInfo();

    void setDeviceInfo(String info);

    void clearPendingInfo();

    ApiContext getApiContext();

    ResponseListener getSessionState();

    void setResponseListener(ResponseListener listener);

    void setProductKey(String key);

    /**
     * "OURANOS" for a gate's module, the camera type otherwise.
     */
    String getModelName();

    String getErrorCode();

    String getLastError();

    String getSerial();

    String getSerialRaw();

    String getIp();

    String getMode();

    String getDisplayName();

    String getSignalStrength();

    String getResponseCode();

    int logSessionMode();

    void resetIp();
}
