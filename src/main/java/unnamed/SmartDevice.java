/*
 * Represents one paired device as a Gson-serialisable record, with transient runtime state for
 * gate status, parameters and firmware upgrade, and drives it through a bound Device connection.
 * The command methods share one pattern: they check that a product exists and the link is
 * connected, then build a JsonRequest from the IProduct and pass it to sendCommand. Replies come
 * back through onResponse, where parseResponse turns the ACK text into the status, position,
 * light, learn and parameter fields and posts EventBus events. Firmware work runs in a fixed
 * order. First checkFirmwareUpgrade and validateFirmware set upgradeAvailable. Then startUpgrade
 * runs prepareUpgrade, checkUpgradePrecondition, setMcuFirmwareUrl and performUpgrade on a worker
 * thread, posting IoCtrlEvent codes for each failure.
 */
package unnamed;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.annotations.SerializedName;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

import tw.evvedor.PKApplication;
import tw.evvedor.product.IProduct;
import tw.evvedor.product.PkProduct;
import tw.evvedor.product.accessories.Chowhub;
import tw.evvedor.product.ipcam.IPCam;
import org.greenrobot.eventbus.EventBus;

public class SmartDevice extends DeviceDraft {

    @SerializedName("serialNo")
    public String serialNumber = null;

    @SerializedName("chowHubDoorControlModeType")
    public int doorControlMode = 0;

    /**
     * The three per-door settings are written through chained setters that return this, so several
     * calls can be joined in one expression.
     */
    @SerializedName("chowHubDoor1Setting")
    public Chowhub.DoorSetting door1Setting = null;

    @SerializedName("chowHubDoor2Setting")
    public Chowhub.DoorSetting door2Setting = null;

    @SerializedName("chowHubDoor3Setting")
    public Chowhub.DoorSetting door3Setting = null;

    @SerializedName("deviceType")
    public String deviceType = null;

    /** A shared device's uses so far and the most it allows (the cloud's usage quota). */
    @SerializedName("usage")
    public Integer usage = null;

    @SerializedName("maxUsage")
    public Integer maxUsage = null;

    @SerializedName("deviceName")
    public String deviceName = null;

    @SerializedName("pinCode")
    public String pinCode = null;

    @SerializedName("type")
    public String typeName = null;

    /**
     * Defaults to on and is serialised, unlike lightStatus. applyLightState changes it before any
     * command goes out, and a LIGHT STATUS reply in parseResponse overwrites it.
     */
    @SerializedName("lightOn")
    public boolean lightOn = true;

    @SerializedName("model")
    public String model = null;

    /**
     * Used only when the product is not a Chowhub. For a Chowhub, getBoundIpCamUid and
     * setBoundIpCamUid keep one binding per door inside the product's DoorControlMode instead.
     */
    @SerializedName("ipcam")
    public String ipCamUid = null;

    @SerializedName("deviceInfo")
    public String deviceInfo = null;

    /**
     * Maps a notification key to an integer flag set, of which isNotifyEnabled reads only bit 0.
     * It may be null after loading. ensureNotifyConfig replaces it with a defaults map in a fixed
     * insertion order.
     */
    @SerializedName("notifyConfig")
    public LinkedHashMap<String, Integer> notifyConfig = null;

    /**
     * Serialised, so a device reloaded with this set to true skips the defaults merge in
     * ensureNotifyConfig and keeps its stored map exactly as it is.
     */
    @SerializedName("notifyConfigInitFlag")
    public boolean notifyConfigInitFlag = false;

    /**
     * Has no transient modifier, so Gson writes it out along with the annotated fields. markDirty
     * is the only shown method that sets it.
     */
    public boolean configChanged = false;

    // UI Control Status Variable
    transient public boolean suspended = false;
    /**
     * enabled is set true when a status reply reports factory default or a failed system learn,
     * and false for any other status reply.
     */
    transient public boolean ready = false;
    transient public boolean enabled = true;
    transient public HashMap<String, String> statusCache = null;

    // Gate Status Variable
    transient public int status = 0;
    /**
     * Position comes from the number after the comma in an ACK STATUS reply, or from the low seven
     * bits of RS byte 3 (0 to 127). When the dual-motor flag is set, it is averaged with byte 6.
     */
    transient public int position = 0;
    /**
     * Starts at -1 as unknown and goes back to -1 whenever a status read is sent. A light reply
     * sets it to 1 for on or 0 for off, and RS byte 0 bit 0 does the same.
     */
    transient public int lightStatus = -1;
    /**
     * An ACK for a manual or auto learn sets it to 0. SYSTEM LEARN COMPLETE sets 8 and SYSTEM
     * LEARN FAIL sets 9.
     */
    transient public int learnStatus = 0;
    /**
     * Holds the low seven bits of RS byte 1, for example 0xE4 gives 100. batteryFlag mirrors bit
     * 0x40 of byte 0, and pedFlag mirrors bit 0x80 of byte 1.
     */
    transient public int batteryLevel = 0;
    transient public boolean batteryFlag = false;
    transient public boolean pedFlag = false;
    /**
     * Each of these four arrays holds two slots, one per motor. bindConnection allocates them, and
     * parseStatusString writes bytes 4, 5, 7 and 8 into them for non-Chowhub products, so a
     * connection must be bound before an RS reply is parsed.
     */
    transient public boolean[] overCurrentStatus = null;
    transient public boolean[] limitStatus = null;
    transient public int[] limitPositions = null;
    transient public int[] limitValues = null;

    // Parameter read/write Variable
    transient public int pendingWriteIndex = 0;
    /**
     * These fields track a parameter write. sendWriteFunction sets pendingWriteIndex and
     * writeTotal. An ACK WP whose index equals pendingWriteIndex stores it in writeAck, and the
     * write counts as finished once writeAck plus writeOffset reaches writeTotal.
     */
    transient public int writeAck = 0;
    transient public int writeOffset = 0;
    transient public int writeTotal = 0;
    /**
     * Cleared when a READ FUNCTION command is sent. An ACK READ FUNCTION reply replaces it with
     * the raw reply, and buildParameterString rebuilds it for UART version 1 products.
     */
    transient public String functionData = null;
    /**
     * initParameterTransfer(false) sizes this array to product.getParameterSize() with every slot
     * null. parseParameterAck then fills it from ACK RP replies, storing the literal "null" for
     * values that fail PKApplication.isNumber.
     */
    transient public String[] parameters = null;
    transient public String[] parameterCache = null;

    // Upgrade Variable
    transient public boolean upgradeAvailable = false;
    transient public int retryCount = 0;
    transient public String pendingMessage = "";

    /**
     * Transient, so Gson leaves it null on a deserialised device. getProduct rebuilds it from
     * mProductName, while most command methods read the field directly and return false when it is
     * null.
     */
    transient public IProduct product;

    /**
     * product must be non-null because its names are read at once, and uuidType must be non-null
     * because equals is called on it. Both numeric and textual type codes choose the model string.
     */
    public SmartDevice(String uuidType, String sn, IProduct product,
                       String uuid, String pinCode, int id,
                       String owner, String deviceName, String createdAt, String updatedAt) {
        this.product = product;
        mProductName = product.getProductName();
        typeName = product.getTypeName();

        serialNumber = sn;
        this.deviceName = deviceName;
        mUUID = uuid;
        this.pinCode = pinCode;
        this.id = id;
        this.owner = owner;
        this.createdAt = createdAt;
        this.updatedAt = updatedAt;
        // For example, uuidType "2" and uuidType "IPCam" both give model "IPCam". An unmatched
        // value such as "9" is logged and falls back to "OURANOS".
        if (uuidType.equals("4") ||
                uuidType.equals("APHCAM")) {
            this.model = "APHCAM";
        } else if (uuidType.equals("2") ||
                uuidType.equals("IPCam")) {
            this.model = "IPCam";
        } else if (uuidType.equals("3") ||
                uuidType.equals("DoorBell")) {
            this.model = "DoorBell";
        } else if (uuidType.equals("1") ||
                uuidType.equals("OURANOS")) {
            this.model = "OURANOS";
        } else {
            Logger2.error("Unknown uuid type, mUUID = " + mUUID + ", uuidType = " + uuidType);
            this.model = "OURANOS";
        }

    }

