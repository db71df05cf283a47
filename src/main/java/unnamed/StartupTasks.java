package unnamed;

import tw.evvedor.PKApplication;

/**
 * The start step after a login or an automatic login, on the way to the main screen: it starts
 * the push plumbing, which registers this phone's push token for the account.
 */
public final class StartupTasks {
    public static void run() {
        PushRegistrationManager.registerDevice(PKApplication.getSession(), PKApplication.getUserAccount(),
                PKApplication.getInstance(), PKApplication.getAliasRegistry());
    }
}
