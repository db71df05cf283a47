/*
 * Static entry points that pass the application's session, account preferences and alias or tag
 * registries to the inherited push registration helpers. The device-level calls differ by role:
 * viewer unsubscribes tags, guest subscribes them, owner sets an alias and admin clears it.
 */
package unnamed;

import tw.evvedor.PKApplication;

public abstract class DeviceSettingsSync extends PushRegistrationManager {

    public static void syncAll() {
        // The session gives the push service URLs; the application is the context.
        setupRegistration(
                PKApplication.getSession(),
                PKApplication.getUserAccount(),
                PKApplication.getInstance(),
                PKApplication.getAliasRegistry());
    }

    public static void syncUsers() {
        registerCurrentToken(
                PKApplication.getUserAccount(),
                PKApplication.getAliasRegistry());
    }

    /**
     * Clears the selected flag, then registers the "off" token (PushRegistrationManager.token) on
     * both push paths.
     */
    public static void disableNotifications() {
        AppPreferences preferences = PKApplication.getUserAccount();
        // Only the selected flag changes; the other bits of the stored enable state are kept.
        preferences.setNotificationEnableState(BitFlags.withSelected(preferences.getNotificationEnableState(), false));
        syncUsers();
    }

    /**
     * Registers the given token against the current account only; unlike syncUsers, no alias
     * registry is involved.
     */
    public static void updateUser(String userToken) {
        registerToken(PKApplication.getUserAccount(), userToken);
    }

    public static void syncDeviceViewer(DeviceDraft draft) {
        unsubscribeTags(draft, PKApplication.getTagRegistry());
    }

    public static void syncDeviceAdmin(DeviceDraft draft) {
        clearAlias(draft, PKApplication.getAliasRegistry());
    }

    public static void syncDeviceGuest(DeviceDraft draft) {
        subscribeTags(draft, PKApplication.getTagRegistry());
    }

    public static void syncDeviceOwner(DeviceDraft draft) {
        setAlias(draft, PKApplication.getAliasRegistry());
    }
}