    /**
     * Takes the model name and pin code from the device, and the owner and timestamps from info.
     * It then binds the device so that its responses are delivered to this object's onResponse.
     */
    public SmartDevice(String uuid, String deviceName, int id, Device device, IProduct product, ConnectionHandle info, String sn) {
        this(device.getModelName(), sn, product, uuid, device.getPinCode(), id, info.getOwner(), deviceName, info.getCreatedAt(), info.getUpdatedAt());
        bindConnection(device);
    }

    public SmartDevice setDoorSetting3(Chowhub.DoorSetting obj) {
        this.door3Setting = obj;
        return this;
    }

    public SmartDevice setDoorSetting2(Chowhub.DoorSetting object) {
        this.door2Setting = object;
        return this;
    }

    public SmartDevice setDoorSetting1(Chowhub.DoorSetting object) {
        this.door1Setting = object;
        return this;
    }

    public void setUsage(Integer usage) {
        this.usage = usage;
    }

    public void setMaxUsage(Integer maxUsage) {
        this.maxUsage = maxUsage;
    }

    public SmartDevice setDoorControlModeType(int doorControlModeType) {
        this.doorControlMode = doorControlModeType;
        return this;
    }

    public String getDeviceInfo() {
        return deviceInfo;
    }

    public Chowhub.DoorSetting getDoorSetting1() {
        return door1Setting;
    }

    public Chowhub.DoorSetting getDoorSetting2() {
        return door2Setting;
    }

    public Chowhub.DoorSetting getDoorSetting3() {
        return door3Setting;
    }

    public int getDoorControlModeType() {
        return doorControlMode;
    }

    /**
     * Checks only the length, so any six characters pass. For example "123456" and "abcdef" are
     * valid, while null or "12345" is not.
     */
    public static boolean isValidPinCode(String s) {
        return (s != null && s.length() == 6);
    }

    /**
     * Stores the value even when it fails validation, and only logs the failure. setPinCodeIfValid
     * below keeps the previous pin instead.
     */
    public void setPinCode(String pinCode) {
        if (isValidPinCode(pinCode) == false)
            Logger2.error("Invalid pin code, uid = " + mUUID);
        this.pinCode = pinCode;
    }

    public void setPinCodeIfValid(String pinCode) {
        if (isValidPinCode(pinCode) == false) {
            Logger2.error("Invalid pin code, uid = " + mUUID);
            return;
        }
        this.pinCode = pinCode;
    }

    public String getPinCode() {
        return pinCode;
    }

    public void clearPinCode() {
        pinCode = null;
    }

    public String getTypeName() {
        return typeName;
    }

    /**
     * With no stored name, the display name is the part of typeName before its first underscore.
     * For example, typeName "GATE_A1" yields "GATE". typeName must then be non-null.
     */
    public String getDeviceName() {
        if (deviceName == null) {
            return typeName.split("_")[0];
        }
        return deviceName;
    }

    /**
     * Comparing with getDeviceName means that re-entering the fallback name does nothing. An empty
     * name is ignored. The name is upper-cased before it is stored and sent, and the local field
     * changes before the server answers, whatever the result.
     */
    public void setDeviceName(String name) {
        if (name.equals(getDeviceName())) {
            return;
        }
        if (name.equals("") == false) {
            if (mUUID == null) {
                Logger2.trace();
                return;
            }
            deviceName = name.toUpperCase();
            updateDeviceName(mUUID, name.toUpperCase());
        }
    }

    /**
     * Needs a stored account token that carries an access token, which is sent as a Bearer header.
     * The Retrofit call is enqueued asynchronously, so true only means the request was queued, and
     * DeviceNameCallback receives the outcome.
     */
    public boolean updateDeviceName(String uuid, String name) {
        Logger2.debug(String.format("uuid = %s, deviceName = %s", uuid, name));
        AccountToken token = AppSettings.getAccountToken();
        if (token != null && token.getAccessToken() != null) {
            String accessToken = token.getAccessToken();
            PKApplication.getApiClient().getService().updateDeviceName("Bearer " + accessToken, uuid, new DeviceNameBody(name))
                    .enqueue(new DeviceNameCallback(this, uuid));
            return true;
        }
        Logger2.verbose("");
        return false;
    }

    public boolean isUpgrading() {
        return upgradeAvailable;
    }

    public void resetUpgradeFlag() {
        upgradeAvailable = false;
    }

    /**
     * The link is always disconnected first. It is reconnected only when the user holds control
     * permission, yet both branches return true, so false means only that no connection was bound.
     */
    public boolean reconnect() {
        if (mConnection == null) {
            Logger2.trace();
            return false;
        }
        mConnection.disconnect();
        if (PermissionChecker.hasControlPermission(this) == true) {
            mConnection.connect();
            return true;
        } else {
            return true;
        }
    }

    /**
     * Decides whether firmware should be checked and starts the check. False means either that
     * device information had to be requested first or that the door state is 0. Most other early
     * exits return true. On the normal path the result comes from ApiCalls.checkFirmware, and
     * upgradeAvailable is cleared before any of this runs.
     */
    public boolean checkFirmwareUpgrade() {
        boolean bResult;

        if (mConnection == null || product == null) {
            Logger2.trace();
            return false;
        }

        upgradeAvailable = false;
        if (PermissionChecker.hasUpgradePermission(this) == true) {
            Device connection = mConnection;
            // RdtConnection firmware is read as "major.minor" and valued as major + minor × 0.1.
            // For example, "2.9" gives 2.9, which is below 3, so the method returns true without
            // querying. "3.0" passes, and so does "2.10", which gives 3.0.
            final int GATE_MIN_VERSION = 3;
            if (connection instanceof RdtConnection) {
                int majorVersion = 0;
                int minorVersion = 0;

                String version = mConnection.getFirmwareVersion();
                // With no version known yet, this asks the device for its information and returns
                // false, so a later call can complete the check.
                if (version == null) {
                    mConnection.requestDeviceInfo();
                    return false;
                }

                // Any version without exactly one dot, such as "3.1.2", ends the check with true
                // after a trace log.
                String[] temp = version.split("\\.");
                if (temp.length != 2) {
                    Logger2.trace();
                    return true;
                }

                // A part that VersionParser.tryParse cannot read counts as 0, so "x.5" is valued
                // as 0.5.
                Integer v = VersionParser.tryParse(temp[0]);
                majorVersion = (v == null) ? 0 : v.intValue();
                v = VersionParser.tryParse(temp[1]);
                minorVersion = (v == null) ? 0 : v.intValue();
                // Major.MicroVersion  so need *0.1
                if ((majorVersion + minorVersion * 0.1) < GATE_MIN_VERSION) {
                    return true;
                }
            }
            // Only door state 10 continues to the firmware query, and getDoorState reports 10
            // whenever status is 10. State 0 returns false, and every other state returns true.
            final int flag = getDoorState(1);
            switch (flag) {
                case 0:
                    return false;
                case 10:
                    // Device information is required because validateFirmware compares the offered
                    // version against it and returns early without it.
                    if (getDeviceInfo() == null) {
                        mConnection.requestDeviceInfo();
                        return false;
                    } else {
                        ApiContext api = mConnection.getApiContext();
                        String productName = product.getProductName();
                        ApiCalls.FirmwareQuery info = ApiCalls.FirmwareQuery.from(mConnection, productName);
                        if (info == null) {
                            Logger2.trace();
                            return true;
                        }
                        // When the API context already returns firmware info for this query,
                        // validation runs on a new thread and posts ConnectionStateEvent(mUUID, 2)
                        // without a network call.
                        FirmwareInfo validationInfo = api.getFirmwareInfo(info);

                        if (validationInfo != null) {
                            new Thread(() -> {
                                validateFirmware(validationInfo);
                                EventBus.getDefault().post(new ConnectionStateEvent(mUUID, 2));
                            }).start();
                            return true;
                        }
                        // Otherwise the check request goes out with a callback. The callback drops
                        // responses that NotificationHelper.checkResponse rejects and validates a
                        // FirmwareInfo body on its own thread. bResult holds whatever
                        // checkFirmware returns.
                        bResult = ApiCalls.checkFirmware(api, mConnection, 3, result -> {
                            Response response = result.getResponse();
                            if (!NotificationHelper.checkResponse(null, result, false)) {
                                return;
                            }
                            if (response != null && response.body() instanceof FirmwareInfo) {
                                new Thread(() -> {
                                    validateFirmware((FirmwareInfo) response.body());
                                    EventBus.getDefault().post(new ConnectionStateEvent(mUUID, 2));
                                }).start();
                            } else {
                                Logger2.trace();
                            }
                        }, new String[]{productName});
                        // Leaves the switch so the method returns bResult. Every other path in the
                        // switch returns directly.
                        break;
                    }

                default:
                    return true;
            }
        } else {
            return true;
        }

        return bResult;
    }

