/*
 * Describes how to reach a service to bind: a ConnectionRequest builds the intent and gives back
 * its bind flags.
 */
package unnamed;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

/**
 * What the service supervisor binds to.
 */
public final class ServiceSupervisor {
    /** A service to bind: by action and package, or by component. */
    public static final class ConnectionRequest {
        public final String action;
        public final String packageName;
        public final ComponentName componentName;
        public final int flags;

        public ConnectionRequest(String action, String packageName, ComponentName componentName, int flags) {
            this.action = action;
            this.packageName = packageName;
            this.componentName = componentName;
            this.flags = flags;
        }

        public Intent getIntent(Context context) {
            // A non-null action wins: the intent then carries the action and package and ignores
            // the component. The component is used only when the action is null.
            return action != null ? new Intent(action).setPackage(packageName) : new Intent().setComponent(componentName);
        }

        public int getFlags() {
            return flags;
        }
    }
}
