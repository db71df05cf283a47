/*
 * Runs the camera page end to end against a cloud server shared by the class and a devices file
 * rewritten once, so that entry 3 holds known events and a known password. startCloud builds that
 * file from stubs/devices.properties and points StandInDevices at it through a system property.
 * Before each test the devices are reloaded and a new SignedInApp is made. openCameraPage then
 * adds the camera at the cloud, starts MainActivity, waits for the tile and the device's PIN and
 * taps into PlaybackFragment. The tests read the page's fields and the connection from
 * PKApplication, polling with waitFor. stopCloud clears the property, reloads and deletes the
 * temporary file, so later classes get the stock devices.
 */
package tw.evvedor;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.savvi.rangedatepicker.CalendarPickerView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

import standin.cloud.CloudServer;
import standin.p2p.CameraDevice;
import standin.p2p.StandInDevices;
import unnamed.BaseFragment;
import unnamed.IpCamera;
import unnamed.PinCodeDialog;
import unnamed.PlaybackFragment;
import unnamed.RecordAdapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.evvedor.SignedInApp.waitFor;

/**
 * The camera page from the program's start: the owned stand-in camera's tile opens its live view
 * and events, plays an event back, switches motion detection, asks for the password it lacks,
 * offers a retry when the camera is away, and its settings row sets the camera's time zone.
 */
@RunWith(RobolectricTestRunner.class)
public class CameraPageJobsTest {
    /**
     * The UID registered to each test's account; camera() and StandInDevices look the camera up by
     * it.
     */
    static final String CAMERA = "CAMERAIPC00000000001";
    /**
     * Written into the settings as the camera's password and handed to the cloud by the tests that
     * should connect.
     */
    static final String PASSWORD = "246810";
    /**
     * Parses the device clock shown in the settings; near works on a clone, because
     * SimpleDateFormat is mutable and not thread safe.
     */
    static final SimpleDateFormat CLOCK = new SimpleDateFormat(IpCamera.TIME_FORMAT, Locale.US);
    static CloudServer cloud;
    static File devices;
    SignedInApp app;
    MainActivity main;
    PlaybackFragment page;

    @BeforeClass
    public static void startCloud() throws Exception {
        cloud = SignedInApp.startCloud();
        // The camera keeps ten events of the last two days (two pages of its list) and one of five
        // days ago; its password is six digits, as the PIN dialog takes it.
        Instant now = Instant.now().truncatedTo(ChronoUnit.SECONDS);
        // The oldest event is five days back, outside the page's default two-day window; each
        // entry is 1@ followed by an ISO-8601 instant.
        StringBuilder events = new StringBuilder("1@" + now.minus(5, ChronoUnit.DAYS));
        // Ten events at 4, 8 and so on up to 40 hours ago, all within two days, since 40 h is less
        // than 48 h.
        for (int i = 1; i <= 10; i++) {
            events.append(",1@").append(now.minus(i * 4, ChronoUnit.HOURS));
        }
        // Each regex replaces the whole value after the = of entry 3, whatever it was in the stock
        // file.
        String settings = new String(Files.readAllBytes(new File("stubs/devices.properties").toPath()))
                .replaceAll("device\\.3\\.events=.*", "device.3.events=" + events)
                .replaceAll("device\\.3\\.password=.*", "device.3.password=" + PASSWORD);
        // A temporary copy, so the stock file under stubs is left as it is.
        devices = File.createTempFile("devices", ".properties");
        Files.write(devices.toPath(), settings.getBytes());
        // StandInDevices reads this path when signUp reloads it.
        System.setProperty(StandInDevices.SETTINGS_PROPERTY, devices.getPath());
    }

    @AfterClass
    public static void stopCloud() {
        SignedInApp.stopCloud(cloud);
        // The property is cleared before the reload, so the reload brings back the default devices
        // for later classes.
        System.clearProperty(StandInDevices.SETTINGS_PROPERTY);
        StandInDevices.reload();
        devices.delete();
    }

    @Before
    public void signUp() throws Exception {
        // Fresh devices for each test, so reachability or motion settings changed by an earlier
        // test do not carry over.
        StandInDevices.reload();
        app = new SignedInApp(cloud, "Cam");
    }

    @After
    public void end() throws Exception {
        app.end();
    }

