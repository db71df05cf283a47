package unnamed;

import java.util.HashMap;

/**
 * The firmware the cloud offers for one device: its Wi-Fi module's (or camera's) and its
 * products' (gate board). Filled by ApiCalls.checkFirmware, read by the upgrade jobs.
 */
public class ApiContext {
    public FirmwareInfo firmwareInfo;
    public final HashMap<ApiCalls.FirmwareQuery, FirmwareInfo> productFirmware = new HashMap<>();

    public synchronized FirmwareInfo getFirmwareInfo() {
        return firmwareInfo;
    }

    public synchronized void setFirmwareInfo(FirmwareInfo info) {
        firmwareInfo = info;
    }

    public synchronized FirmwareInfo getFirmwareInfo(ApiCalls.FirmwareQuery query) {
        return productFirmware.get(query);
    }

    public synchronized void setFirmwareInfo(ApiCalls.FirmwareQuery query, FirmwareInfo info) {
        productFirmware.put(query, info);
    }
}
