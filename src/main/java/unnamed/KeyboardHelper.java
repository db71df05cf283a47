/*
 * Static helpers that each query the system, turning a missing system service or missing
 * connection info into false or null. getWifiSsid builds on getWifiInfo. When the fine location
 * permission is absent, getWifiSsid starts the permission request on the given fragment and
 * returns null at once, so a caller has to ask again after that fragment receives its permission
 * result.
 */
package unnamed;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

/**
 * Checks of the phone's state that screens make before they act: the soft keyboard, Wi-Fi,
 * location and notifications.
 */
public final class KeyboardHelper {
    public static void hideKeyboard(Context context, View view) {
        InputMethodManager manager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (manager != null) {
            manager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static boolean isWifiConnected(Activity activity) {
        ConnectivityManager manager = (ConnectivityManager) activity.getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // Only a connected active network of Wi-Fi type counts. Mobile data, a network that is
        // still connecting, or no network at all gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isLocationEnabled(Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        // Either GPS or the network location provider being on is enough to count as enabled.
        return manager != null && (manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
    }

    public static WifiInfo getWifiInfo(Context context) {
        WifiManager manager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        return manager == null ? null : manager.getConnectionInfo();
    }

    /**
     * The SSID of the joined Wi-Fi without its quotes, or null. Reading it needs the location
     * permission, which is asked for with requestCode when missing (null is returned then).
     */
    public static String getWifiSsid(Fragment fragment, Context context, int requestCode) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            fragment.requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, requestCode);
            return null;
        }
        WifiInfo info = getWifiInfo(context);
        // UNKNOWN_SSID is what the system reports when the SSID cannot be read, so it is treated
        // like having no joined network.
        if (info == null || info.getSSID() == null || info.getSSID().equals(WifiManager.UNKNOWN_SSID)) {
            return null;
        }
        String ssid = info.getSSID();
        // A quoted SSID such as "Home" (6 characters) becomes Home, and an unquoted one is
        // returned as it is. The length check keeps a lone quote character, which both starts and
        // ends with a quote, from reaching substring(1, 0).
        if (ssid.length() >= 2 && ssid.startsWith("\"") && ssid.endsWith("\"")) {
            ssid = ssid.substring(1, ssid.length() - 1);
        }
        return ssid;
    }

    /**
     * Whether the system lets the app post notifications.
     */
    public static boolean areNotificationsEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }
}
