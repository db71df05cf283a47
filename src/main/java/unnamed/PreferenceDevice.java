package unnamed;

import java.util.LinkedHashMap;

import androidx.annotation.NonNull;
import androidx.room.ColumnInfo;
import androidx.room.Entity;
import androidx.room.PrimaryKey;
import tw.evvedor.product.IProduct;
import tw.evvedor.product.PkProduct;
import tw.evvedor.product.accessories.Chowhub;

/**
 * One stored row of the device table: the part of a SmartDevice that survives a restart. Door
 * settings and the notify config are kept as JSON text.
 */
@Entity(tableName = "device")
public class PreferenceDevice {
    @PrimaryKey
    @NonNull
    @ColumnInfo(name = "uid")
    public String uid = "";

    @ColumnInfo(name = "productName")
    public String productName;

    @ColumnInfo(name = "pinCode")
    public String pinCode;

    @ColumnInfo(name = "deviceInfo")
    public String deviceInfo;

    @ColumnInfo(name = "deviceName")
    public String deviceName;

    @ColumnInfo(name = "ipCamUID")
    public String ipCamUid;

    @ColumnInfo(name = "chowHubDoorControlModeType")
    public int controlModeType;

    @ColumnInfo(name = "chowHubDoor1Setting")
    public Chowhub.DoorSetting door1Setting;

    @ColumnInfo(name = "chowHubDoor2Setting")
    public Chowhub.DoorSetting door2Setting;

    @ColumnInfo(name = "chowHubDoor3Setting")
    public Chowhub.DoorSetting door3Setting;

    @ColumnInfo(name = "serialNo")
    public String serialNo;

    @ColumnInfo(name = "place")
    public String place;

    @ColumnInfo(name = "latitude")
    public String latitude;

    @ColumnInfo(name = "longitude")
    public String longitude;

    /**
     * The model the device was created with ("OURANOS", "IPCam", "DoorBell" or "APHCAM"), which
     * the SmartDevice constructor takes back as its uuid type.
     */
    @ColumnInfo(name = "uuidType")
    public String uuidType;

    @ColumnInfo(name = "notifyConfig")
    public LinkedHashMap<String, Integer> notifyConfig;

    /**
     * The push flags of the device (BitFlags).
     */
    @ColumnInfo(name = "deviceNotificationEnableState")
    public int notificationEnabled;

    /**
     * The storage type: 2 shared with this account, 3 guest, other values owned.
     */
    @ColumnInfo(name = "manageStatus")
    public int manageStatus;

    /**
     * 1 while the device is not yet registered with the cloud.
     */
    @ColumnInfo(name = "isNeededSyncDevAdd")
    public int neededSyncDevAdd;

    /**
     * The access level the cloud gave this account on the device: 0 none, 1 to 3 rising.
     */
    @ColumnInfo(name = "priority")
    public int priority;

    /**
     * 1 while the cloud's answer about the device's state is still awaited.
     */
    @ColumnInfo(name = "needSyncBackendOperation")
    public int needSyncBackendOperation;

    @ColumnInfo(name = "isSharedDevice")
    public int sharedDevice;

    public String getUid() {
        return uid;
    }

    public String getProductName() {
        return productName;
    }

    public String getPinCode() {
        return pinCode;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public String getIpCamUid() {
        return ipCamUid;
    }

    public int getControlModeType() {
        return controlModeType;
    }

    public Chowhub.DoorSetting getDoor1Setting() {
        return door1Setting;
    }

    public Chowhub.DoorSetting getDoor2Setting() {
        return door2Setting;
    }

    public Chowhub.DoorSetting getDoor3Setting() {
        return door3Setting;
    }

    public String getSerialNo() {
        return serialNo;
    }

    public String getPlace() {
        return place;
    }

    public String getLatitude() {
        return latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public String getUuidType() {
        return uuidType;
    }

    public LinkedHashMap<String, Integer> getNotifyConfig() {
        return notifyConfig;
    }

    public int getNotificationEnabled() {
        return notificationEnabled;
    }

    public int getManageStatus() {
        return manageStatus;
    }

    public int isNeededSyncDevAdd() {
        return neededSyncDevAdd;
    }

    public int getPriority() {
        return priority;
    }

    public int getNeedSyncBackendOperation() {
        return needSyncBackendOperation;
    }

    public int isSharedDevice() {
        return sharedDevice;
    }

    /**
     * The row for a device, or null for a device without uid or product name, which could not be
     * rebuilt from its row.
     */
    public static PreferenceDevice fromSmartDevice(SmartDevice device) {
        if (device == null || device.getUid() == null || device.getProductName() == null) {
            return null;
        }

        PreferenceDevice row = new PreferenceDevice();
        row.uid = device.getUid();
        row.productName = device.getProductName();
        row.pinCode = device.getPinCode();
        row.deviceInfo = device.getDeviceInfo();
        row.deviceName = device.deviceName;
        row.ipCamUid = device.ipCamUid;
        row.controlModeType = device.getDoorControlModeType();
        row.door1Setting = device.getDoorSetting1();
        row.door2Setting = device.getDoorSetting2();
        row.door3Setting = device.getDoorSetting3();
        row.serialNo = device.getSerialNumber();
        row.place = device.getPlace();
        row.latitude = device.getLatitude();
        row.longitude = device.getLongitude();
        row.uuidType = device.getModel();
        row.notifyConfig = device.getNotifyConfig();
        row.notificationEnabled = device.getNotificationFlags();
        row.manageStatus = device.getDeviceType();
        row.neededSyncDevAdd = device.isPaired() ? 0 : 1;
        row.priority = device.getPriority();
        row.needSyncBackendOperation = device.isPending() ? 1 : 0;
        row.sharedDevice = (row.manageStatus == 2 || row.manageStatus == 3) ? 1 : 0;
        return row;
    }

    /**
     * The device a row stands for, without a connection, or null when its product is unknown.
     */
    public static SmartDevice toSmartDevice(PreferenceDevice row) {
        IProduct product = PkProduct.allocInstance(row.getProductName());
        if (product == null) {
            Logger2.warn("Unknown product " + row.getProductName() + ", UID = " + row.getUid());
            return null;
        }

        String uuidType = row.getUuidType() != null ? row.getUuidType() : "OURANOS";
        SmartDevice device = new SmartDevice(uuidType, row.getSerialNo(), product, row.getUid(), row.getPinCode(),
                row.getManageStatus(), null, row.getDeviceName(), null, null);
        device.updateDeviceInfo(row.getDeviceInfo(), false);
        device.ipCamUid = row.getIpCamUid();
        device.setDoorControlModeType(row.getControlModeType())
                .setDoorSetting1(row.getDoor1Setting())
                .setDoorSetting2(row.getDoor2Setting())
                .setDoorSetting3(row.getDoor3Setting());
        device.setPlace(row.getPlace());
        device.setLatitude(row.getLatitude());
        device.setLongitude(row.getLongitude());
        if (row.getNotifyConfig() != null) {
            device.setNotifyConfig(row.getNotifyConfig());
        }
        device.setNotificationFlags(row.getNotificationEnabled());
        device.setPriority(row.getPriority());
        if (row.isNeededSyncDevAdd() == 0) {
            device.markSynced();
        }
        if (row.getNeedSyncBackendOperation() == 0) {
            device.clearPending();
        }
        return device;
    }
}