    /**
     * Sets upgradeAvailable only when every check passes and the offered version is strictly
     * newer. It never clears the flag itself, so callers clear it beforehand, as
     * checkFirmwareUpgrade does.
     */
    public final void validateFirmware(FirmwareInfo info) {
        if (mConnection == null || getDeviceInfo() == null) {
            Logger2.trace();
            return;
        }
        String version = info.getVersion();
        String url = info.getDownloadUrl();
        if (version == null || url == null) {
            return;
        }
        if (mConnection instanceof RdtConnection) {
            // The extension checks are case-insensitive substring tests. RdtConnection needs
            // ".bin" anywhere in the URL, and CameraFirmwareSession needs ".hex". Other connection
            // types skip this check.
            if (url.toLowerCase().contains(".bin") == false) {
                Logger2.error("invalid .bin file for upgrade product version, product = " + getProduct().getProductName());
                return;
            }
        } else if (mConnection instanceof CameraFirmwareSession && url.toLowerCase().contains(".hex") == false) {
            Logger2.error("invalid .hex file for upgrade product version, product = " + getProduct().getProductName());
            return;
        }
        // DeviceInfoVersion turns the stored deviceInfo into a number. An equal version counts as
        // not newer, so for example 3.1 offered against 3.1 leaves the flag unchanged.
        double currentVersion = new DeviceInfoVersion(getDeviceInfo()).getValue();
        if (info.getVersionValue() <= currentVersion) {
            return;
        }
        upgradeAvailable = true;
    }

    /**
     * Ignores null or unchanged input. The new value is stored before the connection check, so it
     * is kept even when no connection is bound. After that, the method chooses which key
     * identifies the product.
     */
    public void updateDeviceInfo(String di, boolean updateDevice) {
        if (di == null || di.equals(deviceInfo)) {
            return;
        }

        if (deviceInfo != null)
            Logger2.error(String.format("Device Information Inconsistent. previous device info = %s, latest device info = %s", deviceInfo, di));
        deviceInfo = di;
        if (mConnection == null) {
            if (updateDevice == true)
                Logger2.trace();
            return;
        }

        IProduct product;
        String acceptableKey = "";
        String typeKey;
        // An empty string selects the IPCam key. A comma splits the value into a type key and a
        // second key cut to seven characters. For example, "ABC,DEFGHIJKL" gives typeKey "ABC" and
        // acceptableKey "DEFGHIJ". Otherwise the whole string is the type key.
        if (di.isEmpty()) {
            acceptableKey = IPCam.class.getSimpleName();
            typeKey = acceptableKey;
        } else if (di.contains(",")) {
            typeKey = di.split(",", -1)[0];
            acceptableKey = di.split(",", -1)[1];
            if (acceptableKey.length() >= 7)
                acceptableKey = acceptableKey.substring(0, 7);
        } else {
            typeKey = di;
        }

        // The shorter key is tried first and the type key second. Whichever one produced the
        // product is the key passed to setProductKey.
        product = PkProduct.allocInstance(acceptableKey);
        if (product == null) {
            product = PkProduct.allocInstance(typeKey);
            if (product == null) {
                Logger2.error(String.format("Invalid product, UUID = %s, deviceInfo = %s", mUUID, di));
                return;
            }
            acceptableKey = typeKey;
        }

        mConnection.setProductKey(acceptableKey);

        // Classes are compared by name, so the product is swapped only when its class differs.
        // setProduct also refreshes mProductName and typeName before the device is saved. The
        // current product must be non-null here.
        if (product.getClass().getName().equals(this.product.getClass().getName()) == false) {
            setProduct(product);
        }
        PKApplication.getDeviceDatabase().saveDevice(this);
        return;
    }

    public String getModel() {
        return model;
    }

    /**
     * A Chowhub keeps one camera binding per door id and returns null when its door control is
     * missing. Other products keep a single uid and ignore id.
     */
    public String getBoundIpCamUid(int id) {
        if (product instanceof Chowhub) {
            Chowhub.DoorControlMode doorCtrl = ((Chowhub)product).getDoorControlMode();
            if (doorCtrl == null)
                return null;
            return doorCtrl.getBindIPCamUID(id);
        } else
            return ipCamUid;
    }

    public void setBoundIpCamUid(String uid, int id) {
        if (product instanceof Chowhub) {
            Chowhub.DoorControlMode doorCtrl = ((Chowhub)product).getDoorControlMode();
            if (doorCtrl == null)
                return;
            doorCtrl.setBindIPCamUID(uid, id);
        } else
            ipCamUid = uid;
    }

    /**
     * For a Chowhub, door state 2 maps to position 60, and states 0, 1 or unknown map to 0. Other
     * products return the last parsed position.
     */
    public int getPositionByDoor(int id) {
        if (product instanceof Chowhub) {
            Chowhub.DoorControlMode doorCtrl = ((Chowhub)product).getDoorControlMode();
            if (doorCtrl == null) {
                Logger2.warn("Relays door setting of Backend server is Lost");
                return 0;
            }
            switch (doorCtrl.getDoorState(id)) {
                case 2:
                    return 60;
                case 0:
                case 1:
                    return 0;
                default:
                    Logger2.trace();
                    return 0;
            }
        }
        return position;
    }

    /**
     * Status values come from the reply parsers. 1 is opening, 2 opened, 3 closing, 4 closed, 5
     * stopped, 6 ped opening, 7 ped opened and 10 factory default or failed system learn. 0 is set
     * while a status read is pending. Status 10 overrides any Chowhub door state.
     */
    public int getDoorState(int id) {
        if (status == 10) {
            return 10;
        }
        if (product instanceof Chowhub) {
            Chowhub.DoorControlMode doorCtrl = ((Chowhub)product).getDoorControlMode();
            if (doorCtrl == null) {
                Logger2.warn("Relays door setting of Backend server is Lost");
                return 5;
            }
            // Translates Chowhub door states into the same codes: 0 stays 0, 1 becomes 4, 2
            // becomes 1, and any unknown state becomes 0. When door control is missing, the result
            // is 5.
            switch (doorCtrl.getDoorState(id)) {
                case 0:
                    return 0;
                case 1:
                    return 4;
                case 2:
                    return 1;
                default:
                    Logger2.trace();
                    return 0;
            }
        }
        return status;
    }

    public int getLightStatus() {
        return lightStatus;
    }

    /**
     * Needs a connected gate. lightOn is updated first. With sendCmd false only the local value
     * changes. When a command is sent, onCommandSent sees LIGHT ON or LIGHT OFF and requests the
     * light status.
     */
    public void applyLightState(boolean state, boolean sendCmd) {
        if (product == null || isGateConnected() == false) {
            return;
        }
        lightOn = state;
        if (sendCmd == false) {
            return;
        }
        if (state == true) {
            sendCommand(product.lightOn(), false);
        } else {
            sendCommand(product.lightOff(), false);
        }
    }

    public LinkedHashMap<String, Integer> getNotifyConfig() {
        ensureNotifyConfig();
        return notifyConfig;
    }

    /**
     * The key is upper-cased with Locale.US and trimmed before lookup, so a key stored as given
     * through putNotifyConfig is found only if it is already in that form. A missing key counts as
     * 1, meaning enabled. Only bit 0 decides: 3 is enabled, while 2 and 0 are not.
     */
    public boolean isNotifyEnabled(String key) {
        int flag;

        ensureNotifyConfig();
        Integer temp = notifyConfig.get(key.toUpperCase(Locale.US).trim());
        temp = (temp == null) ? Integer.valueOf(1) : temp;
        flag = temp.intValue() & 0x01;
        return (flag == 0x01) ? true : false;
    }

