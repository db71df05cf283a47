/*
 * Abstract session exposing a context, a name and two clocks; create returns a WifiSessionImpl
 * built from the given context, both clocks and the session id.
 */
package unnamed;

import com.google.android.datatransport.runtime.time.Clock;
import android.content.Context;

public abstract class SessionFactory {

    public static SessionFactory create(Context context, Clock primaryDevice, Clock secondaryDevice, String sessionId) {
        return new WifiSessionImpl(context, primaryDevice, secondaryDevice, sessionId);
    }

    public abstract Context getContext();

    public abstract String getName();

    public abstract Clock getPrimaryDevice();

    public abstract Clock getSecondaryDevice();
}
