package unnamed;

import com.crashlytics.android.answers.Answers;
import com.crashlytics.android.answers.CustomEvent;

/**
 * Analytics of a use session of the main screen: its start with the account, its end at exit
 * and a logout.
 */
public final class SessionTracker {
    public static String accountId = null;

    public static void setAccount(AccountToken account) {
        accountId = account == null ? null : String.valueOf(account.getUserId());
        Answers.getInstance().logCustom(new CustomEvent("Session Start").putCustomAttribute("User", accountId));
    }

    public static void endSession() {
        Answers.getInstance().logCustom(new CustomEvent("Session End").putCustomAttribute("User", accountId));
    }

    public static void logout() {
        Answers.getInstance().logCustom(new CustomEvent("Logout").putCustomAttribute("User", accountId));
        accountId = null;
    }
}
