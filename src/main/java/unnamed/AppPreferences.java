/*
 * Keeps app settings in a SharedPreferences store. Simple flags and IDs are read and written
 * straight through under the object lock. The user account and the device list are cached in
 * fields, converted to and from JSON with Gson, and stored only when a save method runs.
 * getUserInfo loads the account lazily. getWarrantyList never reads the store, so loadWarrantyList
 * must run first or the cached list starts empty. Setters use apply, so writes reach disk
 * asynchronously.
 */
package unnamed;

import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class AppPreferences {

    public SharedPreferences preferences;
    /**
     * A null value means not loaded yet or nothing stored, so getUserInfo retries the store on
     * every call while it stays null.
     */
    public AccountToken userInfo = null;
    /**
     * Stays null until loadWarrantyList or a getter fills it; clearWarrantyList sets it back to
     * null.
     */
    public ArrayList<DeviceData> warrantyList = null;
    /**
     * In-memory override for the stored notification state; 0 means unset, so
     * getNotificationEnableState falls back to the store.
     */
    public int notificationEnableState = 0;

    public AppPreferences(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Finds the device by a linear scan over the cached list; if no uuid matches, it appends a new
     * DeviceData for that uuid. Repeated calls with the same uuid therefore return the same
     * object. New entries live only in memory until saveWarrantyList runs.
     */
    public DeviceData getWarranty(String uuid) {
        if (warrantyList == null) {
            warrantyList = new ArrayList<>();
        }

        for (DeviceData deviceData : warrantyList) {
            if (deviceData.getUuid().equals(uuid)) {
                return deviceData;
            }
        }

        DeviceData warranty = new DeviceData(uuid);
        warrantyList.add(warranty);

        return warranty;
    }

    public AccountToken getUserInfo() {
        if (userInfo == null) {
            loadUserInfo();
        }

        return userInfo;
    }

    public ArrayList<DeviceData> getWarrantyList() {
        if (warrantyList == null) {
            warrantyList = new ArrayList<>();
        }

        return warrantyList;
    }

    // GDPR setting
    public boolean isGdprShowName() {
        return preferences.getBoolean("gdpr_show_name", true);
    }

    public synchronized boolean isGoogleService() {
        return preferences.getBoolean("google_service", false);
    }

    public synchronized String getUuidJpush() {
        return preferences.getString("UUID_JPUSH", null);
    }

    public synchronized String getRegistrationId() {
        return preferences.getString("registration_id", null);
    }

    public synchronized String getUuid() {
        return preferences.getString("UUID", null);
    }

    public synchronized boolean isMuteSecondAlarm() {
        return preferences.getBoolean("mute_second_alarm", false);
    }

    /**
     * A cached nonzero value wins. Otherwise the stored int, default 0, is passed through
     * BitFlags.withHidden with false, and that result is returned without being cached.
     */
    public synchronized int getNotificationEnableState() {
        if (notificationEnableState != 0) {
            return notificationEnableState;
        }

        return BitFlags.withHidden(preferences.getInt("tutk_notification_enable_state", 0), false);
    }

    /**
     * Returns null when nothing is stored or parsing fails, and userInfo is left unchanged in both
     * cases. On success it replaces the cached account and refreshes CountBadge with it.
     */
    public synchronized AccountToken loadUserInfo() {
        String userInfoStr = preferences.getString("user_info", null);
        if (userInfoStr == null) {
            return null;
        }

        try {
            Gson gson = new Gson();
            Type type = new UserInfoTypeToken(this).getType();
            userInfo = gson.fromJson(userInfoStr, type);
            CountBadge.update(userInfo);
            return userInfo;
        } catch (Exception ex) {
            Logger2.error(ex.toString());
            return null;
        }
    }

    /**
     * If nothing is stored, the cached list is left as it is. A parse failure sets the list to
     * null and logs the error together with the user id.
     */
    public synchronized void loadWarrantyList() {
        String listStr = preferences.getString("WarrantyList", null);
        if (listStr == null) {
            return;
        }

        ArrayList<DeviceData> value = null;
        try {
            Type type = new WarrantyListTypeToken(this).getType();
            Gson gson = new Gson();
            value = gson.fromJson(listStr, type);
        } catch (Exception ex) {
            // logUserError calls the synchronized getUserInfo path while this lock is already
            // held; Java monitors are reentrant, so this nested call cannot deadlock.
            logUserError(ex.toString());
        }

        warrantyList = value;
    }

    /**
     * With no account, putString with null removes the key in SharedPreferences, so a later
     * loadUserInfo returns null.
     */
    public synchronized void saveUserInfo() {
        SharedPreferences.Editor editor = preferences.edit();
        if (userInfo != null) {
            Gson gson = new Gson();
            String userInfoStr = gson.toJson(userInfo);
            editor.putString("user_info", userInfoStr);
            CountBadge.update(userInfo);
        } else {
            editor.putString("user_info", null);
        }

        editor.apply();
    }

    public synchronized void saveWarrantyList() {
        SharedPreferences.Editor editor = preferences.edit();
        // A null or empty list removes the key instead of storing an empty JSON array.
        if (warrantyList != null && warrantyList.size() > 0) {
            Gson gson = new Gson();
            String listStr = gson.toJson(warrantyList);
            editor.putString("WarrantyList", listStr);
        } else {
            editor.putString("WarrantyList", null);
        }

        editor.apply();
    }

    public synchronized void setRegistrationId(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("registration_id", value);
        editor.apply();
    }

    public synchronized void setUuid(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("UUID", value);
        editor.apply();
    }

    public synchronized void setGoogleService(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("google_service", value);
        editor.apply();
    }

    public synchronized void setUuidJpush(String value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("UUID_JPUSH", value);
        editor.apply();
    }

    public synchronized void setMuteSecondAlarm(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("mute_second_alarm", value);
        editor.apply();
    }

    /**
     * This method is not synchronized itself: the field is written before saveUserInfo takes the
     * lock.
     */
    public void setUserInfo(AccountToken value) {
        userInfo = value;
        saveUserInfo();
    }

    /**
     * Prefixes the message with the account's user id, or an empty id when no account can be
     * loaded, and logs it at level 1.
     */
    public void logUserError(String msg) {
        AccountToken user = getUserInfo();
        String uid;
        if (user != null) {
            uid = user.getUserId() + "";
        } else {
            uid = "";
        }
        Logger2.log(String.format("User ID = %s, %s", uid, msg), 1);
    }

    /**
     * Clears both the cache and the stored copy, so the next getter returns a fresh empty list.
     */
    public synchronized void clearWarrantyList() {
        warrantyList = null;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("WarrantyList", null);
        editor.apply();
    }

    // GDPR setting
    public synchronized void setGdprShowName(boolean value) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("gdpr_show_name", value);
        editor.apply();
    }

    /**
     * Passing 0 also clears the in-memory override, so later reads go back to the stored value.
     */
    public synchronized void setNotificationEnableState(int enableState) {
        notificationEnableState = enableState;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("tutk_notification_enable_state", enableState);
        editor.apply();
    }
}
