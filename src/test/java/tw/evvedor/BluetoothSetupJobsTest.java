/*
 * Drives the Bluetooth camera setup through MainActivity under Robolectric, against a cloud server
 * started for each test and a StandInBleCamera that answers discovery and the setup steps. The
 * @Before method signs in, reports the phone on HomeWiFi and turns the shadow adapter on.
 * pickBluetoothCamera then opens the add-device home and taps the first device type, and
 * discoverAndTap feeds a discovery and taps a found row. main stays null until pickBluetoothCamera
 * runs, so discoverAndTap and every later step must follow it. close passes the cloud to
 * SetupScreens.close after each test.
 */
package tw.evvedor;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import standin.ble.StandInBleCamera;
import standin.cloud.CloudServer;
import unnamed.DeviceGridFragment;
import unnamed.SmartDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.evvedor.SetupScreens.shown;
import static tw.evvedor.SetupScreens.text;
import static tw.evvedor.SetupScreens.type;
import static tw.evvedor.Gates.waitFor;

/**
 * Setting up a camera over Bluetooth LE: the camera is found, connected, unlocked and read, gets a
 * new PIN, shows the networks it sees and joins the one picked; it is then reached over P2P,
 * added at the cloud and listed. Bluetooth off, a refused permission and a wrong device end in
 * their messages.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1600dp")
public class BluetoothSetupJobsTest {
    /**
     * The camera's UID, which the success test uses to look up the added device both in the app
     * and in the cloud's device map.
     */
    static final String UID = "APHCAMBLE00000000001";

    CloudServer cloud;
    int account;
    MainActivity main;
    BluetoothAdapter adapter;

    @Before
    public void signIn() throws Exception {
        cloud = SetupScreens.startCloud();
        account = SetupScreens.signIn(cloud);
        // The phone's Wi-Fi is set to HomeWiFi, the network the first test later has the camera
        // join.
        SetupScreens.onWifi("HomeWiFi");
        adapter = BluetoothAdapter.getDefaultAdapter();
        // The adapter starts enabled so the setup goes straight to the scan; the second test
        // switches it off to reach the enable request.
        shadowOf(adapter).setEnabled(true);
    }

    @After
    public void close() {
        SetupScreens.close(cloud);
    }

    /** The Bluetooth camera type on the add-device home. */
    void pickBluetoothCamera() throws Exception {
        main = SetupScreens.startAddDevice();
        // Opens the IP camera category, whose device-type grid is tapped only after a 200 ms run.
        main.findViewById(R.id.tv_ip_camera).performClick();
        Screens.run(200);
        ((GridView) main.findViewById(R.id.grid_view_device_type)).getChildAt(0).performClick();
        // The first tile of the type grid is the Bluetooth camera; the scan page is expected once
        // this run ends.
        Screens.run(300);
    }

    /** Lists what a discovery finds and taps the camera of this name. */
    void discoverAndTap(StandInBleCamera camera, String name) throws Exception {
        // Fails here if the flow did not reach the scan page, as happens when Bluetooth is off or
        // the location permission is refused.
        assertTrue(shown(main) instanceof FragmentBluetoothDevSetupScan);
        StandInBleCamera.discover(main, camera);
        Screens.run(300);
        GridView found = main.findViewById(R.id.devices);
        View row = text(found, name);
        assertNotNull(row);
        // The position and id passed are 0 whichever row was found.
        found.performItemClick(row, 0, 0);
    }

    @Test
    public void aCameraJoinsTheHomeWifiAndIsAddedToTheAccount() throws Exception {
        // HomeWiFi is added after Office but must still be listed above it, so the listing does
        // not follow the order in which networks were added.
        StandInBleCamera camera = new StandInBleCamera("00:11:22:33:44:55", "APHCAM-4455", UID)
                .network("Office", 10, 40, "officepass").network("HomeWiFi", 10, 80, "homepass");
        pickBluetoothCamera();
        discoverAndTap(camera, "APHCAM-4455");
        assertTrue(waitFor(() -> shown(main) instanceof FragmentBluetoothDevSetupPin, 5000));

        type(main, R.id.et_new_pin, "246810");
        type(main, R.id.et_confirm_pin, "246810");
        main.findViewById(R.id.btn_setup_pin_submit).performClick();
        assertTrue(waitFor(() -> shown(main) instanceof FragmentBluetoothDevSetupWifi, 5000));
        // The PIN typed twice reaches the camera as its password, inside the fixed text of the
        // expected value.
        assertEquals("tu246810tk", camera.getPassword());
        // The strongest network first; the menu's refresh reads the list again.
        View list = main.findViewById(R.id.wifi_access_points);
        assertTrue(waitFor(() -> text(list, "HomeWiFi") != null, 2000));
        assertTrue(Screens.texts(main).indexOf("HomeWiFi") < Screens.texts(main).indexOf("Office"));
        // This network is added only after the first listing, so it can appear only if the refresh
        // asks the camera again.
        camera.network("Guest", 1, 60, null);
        shadowOf(main).clickMenuItem(R.id.action_refresh);
        assertTrue(waitFor(() -> text(list, "Guest") != null, 5000));

        ((View) text(list, "HomeWiFi").getParent()).performClick();
        // Tapping the parent of the HomeWiFi text opens that row's password field.
        Screens.run(100);
        type(main, R.id.search_password, "homepass");
        // Submitting the password lets the camera join the network; the app then reaches it and
        // adds it at the cloud.
        main.findViewById(R.id.button_wifi_retry_search).performClick();

        // Both must hold, the device known to the app and the BLE camera shut down; 10 s covers
        // the join, the connect and the cloud add.
        assertTrue(waitFor(() -> PKApplication.getSmartDevice(UID) != null && camera.isShutDown(), 10000));
        assertEquals("HomeWiFi", camera.getJoinedSsid());
        // The cloud records the signed-in account as the owner.
        assertEquals(account, cloud.devices.get(UID).owner);
        SmartDevice added = PKApplication.getSmartDevice(UID);
        assertTrue(added.getConnection().isOnline());
        // Back on the device list, the camera is there.
        for (int i = 0; i < 5 && !(shown(main) instanceof DeviceGridFragment); i++) {
            // Backs out at most five times until the device grid shows, so a deeper stack fails
            // the assertion below instead of looping.
            main.onBackPressed();
            Screens.run(200);
        }
        assertNotNull(text(main.findViewById(R.id.main_fragment_container), added.getDeviceName()));
    }

    @Test
    public void bluetoothOffAndARefusedPermissionEndInTheirMessages() throws Exception {
        // With the adapter off, picking the camera type must ask the system to enable Bluetooth.
        shadowOf(adapter).setEnabled(false);
        pickBluetoothCamera();
        ShadowActivity.IntentForResult request = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(BluetoothAdapter.ACTION_REQUEST_ENABLE, request.intent.getAction());
        // Cancelling the enable request ends on the add-device home with its toast.
        shadowOf(main).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        Screens.run(100);
        assertEquals("Bluetooth Enable Fail ! ", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof FragmentAddNewDeviceHome);

        // Bluetooth is back on, but both location permissions are denied, so the next tap asks for
        // them.
        shadowOf(adapter).setEnabled(true);
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION);
        ((GridView) main.findViewById(R.id.grid_view_device_type)).getChildAt(0).performClick();
        Screens.run(100);
        ShadowActivity.PermissionsRequest asked = shadowOf(main).getLastRequestedPermission();
        // Fine location is the first permission asked for.
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, asked.requestedPermissions[0]);
        // The result is fed back by hand with a denial for each of the two location permissions.
        main.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        Screens.run(100);
        assertEquals("Location Permission Not Granted ! ", ShadowToast.getTextOfLatestToast());
        assertTrue(shown(main) instanceof FragmentAddNewDeviceHome);
    }

    @Test
    public void aWrongDeviceEndsInItsMessage() throws Exception {
        pickBluetoothCamera();
        // A device of another kind is not offered; one that has no camera setup service is refused.
        BluetoothDevice headset = adapter.getRemoteDevice("00:11:22:33:44:77");
        shadowOf(headset).setName("Headset");
        BluetoothDevice other = adapter.getRemoteDevice("00:11:22:33:44:66");
        shadowOf(other).setName("APHCAM-4466");
        // Only the camera-named device completes a GATT connection, so its failure comes from the
        // connect step and not from the link.
        shadowOf(other).setGattConnectionInterceptor(gatt -> shadowOf(gatt).notifyConnection(other.getAddress()));
        // Discovery is driven by the broadcasts the system sends: started, one ACTION_FOUND for
        // each device, then finished.
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        Intent found = new Intent(BluetoothDevice.ACTION_FOUND);
        found.putExtra(BluetoothDevice.EXTRA_DEVICE, headset);
        main.sendBroadcast(found);
        // The same intent is sent again; putExtra replaces the device extra, so the second
        // broadcast carries only the other device.
        found.putExtra(BluetoothDevice.EXTRA_DEVICE, other);
        main.sendBroadcast(found);
        main.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        Screens.run(300);
        GridView list = main.findViewById(R.id.devices);
        // The headset's name does not match the camera's, so it is never listed.
        assertNull(text(list, "Headset"));
        list.performItemClick(text(list, "APHCAM-4466"), 0, 0);

        assertTrue(waitFor(() -> "Start (Connect Device) Action Fail ! ".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // After the failure the app stays on the scan page.
        assertTrue(shown(main) instanceof FragmentBluetoothDevSetupScan);
    }
}
