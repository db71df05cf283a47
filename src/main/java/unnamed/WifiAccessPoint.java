package unnamed;

/**
 * An access point as the camera reports it (ScanEvent), or the one the app asks it to join:
 * signal in percent (0-100), encryptType numbered as WifiScanResult names them (1 none), status
 * 1 for the network the camera is on, index its place in the camera's list.
 */
public class WifiAccessPoint {
    public final String ssid;
    public final int mode;
    public final int signal;
    public final int status;
    public final int encryptType;
    public final int index;

    public WifiAccessPoint(String ssid, int mode, int signal, int status, int encryptType, int index) {
        this.ssid = ssid;
        this.mode = mode;
        this.signal = signal;
        this.status = status;
        this.encryptType = encryptType;
        this.index = index;
    }

    public String getSsid() {
        return ssid;
    }

    public int getMode() {
        return mode;
    }

    public int getSignal() {
        return signal;
    }

    public int getStatus() {
        return status;
    }

    public int getEncryptType() {
        return encryptType;
    }
}
