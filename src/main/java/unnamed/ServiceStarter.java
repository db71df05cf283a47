/*
 * Starts each service class in the list with an explicit intent, in list order.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the services it was given, in order.
 */
public class ServiceStarter {
    public final List<Class<?>> services = new ArrayList<>();

    /**
     * An empty list starts nothing, and a class listed twice is asked to start once per entry.
     */
    public static void startServices(ServiceStarter starter, Context context) {
        for (Class<?> service : starter.services) {
            context.startService(new Intent(context, service));
        }
    }
}
