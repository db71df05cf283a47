package tw.evvedor;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;


import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudServer;
import standin.p2p.StandInDevices;
import unnamed.ServerLocator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The host's side of the add-device jobs: a signed-in user on the main screen, the phone's Wi-Fi,
 * and finding what the screens and their dialogs show.
 */
final class SetupScreens {
    /**
     * A cloud stand-in of its own for a test, which the app is pointed at (its client, made once
     * per process, is made anew).
     */
    static CloudServer startCloud() throws IOException {
        CloudServer cloud = new CloudServer(0);
        cloud.start();
        System.setProperty(ServerLocator.URL_PROPERTY, cloud.getUrl());
        PKApplication.apiClient = null;
        return cloud;
    }

    /** Closes the main screen (its screens leave the bus) and stops the cloud stand-in. */
    static void close(CloudServer cloud) {
        if (main != null) {
            main.pause().stop().destroy();
            main = null;
        }
        cloud.stop();
        System.clearProperty(ServerLocator.URL_PROPERTY);
        PKApplication.apiClient = null;
    }

    /**
     * Signs a new account up at the cloud stand-in and stores its session as a login does; the
     * app holds no devices and the stand-in devices start over from their settings. Returns the
     * account's id.
     */
    static int signIn(CloudServer cloud) throws Exception {
        // Screens, devices and the store that earlier tests left would take this test's events.
        Gates.reset();
        PKApplication.clearUserData();
        StandInDevices.reload();
        String email = "ann" + System.nanoTime() + "@example.com";
        int account = cloud.addAccount(email, "secret", "Ann");
        CloudStandIn.storeSession(cloud, account, email, "secret", "Ann");
        PKApplication.setReadMeSeen(true);
        return account;
    }

    /** The phone on this Wi-Fi network, with the location permission that reading its name needs. */
    static void onWifi(String ssid) {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo()).setSSID(ssid);
    }

    static ActivityController<MainActivity> main;

    /** From the launcher to the main screen with the stored session. */
    static MainActivity startMain() throws Exception {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        assertTrue(Gates.waitFor(() -> shadowOf(splash).peekNextStartedActivity() != null, 5000));
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        main = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return main.get();
    }

    /** The add-device home on the main screen of a signed-in user, from the drawer. */
    static MainActivity startAddDevice() throws Exception {
        MainActivity main = startMain();
        Screens.drawer(main, R.string.nav_add_device);
        return main;
    }

    /** The fragment shown on the main screen. */
    static Fragment shown(MainActivity main) {
        return main.getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
    }

    /** The shown text view with exactly this text under root, or null. */
    static TextView text(View root, String text) {
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().toString().equals(text)) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Types into a field as the user does (the field has the focus). */
    static void type(Activity activity, int id, String text) {
        EditText field = activity.findViewById(id);
        field.requestFocus();
        field.setText(text);
    }

    /** The texts of the dialog shown last, or none. */
    static List<String> dialogTexts() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        List<String> texts = new ArrayList<>();
        if (dialog != null && dialog.isShowing()) {
            Screens.collect(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    static String string(int id, Object... args) {
        return RuntimeEnvironment.getApplication().getString(id, args);
    }
}