    /** Owns the camera at the cloud with the secret, starts the app and taps the camera's tile. */
    void openCameraPage(String secret) throws Exception {
        // The secret is the password the cloud gives the app, and a wrong one makes the connection
        // fail.
        cloud.addDevice(app.account, CAMERA, secret, "IPCam", "IPCam", 2, "Driveway camera");
        main = app.start();
        // The listed camera gets its password once the cloud has taken its registration.
        waitFor(() -> grid() != null && grid().getChildCount() > 0 && PKApplication.getSmartDevice(CAMERA) != null
                && PKApplication.getSmartDevice(CAMERA).getPinCode() != null);
        // Taps the first tile, the only device added to this account.
        grid().getChildAt(0).findViewById(R.id.deviceListItemRootView).performClick();
        // Waits until the page is resumed, so its views and fields are in place before the tests
        // read them.
        waitFor(() -> BaseFragment.getActiveFragment() instanceof PlaybackFragment && BaseFragment.getActiveFragment().isResumed());
        page = (PlaybackFragment) BaseFragment.getActiveFragment();
    }

    GridView grid() {
        return main.findViewById(R.id.grid_view);
    }

    IpCamera camera() {
        return (IpCamera) PKApplication.getConnection(CAMERA);
    }

    /**
     * The event's time in milliseconds, used to compare the order of the list.
     */
    static long time(RecordAdapter adapter, int position) {
        return ((IpCamera.RecordEntry) adapter.getItem(position)).timeMillis;
    }

    @Test
    public void theLiveViewShowsTheCameraWithTheEventsOfTheLastTwoDaysNewestFirst() throws Exception {
        openCameraPage(PASSWORD);
        // Ten entries and not eleven, because the five-day-old event lies outside the default
        // range.
        waitFor(() -> page.loadingBar.getVisibility() == View.GONE && page.pageGrid.getCount() == 10);
        assertTrue(page.streaming);
        // The page's monitor view is the one the app has made active for the stream.
        assertSame(page.monitorView, PKApplication.getActiveMonitor());
        assertNotNull(camera().getLastFrame());
        RecordAdapter events = (RecordAdapter) page.pageGrid.getAdapter();
        // Newest first: the first entry is later than the tenth.
        assertTrue(time(events, 0) > time(events, 9));
    }

    @Test
    public void aPickedDateRangeListsItsEventsFromBothPagesNewestFirst() throws Exception {
        openCameraPage(PASSWORD);
        waitFor(() -> page.pageGrid.getCount() == 10);
        page.dateText.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        CalendarPickerView calendar = picker.findViewById(R.id.calendar_view);
        // Starting six days back includes the five-day-old event, so all eleven must show.
        Date from = Date.from(Instant.now().minus(6, ChronoUnit.DAYS));
        calendar.selectDate(from);
        calendar.selectDate(new Date());
        picker.findViewById(R.id.btn_create_account).performClick();
        // Eleven entries need both pages of the camera's list plus the older event.
        waitFor(() -> page.pageGrid.getCount() == 11);
        assertTrue(page.dateText.getText().toString().startsWith(PlaybackFragment.dateFormat.format(from)));
        RecordAdapter events = (RecordAdapter) page.pageGrid.getAdapter();
        // Each entry is strictly later than the next through the whole list, so the pages are
        // merged newest first and not simply appended.
        for (int i = 1; i < events.getCount(); i++) {
            assertTrue(time(events, i - 1) > time(events, i));
        }
        // One picked day is a range of its own.
        page.dateText.performClick();
        Dialog day = ShadowDialog.getLatestDialog();
        ((CalendarPickerView) day.findViewById(R.id.calendar_view)).selectDate(Date.from(Instant.now().minus(5, ChronoUnit.DAYS)));
        day.findViewById(R.id.btn_create_account).performClick();
        // Only the event of that day remains.
        waitFor(() -> page.pageGrid.getCount() == 1);
    }

    @Test
    public void anEventPlaysBackUntilItsEndAndTheLiveViewComesBack() throws Exception {
        openCameraPage(PASSWORD);
        // A second row must exist, because the tap goes to index 1, which is then checked as the
        // selected index.
        waitFor(() -> page.streaming && page.pageGrid.getChildCount() > 1);
        page.pageGrid.getChildAt(1).performClick();
        // Playback counts as started only when both the page flag and the camera's sub display are
        // on.
        waitFor(() -> page.inPlayback && camera().isSubShowing());
        RecordAdapter events = (RecordAdapter) page.pageGrid.getAdapter();
        assertEquals(1, events.selectedIndex);
        assertEquals(View.VISIBLE, page.statusIcon.getVisibility());
        // The stand-in's recording lasts 2 s; its end leaves the last picture.
        waitFor(() -> events.playbackEnabled);
        waitFor(() -> !events.playbackEnabled);
        // Leaving through the menu must stop playback and return to live streaming.
        shadowOf(main).clickMenuItem(R.id.menu_device_info);
        assertFalse(page.inPlayback);
        assertFalse(camera().isSubShowing());
        assertTrue(page.streaming);
    }

