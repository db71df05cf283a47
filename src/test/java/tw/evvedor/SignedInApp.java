package tw.evvedor;

import android.content.Intent;


import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.io.IOException;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServer;
import unnamed.ServerLocator;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The job tests' app: an account signed up at the cloud stand-in with its session stored, the
 * program started from its launcher to the main screen, and ended again with the test (the app's
 * statics and its event bus outlive a test's activity).
 */
final class SignedInApp {
    final CloudServer cloud;
    final String email;
    final int account;
    ActivityController<MainActivity> controller;

    /**
     * A cloud stand-in of the test class's own, which the app's cloud client (made once per
     * process) is made for anew.
     */
    static CloudServer startCloud() throws IOException {
        CloudServer cloud = new CloudServer(0);
        cloud.start();
        System.setProperty(ServerLocator.URL_PROPERTY, cloud.getUrl());
        PKApplication.apiClient = null;
        return cloud;
    }

    static void stopCloud(CloudServer cloud) {
        cloud.stop();
        System.clearProperty(ServerLocator.URL_PROPERTY);
        PKApplication.apiClient = null;
    }

    SignedInApp(CloudServer cloud, String name) throws Exception {
        // Devices, screens and the store that earlier tests left are forgotten.
        Gates.reset();
        this.cloud = cloud;
        email = name.toLowerCase() + System.nanoTime() + "@example.com";
        account = cloud.addAccount(email, "secret", name);
        PKApplication.setReadMeSeen(true);
        CloudStandIn.storeSession(cloud, account, email, "secret", name);
    }

    /** The splash routes the stored session to the main screen. */
    MainActivity start() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        Intent intent = null;
        for (int i = 0; i < 100 && intent == null; i++) {
            Intent next = shadowOf(splash.get()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                intent = next;
            } else if (next == null) {
                Screens.run(50);
            }
        }
        assertTrue(intent != null && intent.getComponent().getClassName().equals(MainActivity.class.getName()));
        splash.pause().stop().destroy();
        controller = Robolectric.buildActivity(MainActivity.class, intent).setup();
        return controller.get();
    }

    /**
     * Closes the screen and the connections, then lets the replies still on their way arrive: the
     * event bus hands the main thread what other threads post only while it runs.
     */
    void end() throws InterruptedException {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        PKApplication.clearUserData();
        Screens.run(300);
    }

    /** Runs the app until the condition holds, at most 15 s; then asserts it. */
    static void waitFor(BooleanSupplier condition) throws Exception {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Screens.run(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
