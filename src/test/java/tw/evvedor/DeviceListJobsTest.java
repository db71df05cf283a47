package tw.evvedor;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import tw.evvedor.product.PkProduct;
import unnamed.BaseFragment;
import unnamed.DeviceControlFragment;
import unnamed.DeviceGridFragment;
import unnamed.DoorPagerFragment;
import unnamed.SmartDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device list: loaded, shown per door, opened, deleted and renamed. */
@RunWith(RobolectricTestRunner.class)
public class DeviceListJobsTest {
    /**
     * UIDs handed to Gates.signIn. The rows later found as "Front gate" and "Driveway camera"
     * belong to GATE and CAMERA, and HUB's rows carry its door names.
     */
    static final String GATE = "GATEP550SA0000000001";
    static final String HUB = "CHOWHUBNP18043000001";
    static final String CAMERA = "CAMERAIPC00000000001";

    @BeforeClass
    public static void startStandIns() throws Exception {
        Gates.start();
    }

    @AfterClass
    public static void stopStandIns() {
        Gates.stop();
    }

    @After
    public void forgetDevices() throws Exception {
        // Without this reset, devices signed in or deleted by one test would carry into the next.
        Gates.reset();
    }

    @Test
    public void theCloudsListConnectsAndATapOpensTheGatesPage() throws Exception {
        Gates.signIn(GATE);
        Activity main = Gates.startApp();
        View tile = Gates.tile(main, "Front gate");
        assertNotNull(tile);
        // The listed gate connects with the PIN the cloud keeps for it.
        assertTrue(Gates.waitFor(() -> PKApplication.isConnected(GATE), 5000));
        // The PIN is checked on the device the app holds. In DoorControlJobsTest, changing the
        // cloud's secret changes this value, so the app takes the PIN from the cloud listing.
        assertEquals("123456", PKApplication.getSmartDevice(GATE).getPinCode());

        tile.performClick();
        assertTrue(Gates.waitFor(() -> BaseFragment.getActiveFragment() instanceof DeviceControlFragment, 5000));
        // The control page sits inside a DoorPagerFragment in the main container, while the active
        // fragment is the DeviceControlFragment for the tapped UID.
        assertTrue(((androidx.fragment.app.FragmentActivity) main).getSupportFragmentManager()
                .findFragmentById(R.id.main_fragment_container) instanceof DoorPagerFragment);
        assertEquals(GATE, BaseFragment.getActiveFragment().uid);
    }

    @Test
    public void offlineTheListComesFromTheStore() throws Exception {
        Gates.signIn();
        // A device stored without a name is listed by its type.
        SmartDevice stored = new SmartDevice("OURANOS", "GATEP...00001", PkProduct.allocInstance("P550SA"),
                GATE, "123456", 0, null, null, null, null);
        // The device is written to the database before the app starts, so the only place the list
        // can find it is the store.
        PKApplication.getDeviceDatabase().saveDevice(stored);
        ConnectivityManager network = (ConnectivityManager) PKApplication.getInstance().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the app see no connection, so the cloud listing is skipped
        // in favour of the stored devices.
        shadowOf(network).setActiveNetworkInfo(null);

        Activity main = Gates.startApp();
        assertNotNull(Gates.tile(main, "SLIDING"));
    }

    @Test
    public void aChowHubShowsOneRowPerEnabledDoor() throws Exception {
        Gates.signIn(HUB);
        // Three doors are configured and door 2 is disabled, so only two of them should produce
        // rows.
        JsonArray doors = new JsonArray();
        doors.add(door(1, true, "Sliding", "Left gate"));
        doors.add(door(2, false, "Swing", "Unused"));
        doors.add(door(3, true, "Garage", "Barn"));
        JsonObject relays = new JsonObject();
        relays.addProperty("mode_type", 1);
        relays.add("settings", doors);
        // The relay settings go on the hub's cloud record before the app starts, so the first
        // listing already carries them.
        Gates.cloud.devices.get(HUB).relays = relays;

        Activity main = Gates.startApp();
        // Waiting for the last enabled door's row ensures the whole hub listing has been applied
        // before counting.
        assertTrue(Gates.waitFor(() -> Gates.tile(main, "Barn") != null, 5000));
        GridView grid = main.findViewById(R.id.grid_view);
        // The count is 2 with only the hub signed in, so the hub adds no row of its own beyond its
        // enabled doors.
        assertEquals(2, grid.getAdapter().getCount());
        assertNotNull(Gates.tile(main, "Left gate"));
        assertNull(Gates.tile(main, "Unused"));
        TextView hubName = ((View) Gates.tile(main, "Barn").getParent()).findViewById(R.id.deviceListItemSubtitle);
        // The subtitle is upper-cased before comparing, so the test accepts any letter case for
        // the hub's name.
        assertEquals("HUB", hubName.getText().toString().toUpperCase());
    }

