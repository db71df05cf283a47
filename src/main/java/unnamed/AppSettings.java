package unnamed;

import tw.evvedor.PKApplication;

/**
 * Static access to the app's AppPreferences (PKApplication.getUserAccount()): the account, the
 * notification flags and the warranty records.
 */
public class AppSettings {

    public static AppPreferences getInstance() {
        return PKApplication.getUserAccount();
    }

    /**
     * The object the preferences lock in their synchronized methods.
     */
    public static Object getLock() {
        return getInstance();
    }

    public static AccountToken getAccountToken() {
        return getInstance().getUserInfo();
    }

    public static void setAccountToken(AccountToken account) {
        getInstance().setUserInfo(account);
    }

    /**
     * Stores the account of a login.
     */
    public static void save(AccountToken account) {
        getInstance().setUserInfo(account);
    }

    public static AccountToken loadAccount() {
        return getInstance().loadUserInfo();
    }

    /**
     * The stored access token, or null when no account is stored.
     */
    public static String getToken() {
        AccountToken account = getAccountToken();
        return account != null ? account.getAccessToken() : null;
    }

    public static int getNotificationFlags() {
        return getInstance().getNotificationEnableState();
    }

    /**
     * True while notifications are not selected (switched off).
     */
    public static boolean isNotificationDisabled() {
        return !new BitFlags(getNotificationFlags()).isSelected();
    }

    public static boolean isMuteSecondAlarmEnabled() {
        return getInstance().isMuteSecondAlarm();
    }

    public static void setMuteSecondAlarmEnabled(boolean enabled) {
        getInstance().setMuteSecondAlarm(enabled);
    }

    /**
     * The warranty record of uid; a new one is added for an unknown uid.
     */
    public static DeviceData getDeviceData(String uid) {
        return getInstance().getWarranty(uid);
    }

    public static String getWarrantyCode(String uid) {
        return getDeviceData(uid).getWarrantyCode();
    }

    public static void save() {
        getInstance().saveWarrantyList();
    }

    public static void load() {
        getInstance().loadWarrantyList();
    }

    /**
     * Drops the warranty records held in memory for the stored ones.
     */
    public static void clearCache() {
        getInstance().loadWarrantyList();
    }
}
