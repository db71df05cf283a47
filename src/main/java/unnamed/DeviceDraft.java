package unnamed;

import com.google.gson.annotations.SerializedName;

/**
 * What the app keeps of a device besides its product: its record (UID, product name, storage
 * type, owner and dates), its place in the device list, the user's access level and push
 * settings, and its connection. SmartDevice adds the product and the gate state.
 */
public abstract class DeviceDraft implements ResponseListener {
    /** In getFlags(): the device is no longer listed (getDevices(1) leaves such devices out). */
    public static final int FLAG_REMOVED = 0x01;
    /** In getFlags(): the device has a PIN of its own. */
    public static final int FLAG_PIN = 0x02;
    /** In getFlags(): the user may not use the device now. */
    public static final int FLAG_UNAVAILABLE = 0x04;
    /** In getFlags(): its state on the server is still to be confirmed. */
    public static final int FLAG_PENDING = 0x08;
    /** In getFlags(): it is registered with the server. */
    public static final int FLAG_PAIRED = 0x10;

    @SerializedName("productName")
    public String mProductName = null;

    @SerializedName("uid")
    public String mUUID = null;

    /** Storage type: 2 shared with the user, 3 guest, else the user's own. */
    @SerializedName("storageType")
    public int id = 0;

    @SerializedName("owner")
    public String owner = null;

    @SerializedName("createdAt")
    public String createdAt = null;

    @SerializedName("updatedAt")
    public String updatedAt = null;

    @SerializedName("flags")
    public int flags = 0;

    @SerializedName("notificationFlags")
    public int notificationFlags = 0;

    /** Access level: 0 none (or limit reached), 1 to 3 the levels a schedule or quota gives. */
    @SerializedName("priority")
    public int priority = 3;

    @SerializedName("place")
    public String place = null;

    @SerializedName("latitude")
    public String latitude = null;

    @SerializedName("longitude")
    public String longitude = null;

    transient public Device mConnection = null;

    /** The guest schedule the server gave the device last. */
    transient public ControllableDevices.ScheduleInfo scheduleInfo = null;

    /**
     * Drops the connection and connects again (when the user may control the device).
     */
    public abstract boolean reconnect();

    public Device getConnection() {
        return mConnection;
    }

    public String getUid() {
        return mUUID;
    }

    public String getProductName() {
        return mProductName;
    }

    public int getDeviceType() {
        return id;
    }

    public void setStorageType(int type) {
        id = type;
    }

    public void setConnectionHandle(ConnectionHandle handle) {
        owner = handle.getOwner();
        createdAt = handle.getCreatedAt();
        updatedAt = handle.getUpdatedAt();
    }

    public int getFlags() {
        return flags;
    }

    public void setHasPin(boolean hasPin) {
        flags = hasPin ? flags | FLAG_PIN : flags & ~FLAG_PIN;
    }

    public boolean isRemoved() {
        return (flags & FLAG_REMOVED) != 0;
    }

    public boolean isPaired() {
        return (flags & FLAG_PAIRED) != 0;
    }

    public void markSynced() {
        flags |= FLAG_PAIRED;
    }

    public boolean isPending() {
        return (flags & FLAG_PENDING) != 0;
    }

    /**
     * The server could not be reached: the device stays as it was, its state to be confirmed.
     */
    public void markConnected() {
        flags |= FLAG_PENDING;
    }

    public void clearPending() {
        flags &= ~FLAG_PENDING;
    }

    /**
     * The server answered: the device's state is confirmed.
     */
    public void refreshStatus() {
        clearPending();
    }

    public boolean isAvailable() {
        return (flags & FLAG_UNAVAILABLE) == 0;
    }

    public void markUnavailable() {
        flags |= FLAG_UNAVAILABLE;
    }

    /**
     * The device got an access level again.
     */
    public void onActivated() {
        flags &= ~FLAG_UNAVAILABLE;
    }

    /**
     * A device someone shared needs its accounts read from the server.
     */
    public boolean needsConfig() {
        return id == 2 || id == 3;
    }

    /**
     * A guest device, usable as its schedule allows.
     */
    public boolean isControllable() {
        return id == 3;
    }

    public int getNotificationFlags() {
        return notificationFlags;
    }

    public void setNotificationFlags(int flags) {
        notificationFlags = flags;
    }

    public int getPriority() {
        return priority;
    }

    public void setPriority(int priority) {
        this.priority = priority;
    }

    public void applyScheduleInfo(ControllableDevices.ScheduleInfo info) {
        scheduleInfo = info;
    }

    public ControllableDevices.ScheduleInfo getScheduleInfo() {
        return scheduleInfo;
    }

    public String getPlace() {
        return place;
    }

    public void setPlace(String place) {
        this.place = place;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }
}
