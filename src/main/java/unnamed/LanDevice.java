package unnamed;

import com.tutk.IOTC.st_LanSearchInfo2;

import tw.evvedor.R;

/**
 * A device that answered the LAN search (or one set up over Bluetooth), with the state of its
 * row while the app connects to it. The type is what the device calls itself: "OURANOS" for a
 * gate's Wi-Fi module, a camera model ("IPCam", "APHCAM", ...) otherwise.
 */
public class LanDevice {
    public static final String TYPE_GATE = "OURANOS";
    public static final int CATEGORY_GATE = 1;
    public static final int CATEGORY_CAMERA = 3;

    public final String uid;
    public final String deviceType;
    public final int category;
    public String password = null;
    public boolean connecting = false;
    public Boolean connected = null;

    public LanDevice(String uid, String deviceType, int category) {
        this.uid = uid;
        this.deviceType = deviceType;
        this.category = category;
    }

    /**
     * With requireUid, a result without a whole (20-character) UID gives null. A result that
     * names no type is taken for a gate's module.
     */
    public static LanDevice fromLanSearchInfo(st_LanSearchInfo2 info, boolean requireUid) {
        if (info == null) {
            return null;
        }
        String uid = getUid(info);
        if (requireUid && uid.length() != 20) {
            Logger2.warn("Invalid UID in LAN search result, UID = " + uid);
            return null;
        }
        String type = text(info.DeviceName);
        if (type.isEmpty()) {
            type = TYPE_GATE;
        }
        return new LanDevice(uid, type, type.equals(TYPE_GATE) ? CATEGORY_GATE : CATEGORY_CAMERA);
    }

    public static String getUid(st_LanSearchInfo2 info) {
        return text(info.UID);
    }

    /**
     * The text of a NUL-terminated field.
     */
    public static String text(byte[] field) {
        if (field == null) {
            return "";
        }
        int end = 0;
        while (end < field.length && field[end] != 0) {
            end++;
        }
        return new String(field, 0, end).trim();
    }

    public String getUid() {
        return uid;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public String getPassword() {
        return password;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    /**
     * True after a connect succeeded, false after it failed, null before either.
     */
    public Boolean getConnected() {
        return connected;
    }

    public void setConnected(Boolean connected) {
        this.connected = connected;
    }

    public boolean isCamera() {
        return category == CATEGORY_CAMERA;
    }

    public int getNameResId() {
        return isCamera() ? R.string.default_name_ipcam : R.string.title_pin_mode;
    }

    public int getIconResId() {
        return isCamera() ? R.drawable.dt_icon_ipcam_pressed : R.drawable.dt_icon_motor_pressed;
    }

    public int getDisabledIconResId() {
        return isCamera() ? R.drawable.dt_icon_ipcam_default : R.drawable.dt_icon_motor_default;
    }
}
