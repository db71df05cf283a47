package tw.evvedor;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.cloud.CloudServer;
import standin.p2p.GateController;
import standin.p2p.StandInDevices;
import tw.evvedor.notify.MyGPSService;
import unnamed.SmartDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.evvedor.SetupScreens.shown;
import static tw.evvedor.SetupScreens.string;
import static tw.evvedor.SetupScreens.text;
import static tw.evvedor.SetupScreens.type;
import static tw.evvedor.Gates.waitFor;

/**
 * Pairing a gate controller found on the LAN: the gate types open the search, the controllers
 * found are listed in their groups, a tap connects to one over P2P, its warranty code is checked
 * and its PIN set or entered, and it is added at the cloud and to the device list.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class LanPairingJobsTest {
    static final String NEW_GATE = "GATEP550SA0000000002";
    static final String GATE_WITH_PIN = "GATEP550SA0000000001";
    static final String BLE_CAMERA = "APHCAMBLE00000000001";

    CloudServer cloud;
    int account;
    MainActivity main;

    @Before
    public void signIn() throws Exception {
        cloud = SetupScreens.startCloud();
        account = SetupScreens.signIn(cloud);
        SetupScreens.onWifi("HomeWiFi");
        cloud.addProduct(NEW_GATE, 1, "WC-0002");
        cloud.addProduct(GATE_WITH_PIN, 1, null);
        cloud.addProduct(BLE_CAMERA, 4, null);
    }

    @After
    public void close() {
        SetupScreens.close(cloud);
    }

    /** From the add-device home: a gate type, then Next on the Wi-Fi form; the list of devices found. */
    View searchGates() throws Exception {
        main = SetupScreens.startAddDevice();
        return search();
    }

    View search() throws Exception {
        ((GridView) main.findViewById(R.id.grid_view_device_type)).getChildAt(0).performClick();
        Screens.run(200);
        assertTrue(shown(main) instanceof FragmentPkPair);
        assertEquals("HomeWiFi", ((TextView) main.findViewById(R.id.et_pk_ssid)).getText().toString());
        main.findViewById(R.id.btn_pk_connect).performClick();
        View list = main.findViewById(R.id.deviceList);
        assertTrue(waitFor(() -> text(list, NEW_GATE) != null && text(list, GATE_WITH_PIN) != null
                && text(list, BLE_CAMERA) != null, 15000));
        return list;
    }

    /** Taps the row of the device; the warranty code and PIN screen comes once it is connected. */
    FragmentWarrantyCodeAndPin tap(View list, String uid) throws Exception {
        ((View) text(list, uid).getParent().getParent()).performClick();
        assertTrue(waitFor(() -> shown(main) instanceof FragmentWarrantyCodeAndPin, 5000));
        return (FragmentWarrantyCodeAndPin) shown(main);
    }

    /** The group title above the device's row. */
    static String groupOf(View list, String uid) {
        View row = text(list, uid);
        while (!(row.getParent() instanceof GridView)) {
            row = (View) row.getParent();
        }
        View group = (View) row.getParent().getParent();
        return text(group, string(R.string.more_TPK_100)) != null ? string(R.string.more_TPK_100)
                : text(group, string(R.string.more_TPK_70)) != null ? string(R.string.more_TPK_70) : null;
    }

    static String status(MainActivity main) {
        return ((TextView) main.findViewById(R.id.tv_status)).getText().toString();
    }

    @Test
    public void aNewGateIsPairedWithItsWarrantyCodeAndANewPin() throws Exception {
        FragmentWarrantyCodeAndPin warranty = tap(searchGates(), NEW_GATE);
        assertEquals(View.VISIBLE, main.findViewById(R.id.mWarrantyView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.et_new_pin).getVisibility());

        type(main, R.id.mInputWarrantyCode, "wc-0002");
        type(main, R.id.et_new_pin, "654321");
        type(main, R.id.et_confirm_pin, "654321");
        main.findViewById(R.id.mConfirmButton).performClick();

        assertTrue(waitFor(() -> PKApplication.getSmartDevice(NEW_GATE) != null && !(shown(main) instanceof FragmentWarrantyCodeAndPin), 5000));
        assertEquals("654321", ((GateController) StandInDevices.find(NEW_GATE)).getPin());
        CloudServer.Device registered = cloud.devices.get(NEW_GATE);
        assertEquals(account, registered.owner);
        assertEquals("654321", registered.secret);
        SmartDevice gate = PKApplication.getSmartDevice(NEW_GATE);
        assertEquals("654321", gate.getPinCode());
        assertTrue(waitFor(() -> text(main.getWindow().getDecorView(), gate.getDeviceName()) != null, 2000));
        assertTrue(warranty.finished);
    }

    static Location at(double latitude, double longitude) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    /** The GPS service that was started, created and started as the system does (other services are passed over). */
    static ServiceController<MyGPSService> startedGpsService(Application app) throws Exception {
        Intent started = shadowOf(app).getNextStartedService();
        while (started != null && !MyGPSService.class.getName().equals(started.getComponent().getClassName())) {
            started = shadowOf(app).getNextStartedService();
        }
        assertNotNull(started);
        ServiceController<MyGPSService> service = Robolectric.buildService(MyGPSService.class, started).create().startCommand(0, 1);
        assertTrue(waitFor(() -> !shadowOf(service.get().locationManager).getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(), 2000));
        return service;
    }

    static boolean notified(Application app, String title) {
        for (Notification shown : shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if (title.equals(shown.extras.getString(Notification.EXTRA_TITLE))) {
                return true;
            }
        }
        return false;
    }

    /** 300 m from the gate notifies; 5 km away notifies nothing and tracking slows down. */
    static void nearThenAway(Application app, ShadowLocationManager locations, String name) throws Exception {
        locations.simulateLocation(at(25.0357, 121.5654));
        assertTrue(waitFor(() -> notified(app, name), 8000));
        ((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).cancelAll();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        locations.simulateLocation(at(25.0780, 121.5654));
        assertTrue(waitFor(() -> locations.getLocationRequests(LocationManager.GPS_PROVIDER).get(0).getIntervalMillis() > 5000, 8000));
        assertFalse(notified(app, name));
    }

    @Test
    public void aGatePairedWithTrackingOnIsNotifiedNearWhereItWasSetUpAfterARestartAndAtBoot() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(at(25.0330, 121.5654));
        main = SetupScreens.startAddDevice();
        Screens.drawer(main, R.string.nav_settings);
        // Switched on, the row asks for the location; granted there, the service starts at once.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main.findViewById(R.id.settings_gps_tracking).performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        shadowOf(main).getNextStartedActivity();
        shadowOf(app).grantPermissions(asked.requestedPermissions);
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        startedGpsService(app).destroy();
        main.onBackPressed();
        Screens.run(100);
        tap(search(), NEW_GATE);
        type(main, R.id.mInputWarrantyCode, "WC-0002");
        type(main, R.id.et_new_pin, "654321");
        type(main, R.id.et_confirm_pin, "654321");
        main.findViewById(R.id.mConfirmButton).performClick();
        assertTrue(waitFor(() -> PKApplication.getSmartDevice(NEW_GATE) != null && !(shown(main) instanceof FragmentWarrantyCodeAndPin), 5000));
        String name = PKApplication.getSmartDevice(NEW_GATE).getDeviceName();

        // Started again, the main screen starts the service; 300 m from the gate is near, 5 km not.
        SetupScreens.main.pause().stop().destroy();
        main = SetupScreens.startMain();
        Screens.run(500);
        ServiceController<MyGPSService> service = startedGpsService(app);
        ShadowLocationManager locations = shadowOf(service.get().locationManager);
        nearThenAway(app, locations, name);
        service.destroy();
        assertTrue(waitFor(() -> locations.getLocationRequests(LocationManager.GPS_PROVIDER).isEmpty(), 3000));

        // At boot no screen has loaded the devices: the stored gate is tracked.
        SetupScreens.main.pause().stop().destroy();
        SetupScreens.main = null;
        PKApplication.getDeviceList().clear();
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED).setPackage(app.getPackageName()));
        Screens.run(100);
        service = startedGpsService(app);
        ShadowLocationManager atBoot = shadowOf(service.get().locationManager);
        nearThenAway(app, atBoot, name);

        // Switched off in settings: the service is stopped and back near the gate nothing is notified.
        main = SetupScreens.startMain();
        Screens.drawer(main, R.string.nav_settings);
        main.findViewById(R.id.settings_gps_tracking).performClick();
        assertEquals(MyGPSService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        atBoot.simulateLocation(at(25.0357, 121.5654));
        Screens.run(2000);
        assertFalse(notified(app, name));
    }

    @Test
    public void aWrongWarrantyCodeAndUnequalPinsAreRefused() throws Exception {
        tap(searchGates(), NEW_GATE);

        type(main, R.id.mInputWarrantyCode, "WC-0003");
        type(main, R.id.et_new_pin, "654321");
        type(main, R.id.et_confirm_pin, "654321");
        main.findViewById(R.id.mConfirmButton).performClick();
        Screens.run(300);
        assertEquals(string(R.string.msg_warranty_code_not_correct2), status(main));

        type(main, R.id.mInputWarrantyCode, "WC-0002");
        type(main, R.id.et_confirm_pin, "654312");
        main.findViewById(R.id.mConfirmButton).performClick();
        Screens.run(300);
        assertEquals(string(R.string.input_pin_again), status(main));

        assertEquals("", ((GateController) StandInDevices.find(NEW_GATE)).getPin());
        assertNull(cloud.devices.get(NEW_GATE));
        assertTrue(shown(main) instanceof FragmentWarrantyCodeAndPin);
    }

    @Test
    public void aGateSetUpBeforeTakesNoNewPin() throws Exception {
        tap(searchGates(), GATE_WITH_PIN);
        // No warranty code is on record for this one; its PIN is not known here.
        assertEquals(View.GONE, main.findViewById(R.id.mWarrantyView).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.et_new_pin).getVisibility());

        type(main, R.id.et_new_pin, "654321");
        type(main, R.id.et_confirm_pin, "654321");
        main.findViewById(R.id.mConfirmButton).performClick();
        assertTrue(waitFor(() -> string(R.string.msg_fail_to_connect_device).equals(status(main)), 3000));
        assertEquals("123456", ((GateController) StandInDevices.find(GATE_WITH_PIN)).getPin());
        assertNull(cloud.devices.get(GATE_WITH_PIN));
        assertNull(PKApplication.getSmartDevice(GATE_WITH_PIN));
    }

    @Test
    public void theDevicesFoundAreGroupedAndSearchedAgain() throws Exception {
        View list = searchGates();
        // A camera set up over Bluetooth goes to its own group, the rest to the first one.
        assertEquals(string(R.string.more_TPK_100), groupOf(list, NEW_GATE));
        assertEquals(string(R.string.more_TPK_100), groupOf(list, GATE_WITH_PIN));
        assertEquals(string(R.string.more_TPK_70), groupOf(list, BLE_CAMERA));

        // Pull to refresh searches again: a controller that went away is no longer listed.
        StandInDevices.find(NEW_GATE).setReachable(false);
        pullDown(main.findViewById(R.id.pull_to_refresh));
        assertTrue(waitFor(() -> text(list, NEW_GATE) == null && text(list, GATE_WITH_PIN) != null, 5000));

        // And every 30 s: one that came back is listed again.
        StandInDevices.find(NEW_GATE).setReachable(true);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
        assertTrue(waitFor(() -> text(list, NEW_GATE) != null, 5000));
    }

    /**
     * Pulls the list down: the layout takes the finger's drag and starts its spinner. Robolectric
     * draws nothing, so the spinner's animation, at whose end the refresh listener is called,
     * never ends: the listener is called here as it is then.
     */
    static void pullDown(SwipeRefreshLayout layout) throws Exception {
        long now = SystemClock.uptimeMillis();
        float x = layout.getWidth() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10, 0));
        for (int y = 20; y <= 1200; y += 60) {
            layout.dispatchTouchEvent(MotionEvent.obtain(now, now + y, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(now, now + 1300, MotionEvent.ACTION_UP, x, 1200, 0));
        assertTrue(layout.isRefreshing());
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }
}
