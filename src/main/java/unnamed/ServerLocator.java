package unnamed;

import android.app.Activity;
import android.net.Uri;

import java.util.function.Consumer;

/**
 * Finds the cloud server: its base URL is the system property "cloud.url", and without it the
 * stand-in server on this machine (stubs/java/standin/cloud/CloudServer, default port).
 */
public class ServerLocator {
    public static final String URL_PROPERTY = "cloud.url";
    public static final String DEFAULT_URL = "http://127.0.0.1:8480/";

    /**
     * The base URL, ending in "/".
     */
    public static String getBaseUrl() {
        String url = System.getProperty(URL_PROPERTY, DEFAULT_URL).trim();
        return url.endsWith("/") ? url : url + "/";
    }

    /**
     * Hands the server's base Uri to callback, on the activity's UI thread.
     */
    public static void find(Activity activity, Consumer<Uri> callback) {
        Uri uri = Uri.parse(getBaseUrl());
        activity.runOnUiThread(() -> callback.accept(uri));
    }
}
