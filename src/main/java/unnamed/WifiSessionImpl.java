/*
 * A SessionFactory whose four values are fixed when it is built: the constructor rejects any null
 * argument, and each getter returns its stored field unchanged.
 */
package unnamed;

import android.content.Context;
import com.google.android.datatransport.runtime.time.Clock;

/**
 * The SessionFactory that holds its values as given.
 */
public final class WifiSessionImpl extends SessionFactory {
    public final Context context;
    public final Clock primaryDevice;
    public final Clock secondaryDevice;
    public final String name;

    public WifiSessionImpl(Context context, Clock primaryDevice, Clock secondaryDevice, String name) {
        // All four arguments are checked before any is stored, so a caller never gets a half-built
        // instance; the message does not say which argument was null.
        if (context == null || primaryDevice == null || secondaryDevice == null || name == null) {
            throw new NullPointerException("Null argument");
        }
        this.context = context;
        this.primaryDevice = primaryDevice;
        this.secondaryDevice = secondaryDevice;
        this.name = name;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getName() {
        return name;
    }

    @Override
    public Clock getPrimaryDevice() {
        return primaryDevice;
    }

    @Override
    public Clock getSecondaryDevice() {
        return secondaryDevice;
    }
}
