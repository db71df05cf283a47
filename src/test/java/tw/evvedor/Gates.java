package tw.evvedor;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;


import org.greenrobot.eventbus.EventBus;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServer;
import standin.p2p.GateController;
import standin.p2p.StandInDevices;
import unnamed.BaseFragment;
import unnamed.DeviceControlFragment;
import unnamed.DeviceGridFragment;
import unnamed.ServerLocator;
import unnamed.SmartDevice;

/**
 * The host's side of the gate jobs' tests: the cloud stand-in, the stand-in gates of
 * src/test/resources/gates.properties, an account that owns some of them, and the way from the
 * program's start to a gate's page.
 */
final class Gates {
    static CloudServer cloud;
    static String previousDevices;
    static int account;

    /** Starts the cloud stand-in and the stand-in gates; extra lines are added to the gates' settings. */
    static void start(String... extraSettings) throws Exception {
        cloud = new CloudServer(0);
        cloud.start();
        System.setProperty(ServerLocator.URL_PROPERTY, cloud.getUrl());
        previousDevices = System.getProperty(StandInDevices.SETTINGS_PROPERTY);
        java.nio.file.Path settings = java.nio.file.Files.createTempFile("gates", ".properties");
        java.nio.file.Files.copy(Gates.class.getResourceAsStream("/gates.properties"), settings,
                java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        java.nio.file.Files.write(settings, String.join("\n", extraSettings).getBytes(),
                java.nio.file.StandardOpenOption.APPEND);
        System.setProperty(StandInDevices.SETTINGS_PROPERTY, settings.toString());
        StandInDevices.reload();
        // A client of an earlier test's cloud may be left over.
        PKApplication.apiClient = null;
    }

    static void stop() {
        cloud.stop();
        System.clearProperty(ServerLocator.URL_PROPERTY);
        // The app's cloud client stays bound to the stopped stand-in's address otherwise.
        PKApplication.apiClient = null;
        if (previousDevices != null) {
            System.setProperty(StandInDevices.SETTINGS_PROPERTY, previousDevices);
        }
        StandInDevices.reload();
    }

    /** Forgets the app's devices, connections and event subscribers and restarts the stand-ins. */
    static void reset() throws Exception {
        PKApplication.releaseAll();
        PKApplication.deviceList.clear();
        // The store outlives the test's application.
        PKApplication.getDeviceDatabase().clearAllTables();
        DeviceGridFragment.devices.clear();
        BaseFragment.setActiveFragment(null);
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        StandInDevices.reload();
    }

    /** An account at the cloud that owns the devices of these uids, logged in as the app stores it. */
    static void signIn(String... uids) {
        StandInDevices.reload();
        String email = "ann" + System.nanoTime() + "@example.com";
        account = cloud.addAccount(email, "secret", "Ann");
        for (String uid : uids) {
            if (StandInDevices.find(uid) instanceof GateController) {
                String[] info = StandInDevices.setting(key(uid, "info"), ",").split(",");
                cloud.addDevice(account, uid, gate(uid).getPin(), "OURANOS", info[1], 1, gate(uid).name);
            } else {
                cloud.addDevice(account, uid, StandInDevices.setting(key(uid, "password"), ""), "IPCam", "IPCam", 2,
                        StandInDevices.find(uid).name);
            }
        }
        CloudStandIn.storeSession(cloud, account, email, "secret", "Ann");
        PKApplication.setReadMeSeen(true);
    }

    /** The program from its launcher to the main screen with the device list loaded. */
    static Activity startApp() throws Exception {
        Activity main = Screens.next(org.robolectric.Robolectric.buildActivity(SplashActivity.class).setup().get());
        waitFor(() -> DeviceGridFragment.adapter != null && DeviceGridFragment.adapter.getCount() > 0, 10000);
        return main;
    }

    static GateController gate(String uid) {
        return (GateController) StandInDevices.find(uid);
    }

    static String key(String uid, String name) {
        for (int n = 1; ; n++) {
            if (StandInDevices.setting("device." + n + ".uid", "").equals(uid)) {
                return "device." + n + "." + name;
            }
        }
    }

    /** Runs the main thread until the condition holds; false after ms. */
    static boolean waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        for (long waited = 0; waited < ms; waited += 50) {
            if (condition.getAsBoolean()) {
                return true;
            }
            Screens.run(50);
        }
        return condition.getAsBoolean();
    }

    /** The tile of the device list with this title. */
    static View tile(Activity main, String title) {
        GridView grid = main.findViewById(R.id.grid_view);
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(R.id.deviceListItemTitle);
            if (text.getText().toString().equalsIgnoreCase(title)) {
                return grid.getChildAt(i).findViewById(R.id.deviceListItemRootView);
            }
        }
        return null;
    }

    /** Taps the gate's tile and waits until its page has the gate online and polls its status. */
    static DeviceControlFragment openGate(Activity main, String uid) throws Exception {
        SmartDevice device = PKApplication.getSmartDevice(uid);
        tile(main, device.getDeviceName()).performClick();
        waitFor(() -> BaseFragment.getActiveFragment() instanceof DeviceControlFragment
                && ((DeviceControlFragment) BaseFragment.getActiveFragment()).busy, 10000);
        return (DeviceControlFragment) BaseFragment.getActiveFragment();
    }
}
