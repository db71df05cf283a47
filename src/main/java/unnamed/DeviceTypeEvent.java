package unnamed;

/**
 * A device type was tapped on the add-device home.
 */
public class DeviceTypeEvent {
    public DeviceTypeAdapter.DeviceType deviceType;

    public DeviceTypeEvent(DeviceTypeAdapter.DeviceType deviceType) {
        this.deviceType = deviceType;
    }

    public DeviceTypeAdapter.DeviceType getDeviceType() {
        return deviceType;
    }
}
