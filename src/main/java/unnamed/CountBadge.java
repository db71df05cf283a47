package unnamed;

import com.crashlytics.android.Crashlytics;

/**
 * The context a crash report carries: the signed-in account, the device on screen, the number
 * of devices and the state of the last connection looked at.
 */
public class CountBadge {
    public static void update(AccountToken account) {
        if (account == null) {
            return;
        }
        Crashlytics.setUserIdentifier(String.valueOf(account.getUserId()));
        Crashlytics.setUserEmail(account.getEmail());
        Crashlytics.setUserName(account.getAccount());
    }

    public static void update(int deviceCount) {
        Crashlytics.setInt("device_count", deviceCount);
    }

    public static void update(Device connection) {
        Crashlytics.setString("connection", connection.getUID() + " " + connection.getStatus());
    }

    public static void setUid(String uid) {
        Crashlytics.setString("uid", uid);
    }
}
