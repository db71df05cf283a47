package unnamed;

import tw.evvedor.PKApplication;

/**
 * The push registration left from an earlier run: the token the app registered last, kept in
 * the preferences, which the push plumbing takes up again once the app is running.
 */
public final class PendingAction {
    public static Request current = null;

    /**
     * Reads the pending registration again from the preferences.
     */
    public static void reset() {
        current = new Request(PKApplication.getUserAccount().getRegistrationId());
    }

    public static Request getCurrent() {
        if (current == null) {
            reset();
        }
        return current;
    }

    public static final class Request {
        public final String token;

        public Request(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }
}