    /**
     * Rebuilds a missing product from mProductName. If that fails, it logs the package path it
     * expected and still returns null, so callers must handle null.
     */
    public IProduct getProduct() {
        if (product == null)
            product = PkProduct.allocInstance(mProductName);
        if (product == null)
            Logger2.error(String.format("Fail to alloc %s.%s.%s [UUID: %s]", IProduct.class.getPackage().getName(), typeName.split("_")[0].toLowerCase(Locale.US), mProductName, mUUID));
        return product;
    }

    /**
     * product must be non-null. The product name and type name copied here are what getProduct
     * later uses to rebuild a transient product.
     */
    public void setProduct(IProduct product) {
        this.product = product;
        mProductName = this.product.getProductName();
        typeName = this.product.getTypeName();
    }

    /**
     * A command can be sent only when the bound connection reports status 1002, and every send
     * method checks this first.
     */
    public boolean isGateConnected() {
        return (mConnection != null && mConnection.getStatus() == 1002);
    }

    public String getSerialNumber() {
        return serialNumber;
    }

    /**
     * Like the other send methods, this returns false when there is no product or no connected
     * gate. True means only that the request was handed over. The string sendCommand returns is
     * discarded, and the device's ACK is handled in onResponse.
     */
    public boolean sendCloseCommand(){
        if (product == null || isGateConnected() == false)
            return false;
        sendCommand(product.closeCmd(), false);
        return true;
    }

    public boolean sendOpenCommand(){
        if (product == null || isGateConnected() == false)
            return false;
        sendCommand(product.openCmd(), false);
        return true;
    }

    public boolean sendPedCommand(){
        if (product == null || isGateConnected() == false)
            return false;
        sendCommand(product.pedCmd(), false);
        return true;
    }

    public boolean sendStop(){
        if (product == null || isGateConnected() == false)
            return false;
        sendCommand(product.stopCmd(), false);
        return true;
    }

    public boolean sendReadGateStatus() {
        if (product == null || isGateConnected() == false)
            return false;
        sendCommand(product.readGateStatus(), false);
        return true;
    }

    /**
     * Also refuses to send unless product.lightBtnVisible() returns 0.
     */
    public boolean sendReadLightStatus() {
        if (product == null || isGateConnected() == false ||
                product.lightBtnVisible() != 0)
            return false;
        sendCommand(product.readLightStatus(), false);
        return true;
    }

    /**
     * For UART version 1 the write starts at index 1, and writeTotal counts the colon-separated
     * parts of param. writeOffset takes that count only when it is still 0. For example, "a:b:c"
     * gives writeTotal 3 and writeOffset 3, so the first ACK WP,1 completes the write.
     */
    public boolean sendWriteFunction(String param){
        if (product == null || isGateConnected() == false)
            return false;
        if (param == null)
            return false;
        if (product != null && product.getUartVersion() == 1) {
            pendingWriteIndex = 1;
            writeTotal = param.split(":").length;
            if (writeOffset == 0)
                writeOffset = writeTotal;
        }
        sendCommand(product.writeFunction(pendingWriteIndex, param), false);
        return true;
    }

    public boolean sendReadFunction() {
        if (product == null || isGateConnected() == false)
            return false;
        sendCommand(product.readFunction(), false);
        return true;
    }

    /**
     * Write mode resets only the write index. Read mode replaces parameters with a fresh all-null
     * array of the product's size, which parseParameterAck then fills. Nothing happens when there
     * is no product.
     */
    public void initParameterTransfer(boolean writeMode) {
        if (product != null) {
            if (writeMode) {
                pendingWriteIndex = 0;
            } else {
                parameters = null;
                parameters = new String[product.getParameterSize()];
            }
        }
    }

    /**
     * For UART version 1, j walks the product's function list and i walks parameters. A function
     * with type below 10 takes getParameterBitCount(j) slots, or 1 if that count is zero, and each
     * slot is written as a leading comma followed by its value. A null slot aborts with null. For
     * example, one two-slot function with ["5","7"] yields ",5,7". Other versions return the
     * current functionData unchanged.
     */
    public String buildParameterString() {
        if (product != null && product.getUartVersion() == 1) {
            String newstr = "";
            int j = 0, temp, i;
            for (i = 0; i < parameters.length; ++i) {
                if (product.getFunType(j) < 10) {
                    temp = 1;
                    if (product.getParameterBitCount(j) > 0)
                        temp = product.getParameterBitCount(j);
                    for (int k = 0; k < temp; ++k) {
                        newstr += ",";
                        if (parameters[i] == null)
                            return null;
                        if (parameters[i].contains("null") == false) {
                            newstr += parameters[i];
                            if (k < temp - 1) {
                                ++i;
                            }
                        }
                    }
                    ++j;
                }
            }
            functionData = newstr;
        }
        return functionData;
    }

    public boolean sendAutoLearn() {
        if (product == null || isGateConnected() == false)
            return false;
        sendCommand(product.autoLearn(), false);
        return true;
    }

    public boolean sendManualLearn(){
        if (product == null || isGateConnected() == false)
            return false;
        sendCommand(product.manualLearn(), false);
        return true;
    }

    public boolean sendSystemLearn() {
        if (product == null || isGateConnected() == false)
            return false;
        sendCommand(product.systemLearn(), false);
        return true;
    }

    public boolean sendReadLearnStatus() {
        if (product == null | isGateConnected() == false)
            return false;
        sendCommand(product.readLearnStatus(), false);
        return true;
    }

    /**
     * Clears suspended before the restore command goes out, so isLocked no longer reports locked
     * because of suspension.
     */
    public boolean sendRestoreDefault() {
        if (product == null || isGateConnected() == false)
            return false;
        suspended = false;
        sendCommand(product.restoreDefault(), false);
        return true;
    }

    public boolean sendExtDevCommand() {
        if (product == null || isGateConnected() == false)
            return false;
        sendCommand(product.extDevCmd(), false);
        return true;
    }

    public boolean sendIncreaseLimit(int id){
        if (product == null || isGateConnected() == false)
            return false;
        sendCommand(product.increaseLimitPoint(id), false);
        return true;
    }

    public boolean sendDecreaseLimit(int id) {
        if (product == null || isGateConnected() == false)
            return false;
        sendCommand(product.decreaseLimitPoint(id), false);
        return true;
    }

    public boolean sendSetOpenLimit(){
        if (product == null || isGateConnected() == false)
            return false;
        sendCommand(product.setOpenLimit(), false);
        return true;
    }

    public boolean sendSetCloseLimit() {
        if (product == null || isGateConnected() == false)
            return false;
        sendCommand(product.setCloseLimit(), false);
        return true;
    }

    /**
     * The product returns null for a sensor request it cannot build, and the method then reports
     * false without sending anything. The other sensor methods below work the same way.
     */
    public boolean sendSensorRead(int id) {
        if (product == null || isGateConnected() == false)
            return false;
        JsonRequest command = product.sensorRead(id);
        if (command == null)
            return false;
        sendCommand(command, false);
        return true;
    }

    public boolean sendSensorLearn(int id) {
        if (product == null || isGateConnected() == false)
            return false;
        JsonRequest command = product.sensorLearn(id);
        if (command == null)
            return false;
        sendCommand(command, false);
        return true;
    }

    public boolean sendSensorDelete(int id){
        if (product == null || isGateConnected() == false)
            return false;
        JsonRequest command = product.sensorDelete(id);
        if (command == null)
            return false;
        sendCommand(command, false);
        return true;
    }

    public boolean readSensorLearnStatus() {
        if (product == null || isGateConnected() == false)
            return false;
        JsonRequest command = product.sensorLearnStatusRead();
        if (command == null)
            return false;
        sendCommand(command, false);
        return true;
    }

    public int getLearnStatus() {
        return learnStatus;
    }

    public boolean sendRemoteLearn(){
        if (product == null || isGateConnected() == false)
            return false;
        sendCommand(product.remoteLearn(), false);
        return true;
    }

