package unnamed;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * The account's devices: owned ones with their PIN, ones shared to it as a user and as a guest,
 * and the names the server holds for them.
 */
public class DeviceListResponse {
    @SerializedName("owned")
    public ArrayList<PinnedDevice> ownedDevices = new ArrayList<>();

    @SerializedName("shared")
    public ArrayList<DeviceInfo> sharedDevices = new ArrayList<>();

    @SerializedName("guest")
    public ArrayList<DeviceInfo> guestDevices = new ArrayList<>();

    @SerializedName("status")
    public ArrayList<DeviceStatusItem> statusItems = new ArrayList<>();

    public ArrayList<PinnedDevice> getOwnedDevices() {
        return ownedDevices;
    }

    public ArrayList<DeviceInfo> getSharedDevices() {
        return sharedDevices;
    }

    public ArrayList<DeviceInfo> getGuestDevices() {
        return guestDevices;
    }

    public ArrayList<DeviceStatusItem> getStatusItems() {
        return statusItems;
    }

    /**
     * One device record. The getters keep the names the device list reads them by: getId() is
     * the UID type, getDetails() the owner, getUsername() and getPassword() the creation and
     * update times.
     */
    public static class DeviceInfo {
        @SerializedName("uuid_type")
        public String uuidType;

        @SerializedName("uid")
        public String uid;

        @SerializedName("model")
        public String model;

        @SerializedName("product_type")
        public Integer productType;

        @SerializedName("owner")
        public String owner;

        @SerializedName("created_at")
        public String createdAt;

        @SerializedName("updated_at")
        public String updatedAt;

        /**
         * The local device made from this record; not sent.
         */
        public transient SmartDevice localDevice;

        public String getId() {
            return uuidType;
        }

        public String getUid() {
            return uid;
        }

        public String getModel() {
            return model;
        }

        public Integer getProductType() {
            return productType;
        }

        public String getDetails() {
            return owner;
        }

        public String getUsername() {
            return createdAt;
        }

        public String getPassword() {
            return updatedAt;
        }

        public void setLocalDevice(SmartDevice localDevice) {
            this.localDevice = localDevice;
        }
    }

    public static class PinnedDevice {
        @SerializedName("device")
        public DeviceInfo device;

        @SerializedName("pin_code")
        public String pinCode;

        public DeviceInfo getDevice() {
            return device;
        }

        public String getPinCode() {
            return pinCode;
        }
    }

    public static class DeviceStatusItem {
        @SerializedName("uuid")
        public String uuid;

        @SerializedName("name")
        public String name;

        public String getUuid() {
            return uuid;
        }

        public String getName() {
            return name;
        }
    }
}