    /**
     * Builds one door entry of the hub's relay settings, with enabled written as the integer 1 or
     * 0 rather than a boolean.
     */
    static JsonObject door(int index, boolean enabled, String type, String name) {
        JsonObject door = new JsonObject();
        door.addProperty("index", index);
        door.addProperty("enabled", enabled ? 1 : 0);
        door.addProperty("type", type);
        door.addProperty("door_name", name);
        return door;
    }

    @Test
    public void aLongPressDeletesADeviceThatNoOtherRowLinksTo() throws Exception {
        Gates.signIn(GATE, CAMERA);
        Activity main = Gates.startApp();
        // Both rows must exist before the camera is bound to the gate and before the tiles are
        // looked up.
        assertTrue(Gates.waitFor(() -> ((GridView) main.findViewById(R.id.grid_view)).getChildCount() == 2, 5000));
        // After this binding the camera is referenced by another row, which is what blocks its
        // deletion below.
        PKApplication.getSmartDevice(GATE).setBoundIpCamUid(CAMERA, 1);

        // The gate shows the camera: the camera stays.
        Gates.tile(main, "Driveway camera").performLongClick();
        // Running the screens for 200 ms lets the long press open the bottom sheet that
        // confirmDelete clicks.
        Screens.run(200);
        confirmDelete(main);
        // Refusing a linked device shows the no_device_selected toast and keeps the camera.
        assertEquals(main.getString(R.string.no_device_selected), ShadowToast.getTextOfLatestToast());
        assertNotNull(PKApplication.getSmartDevice(CAMERA));

        Gates.tile(main, "Front gate").performLongClick();
        Screens.run(200);
        confirmDelete(main);
        // The gate is gone at the cloud first, then from the app's device map and the grid.
        assertTrue(Gates.waitFor(() -> !Gates.cloud.devices.containsKey(GATE), 5000));
        assertNull(PKApplication.getSmartDevice(GATE));
        assertNull(Gates.tile(main, "Front gate"));
    }

    /**
     * Confirms a deletion by clicking the positive button of the grid fragment's bottom sheet. A
     * long press must already have opened that sheet, and the 200 ms run lets the deletion start.
     */
    static void confirmDelete(Activity main) throws Exception {
        DeviceGridFragment list = (DeviceGridFragment) ((androidx.fragment.app.FragmentActivity) main)
                .getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        list.bottomSheet.getDialog().findViewById(R.id.bt_positive).performClick();
        Screens.run(200);
    }

    @Test
    public void aNewNameIsSavedAtTheCloud() throws Exception {
        Gates.signIn(GATE);
        Activity main = Gates.startApp();
        DeviceControlFragment page = Gates.openGate(main, GATE);
        // A long press on the name text brings up the name editor, and the Done action submits it.
        page.nameText.performLongClick();
        EditText name = page.nameEdit;
        name.setText("Back gate");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // The cloud stores the name upper-cased, and the device held by the app takes the same
        // value.
        assertTrue(Gates.waitFor(() -> "BACK GATE".equals(Gates.cloud.devices.get(GATE).name), 5000));
        assertEquals("BACK GATE", PKApplication.getSmartDevice(GATE).getDeviceName());
        // After saving, the editor is hidden again.
        assertFalse(page.nameEdit.isShown());
    }
}
