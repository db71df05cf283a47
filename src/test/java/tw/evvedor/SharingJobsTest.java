package tw.evvedor;

import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import standin.cloud.CloudServer;
import unnamed.DeviceListFragment;
import unnamed.ShareDetailFragment;
import unnamed.ShareStatusFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static tw.evvedor.SignedInApp.waitFor;

/**
 * Sharing from the settings screen (no screen of the app opens it yet, so the test posts it as the
 * screens post theirs): devices shared with an account the cloud stand-in knows, the result page
 * with its QR code and per-device results, the errors of an unknown e-mail and of sharing to
 * oneself; and the list of shared devices, where switching one off removes its share.
 */
@RunWith(RobolectricTestRunner.class)
public class SharingJobsTest {
    /**
     * The tests expect the camera in row 0 of the lists and the gate in row 1; its listed name
     * shows as "DRIVEWAY CAMERA".
     */
    static final String CAMERA = "CAMERAIPC00000000001";
    static final String GATE = "GATEP550SA0000000001";
    static CloudServer cloud;
    SignedInApp app;
    SignedInApp guest;
    MainActivity main;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = SignedInApp.startCloud();
    }

    @AfterClass
    public static void stopCloud() {
        SignedInApp.stopCloud(cloud);
    }

    @Before
    public void signUp() throws Exception {
        // The guest comes first because each SignedInApp constructor stores its own session.
        // Creating the owner last leaves the owner's session stored when app.start() runs the
        // splash.
        guest = new SignedInApp(cloud, "Guest");
        app = new SignedInApp(cloud, "Owner");
        cloud.addDevice(app.account, CAMERA, "cam12345", "IPCam", "IPCam", 2, "Driveway camera");
        cloud.addDevice(app.account, GATE, "123456", "OURANOS", "P550SA", 1, "Front gate");
        main = app.start();
        waitFor(() -> PKApplication.getDeviceList().size() == 2);
        Screens.drawer(main, R.string.nav_settings);
        // Runs the app for 100 ms so the settings fragment is shown before a test clicks its rows.
        Screens.run(100);
    }

    @After
    public void end() throws Exception {
        // Destroys the main screen, clears the static user data and runs 300 ms so late replies
        // from the bus arrive now and not in the next test.
        app.end();
    }

    /** Shares the ticked rows of the share page with the e-mail address. */
    void share(String email, int... rows) throws Exception {
        main.findViewById(R.id.settings_share).performClick();
        Screens.run(100);
        ((EditText) main.findViewById(R.id.et_share_email)).setText(email);
        ListView devices = main.findViewById(R.id.lv_share_devices);
        for (int row : rows) {
            // getChildAt indexes the rows laid out on screen, so a row must be visible to be
            // ticked. The row index serves as the position and as the id. Clicking a row twice
            // would untick it.
            devices.performItemClick(devices.getChildAt(row), row, row);
        }
        main.findViewById(R.id.btn_share).performClick();
        waitFor(() -> top() instanceof ShareStatusFragment && top().isResumed());
    }

    androidx.fragment.app.Fragment top() {
        // Throws if the manager holds no fragment; the tests call it only after a screen is shown.
        List<androidx.fragment.app.Fragment> fragments = main.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** The results of the status page as "device: result" (or the result alone). */
    List<String> results() {
        TableLayout table = main.findViewById(R.id.result_share_table);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < table.getChildCount(); i++) {
            TextView device = table.getChildAt(i).findViewById(R.id.h_title);
            TextView result = table.getChildAt(i).findViewById(R.id.h_content);
            // A row whose device title is hidden gives the result text alone. For example, a
            // device row gives "FRONT GATE: " followed by the reason.
            rows.add((device.isShown() ? device.getText() + ": " : "") + result.getText());
        }
        return rows;
    }

    /** The guest's share of the device at the cloud stand-in, or null. */
    CloudServer.Share shareOf(String uid) {
        synchronized (cloud) {
            for (CloudServer.Share share : cloud.shares.values()) {
                if (share.uid.equals(uid) && share.owner == app.account) {
                    return share;
                }
            }
            return null;
        }
    }

    @Test
    public void aDeviceSharedWithAKnownAccountShowsTheQrCodeAndGoesBackToTheSharePage() throws Exception {
        share(guest.email, 0);
        assertEquals(main.getString(R.string.share_full_slot_sub_title),
                ((TextView) main.findViewById(R.id.share_detail_summary_action)).getText().toString());
        ImageView qr = main.findViewById(R.id.share_status_qr_view);
        // A successful share shows a QR code image whose bitmap is 400 pixels wide.
        assertTrue(qr.getDrawable() instanceof BitmapDrawable && ((BitmapDrawable) qr.getDrawable()).getBitmap().getWidth() == 400);
        // A full success lists no per-device rows; rows appear only for devices that failed.
        assertTrue(results().isEmpty());
        assertEquals(guest.account, shareOf(CAMERA).guest);
        main.findViewById(R.id.share_done_button).performClick();
        Screens.run(100);
        assertTrue(top() instanceof ShareDetailFragment);
    }

    @Test
    public void sharingWithOneselfListsEachDeviceWithItsReason() throws Exception {
        share(app.email, 0, 1);
        assertEquals(main.getString(R.string.share_partial_result_sub_title),
                ((TextView) main.findViewById(R.id.share_detail_summary_action)).getText().toString());
        String reason = main.getString(R.string.share_cannot_share_to_yourself);
        assertTrue(results().contains("DRIVEWAY CAMERA: " + reason));
        assertTrue(results().contains("FRONT GATE: " + reason));
        assertEquals(2, results().size());
    }

    @Test
    public void anUnknownEmailSaysNoAccountUsesIt() throws Exception {
        share("nobody" + System.nanoTime() + "@example.com", 0);
        // The single row has no device title, because the failure belongs to the address rather
        // than to a device.
        assertEquals(List.of(main.getString(R.string.share_user_can_not_find)), results());
        assertEquals(main.getString(R.string.share_pending),
                ((TextView) main.findViewById(R.id.share_detail_summary_action)).getText().toString());
    }

    @Test
    public void theSharePageRefusesAnAddressThatIsNoneAndAnEmptyChoice() throws Exception {
        main.findViewById(R.id.settings_share).performClick();
        Screens.run(100);
        TextView error = main.findViewById(R.id.tv_share_error);
        ((EditText) main.findViewById(R.id.et_share_email)).setText("guest@");
        main.findViewById(R.id.btn_share).performClick();
        // The format check answers at once without running the app, so the error is read right
        // after the click.
        assertEquals(main.getString(R.string.email_is_not_valid_format), error.getText().toString());
        ((EditText) main.findViewById(R.id.et_share_email)).setText(guest.email);
        main.findViewById(R.id.btn_share).performClick();
        assertEquals(main.getString(R.string.share_select_device), error.getText().toString());
        // Neither refusal leaves the share page.
        Screens.run(100);
        assertTrue(top() instanceof ShareDetailFragment);
    }

    /** Opens the shared devices from the settings screen's row or the bottom bar's Devices tab. */
    DeviceListFragment sharedDevices(int way) throws Exception {
        main.findViewById(way).performClick();
        // Waits, up to 15 s, for the list to be on top and resumed.
        waitFor(() -> top() instanceof DeviceListFragment && top().isResumed());
        return (DeviceListFragment) top();
    }

    @Test
    public void theSharedDevicesAreListedAndSwitchingOneOffRemovesItsShare() throws Exception {
        share(guest.email, 0, 1);
        main.findViewById(R.id.share_done_button).performClick();
        // One Back from the share page returns to Settings, where the shared-devices row is.
        main.onBackPressed();
        Screens.run(100);
        DeviceListFragment list = sharedDevices(R.id.settings_shared_devices);
        ListView rows = main.findViewById(R.id.shared_device_list);
        assertEquals(2, rows.getCount());
        assertEquals("DRIVEWAY CAMERA", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        ((android.widget.CompoundButton) rows.getChildAt(0).findViewById(R.id.switch_enable)).setChecked(false);
        Screens.run(100);
        list.deleteDialog.mBtPositive.performClick();
        waitFor(() -> rows.getCount() == 1);
        assertEquals("FRONT GATE", ((TextView) rows.getChildAt(0).findViewById(R.id.tv_name)).getText().toString());
        assertEquals(null, shareOf(CAMERA));
        assertNotNull(shareOf(GATE));
    }

    @Test
    public void keepingTheShareTurnsItsSwitchBackOn() throws Exception {
        share(guest.email, 0);
        main.findViewById(R.id.share_done_button).performClick();
        main.onBackPressed();
        // A second Back leaves Settings, so the list is reached from the bottom bar this time.
        main.onBackPressed();
        Screens.run(100);
        DeviceListFragment list = sharedDevices(R.id.btn_nav_devices);
        ListView rows = main.findViewById(R.id.shared_device_list);
        android.widget.CompoundButton enabled = rows.getChildAt(0).findViewById(R.id.switch_enable);
        enabled.setChecked(false);
        Screens.run(100);
        list.deleteDialog.mBtNegative.performClick();
        Screens.run(300);
        assertTrue(enabled.isChecked());
        assertFalse(list.deleteDialog.isAdded());
        assertEquals(1, rows.getCount());
        assertNotNull(shareOf(CAMERA));
    }
}
