/*
 * Walks the add-device home of MainActivity after a signed-in start with Bluetooth on. Category
 * buttons swap the grid of device types, and picking a type either opens its setup fragment or,
 * when the phone is not ready, leaves a dialog on the home. The ChowCam tests switch
 * StandInDevices to a settings file holding that camera and put the phone on a given Wi-Fi name.
 * They then follow setup from the pick through the camera's Wi-Fi screen to the cloud and the
 * device list. close() restores the default settings file after each test, so later tests see the
 * usual devices again.
 */
package tw.evvedor;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.EditText;
import android.widget.GridView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudServer;
import standin.p2p.CameraDevice;
import standin.p2p.StandInDevices;
import unnamed.DeviceGridFragment;
import unnamed.WifiConfigFragment;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.evvedor.SetupScreens.dialogTexts;
import static tw.evvedor.SetupScreens.shown;
import static tw.evvedor.SetupScreens.string;
import static tw.evvedor.Gates.waitFor;

/**
 * The add-device home: its categories switch the grid of device types and each type opens its
 * setup, once the app is ready; a camera on its own access point (ChowCam) is found there,
 * connected, given the home network and added.
 */
@RunWith(RobolectricTestRunner.class)
public class AddDeviceJobsTest {
    static final String CHOW_CAM = "CHOWCAM0000000000001";

    CloudServer cloud;
    /**
     * The account id from signIn, used to give the cloud a device owned by this account.
     */
    int account;
    MainActivity main;

    @Before
    public void signIn() throws Exception {
        cloud = SetupScreens.startCloud();
        account = SetupScreens.signIn(cloud);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
    }

    @After
    public void close() {
        SetupScreens.close(cloud);
        // Put back after each test because onChowCamNetwork points the devices at a file of its
        // own; reload applies the change.
        System.setProperty(StandInDevices.SETTINGS_PROPERTY, "stubs/devices.properties");
        StandInDevices.reload();
    }

    GridView types() {
        return main.findViewById(R.id.grid_view_device_type);
    }

    List<String> typeNames() {
        List<String> names = new ArrayList<>();
        // Gathers the texts of each grid cell in order, through Screens.collect.
        for (int i = 0; i < types().getChildCount(); i++) {
            Screens.collect(types().getChildAt(i), names);
        }
        return names;
    }

    /** Taps the type at this place of the grid. */
    void pick(int position) throws InterruptedException {
        types().getChildAt(position).performClick();
        // Runs the looper 200 ms so the fragment change from the tap has happened before the test
        // reads it.
        Screens.run(200);
    }

    void back() throws InterruptedException {
        main.onBackPressed();
        Screens.run(200);
    }

    @Test
    public void theCategoriesSwitchTheTypesAndEachTypeOpensItsSetup() throws Exception {
        SetupScreens.onWifi("HomeWiFi");
        main = SetupScreens.startAddDevice();
        List<String> gates = asList(string(R.string.device_type_sliding), string(R.string.device_type_swing),
                string(R.string.device_type_garage));
        // The gate opener types are shown before any category is tapped.
        assertEquals(gates, typeNames());

        main.findViewById(R.id.tv_ip_camera).performClick();
        Screens.run(200);
        assertEquals(asList(string(R.string.device_type_ble_camera), string(R.string.device_type_chow_cam)), typeNames());
        // Position 0 of the IP camera category is the Bluetooth camera.
        pick(0);
        assertTrue(shown(main) instanceof FragmentBluetoothDevSetupScan);
        back();

        main.findViewById(R.id.iv_gate_opener).performClick();
        Screens.run(200);
        assertEquals(gates, typeNames());
        pick(2);
        assertTrue(shown(main) instanceof FragmentPkPair);
        back();

        // The hub category opens pairing without a type being picked.
        main.findViewById(R.id.tv_chow_hub).performClick();
        Screens.run(200);
        assertTrue(shown(main) instanceof FragmentPkPair);
    }

    @Test
    public void beforeTheAppIsReadyATypeShowsItsDialog() throws Exception {
        // On a mobile network: the types paired over Wi-Fi wait, the Bluetooth camera does not.
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Connected, but on a mobile network, with location granted.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        main = SetupScreens.startAddDevice();
        // Position 0 of the default grid is the sliding gate. It stays on the home with the
        // try-again dialog, compared with its line break removed, and the dialog is gone after two
        // seconds.
        pick(0);
        assertTrue(shown(main) instanceof FragmentAddNewDeviceHome);
        assertEquals(asList(string(R.string.please_try_again_later).replace("\n", "")), dialogTexts());
        Screens.run(2000);
        assertEquals(0, dialogTexts().size());

        // The Bluetooth camera opens its scan on the same mobile network.
        main.findViewById(R.id.tv_ip_camera).performClick();
        Screens.run(200);
        pick(0);
        assertTrue(shown(main) instanceof FragmentBluetoothDevSetupScan);
    }