    public boolean sendRemoteClear(){
        if (product == null || isGateConnected() == false)
            return false;
        sendCommand(product.remoteClear(), false);
        return true;
    }

    public void setReady(boolean ready) {
        this.ready = ready;
    }

    public boolean isReady() {
        return ready;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * The accounts sharing the device were read anew: what shows them is to be refreshed.
     */
    public void markDirty() {
        configChanged = true;
    }

    public void setSuspended(boolean suspended) {
        this.suspended = suspended;
    }

    /**
     * An account token at level 0 locks the device whatever its suspension. Without a token, only
     * the suspended flag decides.
     */
    public boolean isLocked() {
        AccountToken token = AppSettings.getAccountToken();
        if (token != null && token.getLevel().intValue() == 0) {
            return true;
        }

        if (suspended) {
            return true;
        }

        return false;
    }

    /**
     * A map set here is used exactly as given only when notifyConfigInitFlag is already true.
     * Otherwise the next ensureNotifyConfig merges it over the defaults.
     */
    public void setNotifyConfig(LinkedHashMap<String, Integer> config) {
        notifyConfig = config;
    }

    public void putNotifyConfig(String key, Integer value) {
        ensureNotifyConfig();
        notifyConfig.put(key, value);
    }

    /**
     * Builds the default map in a fixed order and keeps an existing value only for keys in that
     * list, so any other key is dropped. For example, a stored {GATE_OPEN:3, X:1} becomes the
     * defaults with GATE_OPEN set to 3 and no X. The flag makes this run once.
     */
    public final void ensureNotifyConfig() {
        if (notifyConfigInitFlag) {
            return;
        }
        LinkedHashMap<String, Integer> newConfig = new LinkedHashMap<>();
        newConfig.put(PKApplication.NOTIFY_INTRUSION_CAPTURE, 3);
        newConfig.put(PKApplication.NOTIFY_FAST_REVERSAL_CAPTURE, 0);
        newConfig.put(PKApplication.NOTIFY_OPEN_ALLOW_CAPTURE, 3);
        newConfig.put(PKApplication.NOTIFY_CLOSE_ALLOW_CAPTURE, 2);
        newConfig.put(PKApplication.NOTIFY_OPEN_PREVENT_CAPTURE, 0);
        newConfig.put(PKApplication.NOTIFY_CLOSE_PREVENT_CAPTURE, 3);
        newConfig.put(PKApplication.NOTIFY_BT_CONN_CAPTURE, 0);
        newConfig.put(PKApplication.NOTIFY_SHORT_PRESS_DOORBELL_CAPTURE, 0);

        newConfig.put(PKApplication.NOTIFY_GATE_CLOSE, 3);
        newConfig.put(PKApplication.NOTIFY_GATE_OPEN, 2);
        newConfig.put(PKApplication.NOTIFY_REMOTE_LEARN_START, 2);
        newConfig.put(PKApplication.NOTIFY_AUTO_LEARN_FINISH, 2);
        newConfig.put(PKApplication.NOTIFY_AUTO_LEARN_START, 2);
        newConfig.put(PKApplication.NOTIFY_ALL_GOOD, 3);
        newConfig.put(PKApplication.NOTIFY_MANUAL_LEARN_START, 3);
        newConfig.put(PKApplication.NOTIFY_POWER_ACTIVATE, 3);
        newConfig.put(PKApplication.NOTIFY_IRGW_BATTERY, 3);
        newConfig.put(PKApplication.NOTIFY_CLIENT_LOGIN, 0);

        if (notifyConfig != null) {
            for (Map.Entry<String, Integer> entry : newConfig.entrySet()) {
                Integer temp = notifyConfig.get(entry.getKey());
                if (temp != null) {
                    newConfig.put(entry.getKey(), temp);
                }
            }
        }

        notifyConfig = newConfig;
        notifyConfigInitFlag = true;
    }

    /**
     * A status read resets status to 0 and lightStatus to -1. parseStatusString depends on this,
     * because it keeps an earlier 10 and returns early. A READ FUNCTION command clears
     * functionData so the next reply replaces it.
     */
    @Override
    public void onCommandSent(String command) {
        Logger2.debug(mUUID + " command: " + command);
        if (command.contains("READ STATUS") || command.contains("RS")) {
            status = 0;
            lightStatus = -1;
        }

        if (command.contains("LIGHT ON") || command.contains("LIGHT OFF")) {
            sendReadLightStatus();
        }
        if(command.contains("READ FUNCTION")){
            functionData = null;
        }
    }

    /**
     * A CommandEvent is posted only when parseResponse returns a name. Sensor and limit replies
     * post their own events inside the parser and return null.
     */
    @Override
    public void onResponse(String response) {
        response = parseResponse(response);
        if (response != null)
            EventBus.getDefault().post(new CommandEvent(mUUID, 2, response, false));
    }

    /**
     * Returns a short command name for a recognised reply and null otherwise. RdtConnection
     * replies are JSON whose "DATA" field holds the text. That path also copies a non-empty pin
     * code from an online connection.
     */
    public final String parseResponse(String response) {
        String temp;
        if (response == null) {
            return null;
        }
        if (mConnection instanceof RdtConnection) {
            if (mConnection.isOnline() && mConnection.getPinCode() != null && mConnection.getPinCode().equals("") == false) {
                setPinCode(mConnection.getPinCode());
            }

            try {
                JSONObject jObj = new JSONObject(response);
                response = jObj.get("DATA").toString();
            } catch (JSONException ex) {
                response = null;
                Logger2.warn(mUUID + " get wrong result: [" + response + "], JSONException = " + ex.toString());
                return null;
            }
        }

        response = response.trim();
        // Keeps only the text between the first and second colon. For example, "ACK READ
        // DEVINFO:ABC,DEF" stores "ABC,DEF". The value is pushed back to the connection and the
        // device is saved.
        if (response.contains("ACK READ DEVINFO")) {
            temp = response.split(":")[1];
            updateDeviceInfo(temp, true);
            if (mConnection != null) {
                mConnection.setDeviceInfo(deviceInfo);
            }
            PKApplication.getDeviceDatabase().saveDevice(this);

            return "READ DEVINFO";
        } else if (response.contains("ACK STATUS")) {
            // The reply must have exactly one comma, as in "<state>,<position>". Factory default
            // and failed system learn set status 10 without reading the position. Any other state
            // disables the device and parses the position first.
            String[] contents = response.split(",");
            if (contents.length != 2)
                return null;
            if (contents[0].contains("FACTORY DEFAULT") ||
                    contents[0].contains("SYSTEM LEARN FAIL")) {
                setEnabled(true);
                status = 10;
                return "READ STATUS";
            }
            setEnabled(false);
            try {
                position = Integer.valueOf(contents[1].trim()).intValue();
            } catch (NumberFormatException ex) {
                return null;
            }
            if (contents[0].contains("STOPPED")) {
                status = 5;
                return "READ STATUS";
            }
            // The PED forms are tested before the plain words because contains would also match
            // "OPENING" inside "PED OPENING". State text that matches no word leaves status
            // unchanged and falls through to the later checks.
            if (contents[0].contains("PED OPENING")) {
                status = 6;
                return "READ STATUS";
            }
            if (contents[0].contains("OPENING")) {
                status = 1;
                return "READ STATUS";
            }
            if (contents[0].contains("PED OPENED")) {
                status = 7;
                return "READ STATUS";
            }
            if (contents[0].contains("OPENED")) {
                status = 2;
                return "READ STATUS";
            }
            if (contents[0].contains("CLOSING") || contents[0].contains("CLOSEING")) {
                status = 3;
                return "READ STATUS";
            }
            if (contents[0].contains("CLOSED")) {
                status = 4;
                return "READ STATUS";
            }
        }
        if (response.contains("ACK RS")) {
            parseStatusString(response);
            return "RS";
        } else if (response.contains("ACK LIGHT STATUS")) {
            // The reply must split into exactly two parts on the colon. For example, "ACK LIGHT
            // STATUS:ON" sets lightStatus 1 and lightOn true, while an OFF reply sets 0 and false.
            String[] contents = response.split(":");
            if (contents.length != 2)
                return null;
            if (contents[1].contains("ON")) {
                lightStatus = 1;
                lightOn = true;
                return "READ LIGHT STATUS";
            } else if (contents[1].contains("OFF")) {
                lightStatus = 0;
                lightOn = false;
                return "READ LIGHT STATUS";
            }
        }
        // When device information is known, a read_parameter analytics event tagged with UART
        // version 1.0 records the raw reply. The reply is then stored whole as functionData.
        if (response.contains("ACK READ FUNCTION")) {
            if (deviceInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putString("cmd", "READ FUNCTION");
                bundle.putString("uart_version", "1.0");
                bundle.putString("data", response);
                bundle.putString("device_info", deviceInfo);
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(PKApplication.getInstance());
                mFirebaseAnalytics.logEvent("read_parameter", bundle);
            }
            functionData = response;
            return "READ FUNCTION";
        } else if (response.contains("ACK FUNCTION")) {
            return "WRITE FUNCTION";
        } else if (response.contains("ACK RP")) {
            if (deviceInfo != null) {
                Bundle bundle = new Bundle();
                bundle.putString("cmd", "RP");
                bundle.putString("uart_version", "2.0");
                bundle.putString("data", response);
                bundle.putString("device_info", deviceInfo);
                FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(PKApplication.getInstance());
                mFirebaseAnalytics.logEvent("read_parameter", bundle);
            }
            parseParameterAck(response);
            return "READ FUNCTION";
        } else if (response.contains("ACK WP")) {
            int index;
            if (response.indexOf(";") >= 0)
                response = response.split(";")[0];
            String[] contents = response.split(",");
            if (contents.length != 2)
                return null;
            if (PKApplication.isNumber(contents[1]) == false)
                return null;
            index = Integer.valueOf(contents[1]).intValue();
            if (pendingWriteIndex == index) {
                writeAck = index;
                if ((writeAck + writeOffset) >= writeTotal) {
                    return "WRITE FUNCTION";
                }

                return "WP";
            }
        } else if (response.contains("ACK RESTORE")) {
            return "RESTORE";
        } else if (response.contains("ACK FULL OPEN"))
            return "FULL OPEN";
        else if (response.contains("ACK FULL CLOSE"))
            return "FULL CLOSE";
        else if (response.contains("ACK PED OPEN"))
            return "PED OPEN";
        else if (response.contains("ACK STOP"))
            return "STOP";
        else if (response.contains("ACK MANUAL LEARN")) {
            learnStatus = 0;
            return "MANUAL LEARN";
        }
        else if (response.contains("ACK AUTO LEARN")){
            learnStatus = 0;
            return "AUTO LEARN";
        }
        else if (response.contains("SYSTEM LEARN COMPLETE")) {
            learnStatus = 8;
            return "READ LEARN STATUS";
        } else if (response.contains("SYSTEM LEARN FAIL")) {
            learnStatus = 9;
            return "READ LEARN STATUS";
        } else if (response.contains("ACK SET OPEN LIMIT")) {
            return "SET OPEN LIMIT";
        } else if (response.contains("ACK SET CLOSE LIMIT")) {
            return "SET CLOSE LIMIT";
        } else if (response.contains("ACK SYSTEM TEST")) {
            return "SYSTEM TEST";
        } else if (response.contains("ACK RELAY1")) {
            return "RELAY1";
        } else if (response.contains("ACK RELAY2")) {
            return "RELAY2";
        } else if (response.contains("ACK RELAY3")) {
            return "RELAY3";
        } else {
            // Any other text is offered to four parsers in turn, and the first that recognises it
            // posts its event. Sensor learn status and limit reads also save the device. Each
            // match returns null so that onResponse posts no CommandEvent.
            SLSR_SensorLearnStatusResponse message = SLSR_SensorLearnStatusResponse.parseResponse(response, getProduct());
            SensorLearnResponse sensorLearnResponse;
            if (message != null) {
                PKApplication.getDeviceDatabase().saveDevice(this);
                EventBus.getDefault().post(new SensorStatusEvent(getUid(), message));
                return null;
            }
            sensorLearnResponse = SensorLearnResponse.parseResponse(response);
            if (sensorLearnResponse != null) {
                EventBus.getDefault().post(new SensorLearnEvent(getUid(), sensorLearnResponse));
                return null;
            }
            SR_SavedSensorInfoResponse sensorReadResponse = SR_SavedSensorInfoResponse.parseResponse(response);
            if (sensorReadResponse != null) {
                EventBus.getDefault().post(new SensorReadEvent(getUid(), sensorReadResponse));
                return null;
            }
            LimitReadResponse limitReadResponse = LimitReadResponse.parseResponse(response, getProduct());
            if (limitReadResponse != null) {
                PKApplication.getDeviceDatabase().saveDevice(this);
                EventBus.getDefault().post(new LimitReadEvent(getUid(), limitReadResponse));
                return null;
            }
        }
        return null;
    }

    /**
     * Expects "<tag>,<start>:<v1>,<v2>,…", with an optional ";" suffix, where start is 1-based.
     * For example, "ACK RP,3:10,11,12" on a six-slot array fills slots 2, 3 and 4, then stops when
     * the values run out. A missing comma, a non-numeric start or a start below 1 ends the method
     * without changes.
     */
    public final void parseParameterAck(String response) {

        int index, amount, i;
        if (response.indexOf(";") >= 0)
            response = response.split(";")[0];
        String[] contents = response.split(":");
        if (contents.length != 2)
            return;
        index = contents[0].indexOf(",");
        if (0 > index || index == contents[0].length())
            return;
        contents[0] = contents[0].substring(index + 1);
        if (PKApplication.isNumber(contents[0]) == false)
            return;
        amount = Integer.valueOf(contents[0]);
        if (amount - 1 < 0)
            return;
        contents = contents[1].split(",");
        // If no read was started with initParameterTransfer, nothing is stored and a RefreshEvent
        // is posted instead.
        if (parameters == null) {
            EventBus.getDefault().post(new RefreshEvent());
            return;
        }
        for (index = amount - 1; index < parameters.length; ++index) {
            i = index - amount + 1;
            if (i >= contents.length)
                return;
            if (PKApplication.isNumber(contents[i]))
                parameters[index] = contents[i];
            else
                parameters[index] = "null";
        }
    }

    /**
     * Parses "ACK RS:<hex>,<hex>,…" after dropping any ";" suffix, with each comma-separated field
     * read as one hexadecimal byte. A Chowhub uses only byte 0. Other products use bytes 0 to 8,
     * and their flags then decide status.
     */
    public final void parseStatusString(String response) {
        int isStopped = 0, isPed = 0, isOperation = 0, isOpen = 0, isDualMotor = 0;
        int p[] = new int[2];
        String[] temps = (response.indexOf(";") >= 0 ? response.split(";")[0] : response).split(":");
        int factoryDefault = 0x80, batteryFlag = 0x40;
        int phBit2 = 0x04, phBit1 = 0x02, phBit0 = 0x01;
        if (temps.length != 2)
            return;
        temps = temps[1].split(",");
        int i, value;
        for (i = 0; i < temps.length; ++i) {
            try {
                // Each byte is parsed inside its own try, so a bad hex field or a failed array
                // write is logged and skipped, and the remaining bytes still apply.
                value = Integer.valueOf(temps[i], 16);
                if (product instanceof Chowhub) {
                    if (i == 0) {
                        // Bit 0x80 of byte 0 marks factory default, which gives status 10 and
                        // enables the device. For a Chowhub without that bit, the whole byte goes
                        // to the door control, which sets its door states.
                        int result = value & factoryDefault;
                        if (result == factoryDefault) {
                            setEnabled(true);
                            status = 10;
                        } else {
                            setEnabled(false);
                            Chowhub.DoorControlMode doorCtrl = ((Chowhub)product).getDoorControlMode();
                            if (doorCtrl != null) {

                                doorCtrl.setDoorStateViaStatusByte0(value);
                                Logger2.info("Factory: " + (value & factoryDefault) + ", PH2: " + (value & phBit2) + ", PH1: " + (value & phBit1) + ", PH0: " + (value & phBit0));
                            }
                        }
                    }
                } else {
                    switch (i) {
                        case 0:
                            int result = value & factoryDefault;
                            if (result == factoryDefault) {
                                setEnabled(true);
                                status = 10;
                            } else {
                                setEnabled(false);
                            }
                            // Byte 0 bit 0 is the light state, and bit 0x40 is the battery flag.
                            result = value & 0x01;
                            lightStatus = (result == 1) ? 1 : 0;
                            result = value & batteryFlag;
                            this.batteryFlag = (result == batteryFlag) ? true : false;
                            Logger2.warn("Factory: " + (value & factoryDefault) + ", Battery: " + (value & batteryFlag) + ", PH2: " + (value & phBit2) + ", PH1: " + (value & phBit1) + ", Light: " + (value & 0x01));
                            break;
                        case 1:
                            result = value & 0x80;
                            pedFlag = (result == 0x80) ? true : false;
                            result = value & 0x7f;
                            batteryLevel = result;
                            break;
                        case 2:
                            // Byte 2 carries the operation flag (0x40), the stopped flag (0x20),
                            // the ped flag (0x10) and the dual-motor flag (0x08). These feed the
                            // status decision after the loop.
                            result = value & 0x40;
                            isOperation = (result == 0x40) ? 1 : 0;
                            result = value & 0x20;
                            isStopped = (result == 0x20) ? 1 : 0;
                            result = value & 0x10;
                            isPed = (result == 0x10) ? 1 : 0;
                            result = value & 0x08;
                            isDualMotor = (result == 0x08) ? 1 : 0;
                            Logger2.warn("isOperation: " + (value & 0x40) + ", isStopped: " + (value & 0x20) + ", isPed: " + (value & 0x10));
                            break;
                        case 3:
                            // Byte 3 has the open flag in bit 0x80 and motor 1's position in its
                            // low seven bits. Bytes 4 and 5 hold motor 1's over-current flag,
                            // limit flag, six-bit limit position and limit value with bit 0 masked
                            // off. Bytes 6 to 8 repeat these for motor 2.
                            result = value & 0x80;
                            isOpen = (result == 0x80) ? 1 : 0;
                            p[0] = value & 0x7f;
                            Logger2.debug("isOpen: " + (result == 0x80) + ", position: " + p[0]);
                            break;
                        case 4:
                            overCurrentStatus[0] = ((value & 0x80) == 0x80) ? true : false;
                            limitStatus[0] = ((value & 0x40) == 0x40) ? true : false;
                            limitPositions[0] = value & 0x3f;
                            Logger2.warn("mOverCurrentStatus: " + (value & 0x80) + ", mLimitStatus: " + (value & 0x40));
                            break;
                        case 5:
                            limitValues[0] = value & 0xfe;
                            break;
                        case 6:
                            p[1] = value & 0x7f;
                            break;
                        case 7:
                            overCurrentStatus[1] = ((value & 0x80) == 0x80) ? true : false;
                            limitStatus[1] = ((value & 0x40) == 0x40) ? true : false;
                            limitPositions[1] = value & 0x3f;
                            break;
                        case 8:
                            limitValues[1] = value & 0xfe;
                            break;
                        default:
                            break;
                    }
                }
            } catch (Exception e) {
                Logger2.error(String.format("Invalid status value i %d temp %s [UID: %s]", i, temps[i], mUUID));
            }
        }
        // Position is always overwritten and stays 0 when byte 3 is missing or the product is a
        // Chowhub. With two motors the result is an integer average, so 41 and 50 give 45.
        position = p[0];
        // With two motors the reported position is the average of both
        if (isDualMotor != 0)
            position = (p[0] + p[1]) / 2;
        // A Chowhub that is not at factory default reaches the table below with every flag at 0
        // and so gets status 4. getDoorState reads its door control instead, except when status is
        // 10.
        if (status == 10)
            return;
        // Stopped together with ped gives 7. While operating, stopped gives 5, open with ped gives
        // 6, open alone gives 1, and anything else gives 3. When idle, open gives 2 and closed
        // gives 4. For example, byte 2 = 0x40 and byte 3 = 0x85 give opening (1) at position 5.
        if (isStopped != 0 && isPed != 0) {
            status = 7;
        } else if (isOperation != 0) {
            if (isStopped != 0)
                status = 5;
            else if (isOpen != 0) {
                if (isPed != 0)
                    status = 6;
                else
                    status = 1;
            } else
                status = 3;
        } else if (isOpen != 0) {
            status = 2;
        } else
            status = 4;
    }

    /**
     * Registers this object as the connection's response listener. The two-slot motor arrays are
     * allocated only once and survive rebinding. Device information already held by an
     * RdtConnection or CameraFirmwareSession is trimmed and applied.
     */
    public void bindConnection(Device connection) {
        this.mConnection = connection;
        this.mConnection.setResponseListener(this);

        if (overCurrentStatus == null) {
            overCurrentStatus = new boolean[2];
        }
        if (limitStatus == null) {
            limitStatus = new boolean[2];
        }
        if (limitPositions == null) {
            limitPositions = new int[2];
        }
        if (limitValues == null) {
            limitValues = new int[2];
        }

        String deviceInfo = connection.getDeviceInfo();
        if (deviceInfo != null && (connection instanceof RdtConnection || connection instanceof CameraFirmwareSession)) {
            updateDeviceInfo(deviceInfo.trim(), true);
        }
    }

    /**
     * Returns "" for a null command or an unconnected gate. The LAN shortcut uses the synchronous
     * reply. Otherwise the connection's current response is read straight after sending. Camera
     * sessions return the raw trimmed text, while other replies are unwrapped from the JSON "DATA"
     * field or, if parsing fails, returned raw.
     */
    public String sendCommand(JsonRequest command, boolean useLanShortcut) {
        String temp = "";
        if (command == null) {
            return temp;
        }
        if (isGateConnected() == false)
            return temp;
        if (useLanShortcut) {
            temp = mConnection.sendRequestSync(command);
        } else {
            mConnection.sendRequest(command);
            temp = mConnection.getResponse();
        }
        if (temp == null) {
            temp = "";
        }
        if (mConnection instanceof CameraFirmwareSession) {
            return temp.trim();
        }
        try {
            JSONObject jObj = new JSONObject(temp);
            temp = jObj.get("DATA").toString();
        } catch (JSONException ex) {
            Logger2.warn(mUUID + " get wrong result: [" + temp + "], JSONException = " + ex.toString());
        }
        return temp.trim();
    }

    /**
     * The stored firmware version is cleared first so that waitForStatus can detect a fresh
     * report. An RdtConnection needs a version within 60 seconds, a backend log code of "0" and
     * getIp() equal to "1". A camera session needs only getIp() equal to "1". This blocks, and
     * startUpgrade calls it from its worker thread.
     */
    public final boolean checkUpgradePrecondition(){
        if(mConnection == null){
            Logger2.trace();
            return false;
        }
        mConnection.clearFirmwareVersion();
        if(mConnection instanceof RdtConnection){
            final RdtConnection connection = (RdtConnection) mConnection;
            // 檢查IoT Session狀態
            connection.logSessionMode();
            connection.requestDeviceInfo();
            waitForStatus(60);
            // Log session and Log and upload 不符合條件時，無法執行韌體更新。
            if(connection.getFirmwareVersion() == null){
                Logger2.error("Cannot readBoardInfo, Connection Status = " + connection.getStatus());
                return false;
            }else if(connection.getBackendLogResponseCode().equals("0") == false){
                Logger2.error("Device not fill the precondition for Upgrade, backendLogResponseCode = " + connection.getBackendLogResponseCode());
                return false;
            }else if(connection.getIp().equals("1") == false){
                Logger2.error("Device not fill the precondition for Upgrade, session = " + connection.getIp());
                return false;
            }
        }else if(mConnection instanceof CameraFirmwareSession){
            ((CameraFirmwareSession)mConnection).readSessionState();
            if(mConnection.getIp().equals("1") == false){
                Logger2.error("Device not fill the precondition for Upgrade, session = " + mConnection.getIp());
                return false;
            }
        }
        return true;
    }

    /**
     * A camera session succeeds at once because performUpgrade sends it the URL later. An
     * RdtConnection gets the URL through a synchronous McuFwUrlRequest and succeeds only on RESULT
     * "0". Any other connection type ends with false.
     */
    public final boolean setMcuFirmwareUrl(){
        if(mConnection == null || product == null){
            Logger2.trace();
            return false;
        }
        if(mConnection instanceof CameraFirmwareSession)
            return true;

        String request = getFirmwareUrl(mConnection, product);
        if(request == null)
            return false;

        if(mConnection instanceof RdtConnection){
            final String response = mConnection.sendRequestSync(new McuFwUrlRequest(request));
            try {
                final JSONObject jObj = new JSONObject(response);
                final String result = jObj.getString("RESULT");
                if(result != null && result.equals("0")){
                    return true;
                }
                Logger2.error("PkSetMcuFwURL fail, response = " + response);
            } catch (JSONException e) {
                Logger2.error("PkSetMcuFwURL with incorrect response, response = " + response);
            }
        }
        return mConnection instanceof CameraFirmwareSession;
    }

    public final String getFirmwareUrl(Device connection, IProduct product){
        final ApiContext api = connection.getApiContext();
        final FirmwareInfo validationInfo;
        final ApiCalls.FirmwareQuery info = ApiCalls.FirmwareQuery.from(connection, product.getProductName());
        if(info == null){
            Logger2.trace();
            return null;
        }
        validationInfo = api.getFirmwareInfo(info);
        if(validationInfo == null){
            Logger2.trace();
            return null;
        }

        return validationInfo.getDownloadUrl().replace("https://", "http://");
    }

    /**
     * For an RdtConnection, the method sends the OTA request and polls for up to 610 seconds. An
     * empty reply posts the failure event with that empty text. RESULT "0" clears upgradeAvailable
     * and the stored version and restarts the session, and every non-empty reply is posted as
     * IoCtrlEvent(mUUID, 3, response).
     */
    public final void performUpgrade(){
        if(mConnection instanceof RdtConnection){
            mConnection.beginFirmwareUpdate();

            mConnection.sendRequest(new McuOtaRequest());
            waitForResponse(610);
            final String response = mConnection.getResponse();
            if(response.equals("")){
                Logger2.error("Cannot normal upgrade Gate firmware, Uid = " + mUUID);
                EventBus.getDefault().post(new IoCtrlEvent(mUUID, 3, response));
                return;
            }
            try {
                final JSONObject jObj = new JSONObject(response);
                final String result = jObj.getString("RESULT");
                if(result != null && result.equals("0")){
                    Logger2.info("Ota Upgrade Gate Success, UID = " + mUUID + ", responseAsync = " + response);
                    upgradeAvailable = false;
                    mConnection.clearFirmwareVersion();
                    ((RdtConnection) mConnection).restartSession3();
                }else {
                    Logger2.error("Ota Upgrade Gate Fail, UID = " + mUUID + ", responseAsync = " + response);
                }
            } catch (JSONException e) {
                Logger2.error("PkMcuFwUpgrade with incorrect response, UID = " + mUUID + ", responseAsync = " + response);
            }
            EventBus.getDefault().post(new IoCtrlEvent(mUUID, 3, response));
        }else if(mConnection instanceof CameraFirmwareSession){
            // A camera session receives the URL as a string command, and its reply must be an
            // integer code, which is posted with success true. A missing product, a missing URL, a
            // failed send or a non-numeric reply each post code -11.
            mConnection.beginFirmwareUpdate();

            if(product == null){
                EventBus.getDefault().post(new IoCtrlEvent(mUUID, 3, false, -11));
                return;
            }
            final String command = getFirmwareUrl(mConnection, product);
            if(command == null){
                EventBus.getDefault().post(new IoCtrlEvent(mUUID, 3, false, -11));
                return;
            }
            final boolean result = ((CameraFirmwareSession)mConnection).sendStringCommand(command);
            if(result == false){
                EventBus.getDefault().post(new IoCtrlEvent(mUUID, 3, false, -11));
                return;
            }
            waitForResponse(610);
            final String response = mConnection.getResponse();
            final int code;
            try{
                code = Integer.parseInt(response);
            }catch (NumberFormatException e){
                Logger2.error(e.toString());
                EventBus.getDefault().post(new IoCtrlEvent(mUUID, 3, false, -11));
                return;
            }
            EventBus.getDefault().post(new IoCtrlEvent(mUUID, 3, true, code));
        }
    }

    /**
     * Polls every 100 ms, with maxSecond × 10 checks, so 60 gives 600 polls, or about 60 seconds.
     * It stops as soon as a firmware version appears. An interrupt is logged and polling
     * continues.
     */
    public final void waitForStatus(int maxSecond){
        int i, maxChk;
        maxChk = maxSecond * 1000 / 100;
        for(i = 0; i < maxChk; ++i){
            if(mConnection.getFirmwareVersion() != null){
                break;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                Logger2.error(e.toString());
            }
        }
    }

    /**
     * Polls the same way until getResponse() returns non-empty text, so 610 seconds means 6100
     * polls. getResponse() must not return null, since equals is called on it.
     */
    public final void waitForResponse(int maxSecond){
        int i, maxChk;
        maxChk = maxSecond * 1000 / 100;
        for(i = 0; i < maxChk; ++i){
            if(mConnection.getResponse().equals("") == false){
                break;
            }
            try {
                Thread.sleep(100L);
            } catch (InterruptedException e) {
                Logger2.error(e.toString());
            }
        }
    }

    /**
     * Needs a connection that reports an update available, plus control permission. It then
     * delegates to the connection's own startUpgrade, which is separate from this class's firmware
     * path.
     */
    public boolean startOtaRequest() {
        if (mConnection == null || mConnection.isUpdateAvailable() == false) {
            Logger2.trace();
            return false;
        }
        if (PermissionChecker.hasControlPermission(this) == false) {
            Logger2.warn("This feature cannot be accessed at the current priority. priority = " + getPriority());
            return false;
        }
        return mConnection.startUpgrade();
    }

    /**
     * Checks for newer module (or camera) firmware; see Device.requestFirmwareInfo.
     */
    public boolean startDownload() {
        if (mConnection == null) {
            Logger2.trace();
            return false;
        }
        return mConnection.requestFirmwareInfo();
    }


    /**
     * Needs upgradeAvailable from validateFirmware and upgrade permission, and returns true once
     * the worker starts. The worker posts -1001, -1002 or -1003 when preparation, preconditions or
     * the URL step fail. It posts UpgradeStageEvent stages 1 and 2 before performUpgrade reports
     * the result.
     */
    public boolean startUpgrade() {
        if (!upgradeAvailable || mConnection == null) {
            Logger2.trace();
            return false;
        }

        if (PermissionChecker.hasUpgradePermission(this) == false) {
            Logger2.warn("This feature cannot be accessed at the current priority. priority = " + getPriority());
            return false;
        }

        new Thread(() -> {
            if(prepareUpgrade() == false){
                EventBus.getDefault().post(new IoCtrlEvent(mUUID, 3, false, -1001));
                return;
            }
            EventBus.getDefault().post(new UpgradeStageEvent(mUUID, 3, 1));
            if(checkUpgradePrecondition() == false){
                EventBus.getDefault().post(new IoCtrlEvent(mUUID, 3, false, -1002));
                return;
            }
            if(setMcuFirmwareUrl() == false){
                EventBus.getDefault().post(new IoCtrlEvent(mUUID, 3, false, -1003));
                return;
            }
            EventBus.getDefault().post(new UpgradeStageEvent(mUUID, 3, 2));
            performUpgrade();
        }).start();

        return true;
    }

    /**
     * The connection must be online, and only RdtConnection and CameraFirmwareSession can enter
     * update mode. Success means the connection still reports status 1002 after switching.
     */
    public final boolean prepareUpgrade(){
        if(mConnection == null || mConnection.isOnline() == false){
            Logger2.trace();
            return false;
        }
        if(mConnection instanceof RdtConnection){
            ((RdtConnection)mConnection).enterFirmwareUpdateMode();
        }else if(mConnection instanceof CameraFirmwareSession){
            ((CameraFirmwareSession)mConnection).enterFirmwareUpdateMode();
        }else{
            Logger2.trace();
            return false;
        }

        return mConnection.getStatus() == 1002;
    }
}
