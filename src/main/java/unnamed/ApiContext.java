package unnamed;

import java.util.HashMap;

/**
 * The app's cloud client: its service, and the firmware the cloud offers: the Wi-Fi module's (or
 * camera's) and the products' (gate board). Filled by ApiCalls.checkFirmware, read by the upgrade
 * jobs.
 */
public class ApiContext {
    public final ApiService service;
    public FirmwareInfo firmwareInfo;
    public final HashMap<ApiCalls.FirmwareQuery, FirmwareInfo> productFirmware = new HashMap<>();

    public ApiContext(ApiService service) {
        this.service = service;
    }

    public ApiService getService() {
        return service;
    }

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