    /** The phone on a ChowCam's own network, where the LAN search finds that camera alone. */
    void onChowCamNetwork(String ssid) throws Exception {
        // A settings file in which the LAN search finds only the ChowCam; close() puts the default
        // back.
        System.setProperty(StandInDevices.SETTINGS_PROPERTY, "src/test/resources/chowcam-devices.properties");
        StandInDevices.reload();
        SetupScreens.onWifi(ssid);
        main = SetupScreens.startAddDevice();
        main.findViewById(R.id.tv_ip_camera).performClick();
        Screens.run(200);
    }

    /**
     * The camera's Wi-Fi screen opens and stays; the user picks the home network there, types its
     * password and the camera takes it, on the one session of the setup.
     */
    void giveTheCameraTheHomeNetwork() throws Exception {
        // Waits up to 15 s for the camera's Wi-Fi screen to appear after the pick.
        assertTrue(waitFor(() -> shown(main) instanceof WifiConfigFragment, 15000));
        WifiConfigFragment wifi = (WifiConfigFragment) shown(main);
        // Tapping the row's container makes its password field reachable; the row is looked up
        // again to get that field.
        DeviceConfigJobsTest.row(wifi.wifiList, "HomeWiFi").findViewById(R.id.container).performClick();
        Screens.run(100);
        EditText password = DeviceConfigJobsTest.row(wifi.wifiList, "HomeWiFi").findViewById(R.id.search_password);
        password.requestFocus();
        password.setText("home-pass");
        wifi.connectButton.performClick();
        CameraDevice camera = (CameraDevice) StandInDevices.find(CHOW_CAM);
        // Polls up to 5 s for the camera to report the new SSID. The screen must still be the
        // Wi-Fi screen, and the camera must have seen only one session for the whole setup.
        assertTrue(waitFor(() -> "HomeWiFi".equals(camera.getSsid()), 5000));
        assertTrue(shown(main) instanceof WifiConfigFragment);
        assertEquals(1, camera.sessionCount());
    }

    @Test
    public void aNewChowCamTakesTheHomeNetworkAndIsAddedToTheList() throws Exception {
        // Position 1 of the IP camera grid is the ChowCam type.
        onChowCamNetwork("ChowCam_CHOWC");
        pick(1);
        giveTheCameraTheHomeNetwork();
        // By now the cloud holds the camera.
        assertTrue(cloud.devices.containsKey(CHOW_CAM));
        // The wait for the camera ends on the device list, which shows it.
        assertTrue(DeviceConfigJobsTest.fastUntil(() -> shown(main) instanceof DeviceGridFragment, 70));
        assertTrue(DeviceGridFragment.devices.contains(PKApplication.getSmartDevice(CHOW_CAM)));
    }

    @Test
    public void aChowCamOfTheAccountConnectedEarlierTakesTheHomeNetwork() throws Exception {
        // The camera already belongs to the account, and the test waits for the app to connect to
        // it on the camera's network before picking the type.
        cloud.addDevice(account, CHOW_CAM, "admin", "IPCam", "IPCam", 2, "Porch");
        onChowCamNetwork("ChowCam_CHOWC");
        assertTrue(waitFor(() -> PKApplication.isConnected(CHOW_CAM), 15000));
        pick(1);
        giveTheCameraTheHomeNetwork();
    }

    @Test
    public void anotherNetworkOrNoCameraThereEndInTheirDialogs() throws Exception {
        // On a network not named for a ChowCam, the pick stops at a dialog asking to join the
        // camera's network first, and the home stays.
        onChowCamNetwork("HomeWiFi");
        pick(1);
        assertTrue(dialogTexts().contains(string(R.string.dialog_title_please_connect_to_chow_cam_first)));
        assertTrue(shown(main) instanceof FragmentAddNewDeviceHome);

        // A ChowCam network whose camera the search does not find: five searches, then the wait.
        SetupScreens.onWifi("ChowCam_ABCDE");
        pick(1);
        assertTrue(waitFor(() -> dialogTexts().contains(string(R.string.dialog_title_please_wait_chow_camera)), 6000));
        // No session was opened with the camera, and the home is no longer connecting.
        assertEquals(0, StandInDevices.find(CHOW_CAM).sessionCount());
        assertFalse(((FragmentAddNewDeviceHome) shown(main)).connecting);
    }

    @Test
    public void aNetworkNamedJustChowCamEndsInTheWaitDialog() throws Exception {
        // A network named just ChowCam ends in the same wait dialog as a ChowCam network whose
        // camera is not found.
        onChowCamNetwork("ChowCam");
        pick(1);
        assertTrue(waitFor(() -> dialogTexts().contains(string(R.string.dialog_title_please_wait_chow_camera)), 6000));
        assertFalse(((FragmentAddNewDeviceHome) shown(main)).connecting);
    }
}
