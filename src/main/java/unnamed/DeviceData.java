package unnamed;

/**
 * The warranty record of one device, kept in the app settings ("WarrantyList") and sent when the
 * device is registered with the cloud.
 */
public class DeviceData {
    public String uuid;
    public String date;
    public int modelCode;
    public String warrantyCode;
    public String lanIp;
    public String deviceName;

    public DeviceData(String uuid) {
        this.uuid = uuid;
    }

    /**
     * date is yyyy-MM-dd; modelCode is the product type code.
     */
    public void update(String date, int modelCode, String warrantyCode, String lanIp, String deviceName) {
        this.date = date;
        this.modelCode = modelCode;
        this.warrantyCode = warrantyCode;
        this.lanIp = lanIp;
        this.deviceName = deviceName;
    }

    public String getUuid() {
        return uuid;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public int getModelCode() {
        return modelCode;
    }

    public String getWarrantyCode() {
        return warrantyCode;
    }
}