    @Test
    public void theFavouriteSwitchesTheCamerasMotionDetectionOnAndOff() throws Exception {
        openCameraPage(PASSWORD);
        // The camera's own object, used to read the motion sensitivity the app set.
        CameraDevice standIn = (CameraDevice) StandInDevices.find(CAMERA);
        waitFor(() -> page.favoriteButton.isEnabled());
        assertFalse(page.favorited);
        page.favoriteButton.performClick();
        // Any sensitivity above 0 counts as detection on, and 0 as off.
        waitFor(() -> standIn.getMotionSensitivity() > 0 && page.favorited);
        page.favoriteButton.performClick();
        waitFor(() -> standIn.getMotionSensitivity() == 0 && !page.favorited);
    }

    @Test
    public void aWrongPasswordAsksForTheCamerasPasswordUntilTheRightOneIsGiven() throws Exception {
        // A wrong secret at the cloud, so the first connection fails on the password.
        openCameraPage("111111");
        // The action button offers to start watching instead of streaming.
        waitFor(() -> page.actionButton.isShown() && page.actionButton.getText().toString().equals(main.getString(R.string.start_watching)));
        assertFalse(page.streaming);
        page.actionButton.performClick();
        PinCodeDialog dialog = (PinCodeDialog) ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.pinEditText)).setText("135790");
        // A wrong PIN keeps the dialog open with the mismatch error.
        dialog.findViewById(R.id.nextButton).performClick();
        waitFor(() -> dialog.errorView.isShown() && dialog.errorView.getText().toString().equals(main.getString(R.string.err_pin_mismatch)));
        ((EditText) dialog.findViewById(R.id.pinEditText)).setText(PASSWORD);
        dialog.findViewById(R.id.nextButton).performClick();
        // The right PIN connects and closes the dialog.
        waitFor(() -> page.streaming && !dialog.isShowing());
        assertEquals(1002, camera().getStatus());
    }

    @Test
    public void anUnreachableCameraOffersARetryThatConnectsOnceItIsBack() throws Exception {
        StandInDevices.find(CAMERA).setReachable(false);
        openCameraPage(PASSWORD);
        waitFor(() -> page.actionButton.isShown() && page.actionButton.getText().toString().equals(main.getString(R.string.retry)));
        assertFalse(page.streaming);
        StandInDevices.find(CAMERA).setReachable(true);
        page.actionButton.performClick();
        waitFor(() -> page.streaming && !page.actionButton.isShown());
    }

    @Test
    public void theTimeRowShowsTheCameraClockAndGivesTheCameraThePhonesTimeZone() throws Exception {
        // The default zone is process-wide, so it is saved here and restored in finally for the
        // tests that follow.
        TimeZone phone = TimeZone.getDefault();
        // GMT+3 differs from the camera's GMT+8, so the change shows in the clock.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT+3"));
        try {
            openCameraPage(PASSWORD);
            waitFor(() -> page.streaming);
            // This menu item opens the settings list that holds the time row.
            shadowOf(main).clickMenuItem(R.id.menu_recapture);
            // The stand-in camera keeps GMT+8.
            waitFor(() -> timeRow() != null && near(summary(timeRow()), "GMT+8"));
            assertTrue(timeRow().findViewById(R.id.setting_icon).isEnabled());
            timeRow().findViewById(R.id.setting_icon).performClick();
            // After the tap the clock reads in GMT+3 and the row's button is disabled.
            waitFor(() -> near(summary(timeRow()), "GMT+3") && !timeRow().findViewById(R.id.setting_icon).isEnabled());
            // The camera now holds the offset 3.
            assertEquals(3, ((CameraDevice) StandInDevices.find(CAMERA)).getGmt());
        } finally {
            TimeZone.setDefault(phone);
        }
    }

    /**
     * Finds the time row by its title among the rows laid out; it returns null until the list or
     * the row exists.
     */
    View timeRow() {
        RecyclerView list = main.findViewById(R.id.settings_list);
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView title = list.getChildAt(i).findViewById(R.id.setting_title);
            if (title.getText().toString().equals(main.getString(R.string.setting_device_time))) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    static String summary(View row) {
        return ((TextView) row.findViewById(R.id.setting_summary)).getText().toString();
    }

    /** Whether the text is this moment's clock in the zone (within a minute). */
    static boolean near(String text, String zone) {
        // The zone is set on a clone, so the shared CLOCK keeps its own.
        SimpleDateFormat format = (SimpleDateFormat) CLOCK.clone();
        format.setTimeZone(TimeZone.getTimeZone(zone));
        try {
            // The text must be within 60 000 ms of now; a clock shown in GMT+8 but parsed as GMT+3
            // is five hours off and fails.
            return Math.abs(format.parse(text).getTime() - System.currentTimeMillis()) < 60000L;
        } catch (java.text.ParseException e) {
            // Text that is not yet in the clock format counts as not near, so the caller keeps
            // waiting.
            return false;
        }
    }
}
