/*
 * Tests the share schedule editor that opens from the shared-devices list, against a CloudServer.
 * The test locks on the server whenever it reads or changes the server's shares. Setup signs in a
 * guest and an owner, gives the owner a camera, shares it with the guest, then starts the owner's
 * app. It walks Settings and Shared devices to the camera's row until RecordScheduleFragment is on
 * top. Each test picks a mode, dates or weekly hours through the popups and saves. It then reads
 * the share's mode and fields at the server and reopens the schedule to check what the screen
 * loads back.
 */
package tw.evvedor;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

import standin.cloud.CloudServer;
import unnamed.DeviceListFragment;
import unnamed.RecordScheduleFragment;
import unnamed.TimePickerPopup;
import unnamed.WeekTimeDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static tw.evvedor.SignedInApp.waitFor;

/**
 * The schedule of a share, from the list of shared devices: none, a date range or weekly periods
 * (at most two a day) are saved at the cloud stand-in and read back; a range whose end is not
 * after its start is refused, and a share gone meanwhile is reported. Weekly periods need no
 * dates, and an answer after the screen was left is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class ScheduleJobsTest {
    /**
     * Uid of the owner's camera. The same value is used in cloud.addDevice and in the share
     * request.
     */
    static final String CAMERA = "CAMERAIPC00000000001";
    /**
     * Worked out once at class load. Picked dates fall in the next calendar year, which also lets
     * a test tell a picked date from the share's own.
     */
    static final int NEXT_YEAR = Calendar.getInstance().get(Calendar.YEAR) + 1;
    static CloudServer cloud;
    SignedInApp app;
    MainActivity main;
    RecordScheduleFragment schedule;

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
        // The guest is only needed for its email as the share's recipient; the owner's app is the
        // one started.
        SignedInApp guest = new SignedInApp(cloud, "Guest");
        app = new SignedInApp(cloud, "Owner");
        cloud.addDevice(app.account, CAMERA, "cam12345", "IPCam", "IPCam", 2, "Driveway camera");
        JsonObject entry = new JsonObject();
        entry.addProperty("uuid", CAMERA);
        JsonArray devices = new JsonArray();
        devices.add(entry);
        JsonObject request = new JsonObject();
        request.addProperty("email", guest.email);
        // The share request carries the host's time-zone id together with the device list.
        request.addProperty("time_zone", TimeZone.getDefault().getID());
        request.add("devices", devices);
        synchronized (cloud) {
            cloud.share(cloud.accounts.get(app.account), request);
        }
        main = app.start();
        // Waits for the owner's single device before going on.
        waitFor(() -> PKApplication.getDeviceList().size() == 1);
        Screens.drawer(main, R.string.nav_settings);
        Screens.run(100);
        main.findViewById(R.id.settings_shared_devices).performClick();
        // Waiting until the list fragment is resumed, not just added, keeps its rows from being
        // tapped too soon.
        waitFor(() -> top() instanceof DeviceListFragment && top().isResumed());
        openSchedule();
    }

    @After
    public void end() throws Exception {
        app.end();
    }

    Fragment top() {
        // The top is the last fragment in the manager's list, which must not be empty.
        List<Fragment> fragments = main.getSupportFragmentManager().getFragments();
        return fragments.get(fragments.size() - 1);
    }

    /** Taps the shared camera's row: its record is read and its schedule shown. */
    void openSchedule() throws Exception {
        ListView rows = main.findViewById(R.id.shared_device_list);
        // The list's only row is the share of the camera.
        waitFor(() -> rows.getChildCount() == 1);
        rows.getChildAt(0).findViewById(R.id.row_container).performClick();
        waitFor(() -> top() instanceof RecordScheduleFragment && top().isResumed());
        schedule = (RecordScheduleFragment) top();
    }

    /** Leaves the schedule and opens it again from the list. */
    void reopenSchedule() throws Exception {
        main.onBackPressed();
        waitFor(() -> top() instanceof DeviceListFragment && top().isResumed());
        openSchedule();
    }

    /** The owner's share at the cloud stand-in, or null. */
    CloudServer.Share share() {
        // Under the server's lock, returns the first share owned by this test's owner account.
        synchronized (cloud) {
            for (CloudServer.Share share : cloud.shares.values()) {
                if (share.owner == app.account) {
                    return share;
                }
            }
            return null;
        }
    }

    /** Picks the date in the picker that the row opens. */
    void pickDate(int row, int year, int month, int day) {
        // The tapped row opens a popup. Its second child holds the wheels for day, month and year,
        // at indexes 0, 1 and 2. The second child of its first child confirms. Months are set as
        // they read, so 3 is March.
        main.findViewById(row).performClick();
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ViewGroup content = (ViewGroup) picker.getContentView();
        ViewGroup wheels = (ViewGroup) content.getChildAt(1);
        ((NumberPicker) wheels.getChildAt(2)).setValue(year);
        ((NumberPicker) wheels.getChildAt(1)).setValue(month);
        ((NumberPicker) wheels.getChildAt(0)).setValue(day);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
    }

    /** Saves and waits for the message of the answer. */
    String save() throws Exception {
        main.findViewById(R.id.save_button).performClick();
        // The answer shows as a message dialog; its text is returned once the dialog is resumed.
        waitFor(() -> schedule.messageDialog != null && schedule.messageDialog.isResumed());
        return schedule.messageDialog.mTvMessage.getText().toString();
    }

    @Test
    public void aDateRangeIsSavedAndReadBack() throws Exception {
        main.findViewById(R.id.mode_table_radio).performClick();
        // Picking the 10th and 20th of month 3 is saved as NEXT_YEAR-03-10 and NEXT_YEAR-03-20,
        // and the screen shows the end back as 20-03-NEXT_YEAR.
        pickDate(R.id.start_row, NEXT_YEAR, 3, 10);
        pickDate(R.id.end_row, NEXT_YEAR, 3, 20);
        assertEquals(main.getString(R.string.feedback_save_successfully), save());
        assertEquals(1, share().mode);
        assertEquals(NEXT_YEAR + "-03-10", share().startDate);
        assertEquals(NEXT_YEAR + "-03-20", share().endDate);
        reopenSchedule();
        assertTrue(((RadioButton) main.findViewById(R.id.mode_table_radio)).isChecked());
        assertTrue(main.findViewById(R.id.table_layout).isShown());
        assertEquals("20-03-" + NEXT_YEAR, ((TextView) main.findViewById(R.id.end_date)).getText().toString());
    }

    @Test
    public void weeklyPeriodsAtMostTwoADayAreSavedAndReadBack() throws Exception {
        // Weekly mode; day_0 opens Monday's period dialog.
        main.findViewById(R.id.mode_list_radio).performClick();
        main.findViewById(R.id.day_0).performClick();
        Screens.run(100);
        WeekTimeDialog monday = (WeekTimeDialog) schedule.getChildFragmentManager().findFragmentByTag("DialogFixSharedTime");
        // Adds 8 to 10 and 18 to 20.
        for (int start : new int[] {8, 18}) {
            monday.addButton.performClick();
            TimePickerPopup hours = (TimePickerPopup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            hours.startPicker.setValue(start);
            hours.endPicker.setValue(start + 2);
            ((ViewGroup) hours.getContentView()).getChildAt(2).performClick();
        }
        assertEquals(2, monday.timeListView.getCount());
        // After the second period the add button hides, which is the limit of two a day.
        assertFalse(monday.addButton.isShown());
        // Segments 8 to 10 are lit for the morning period, so 9 is on and 11 is off.
        assertTrue(monday.timelineView.activeSegments[9] && !monday.timelineView.activeSegments[11]);
        monday.confirmButton.performClick();
        Screens.run(100);
        assertEquals(main.getString(R.string.feedback_save_successfully), save());
        assertEquals(2, share().mode);
        // The evening period is the second item. It starts on Calendar.MONDAY at 18 and ends at
        // 20:59, so the end hour 20 is covered in full.
        JsonObject evening = share().items.get(1).getAsJsonObject();
        assertEquals(Calendar.MONDAY, evening.get("start_weekday").getAsInt());
        assertEquals(18, evening.get("start_hour").getAsInt());
        assertEquals(20, evening.get("end_hour").getAsInt());
        assertEquals(59, evening.get("end_minute").getAsInt());
        reopenSchedule();
        assertTrue(((RadioButton) main.findViewById(R.id.mode_list_radio)).isChecked());
        boolean[] hours = schedule.timelineDay0.activeSegments;
        // Read back, Monday's end hours 10 and 20 are on and 11 is off. Tuesday (day 1) stays
        // empty.
        assertTrue(hours[8] && hours[10] && !hours[11] && hours[18] && hours[20]);
        assertFalse(schedule.timelineDay1.activeSegments[8]);
    }

    @Test
    public void offSavesAShareWithoutSchedule() throws Exception {
        main.findViewById(R.id.mode_table_radio).performClick();
        // A range is saved first, so the later mode 0 can only come from choosing none.
        pickDate(R.id.end_row, NEXT_YEAR, 1, 1);
        save();
        reopenSchedule();
        main.findViewById(R.id.mode_none_radio).performClick();
        // With none chosen, the date table hides.
        assertFalse(main.findViewById(R.id.table_layout).isShown());
        assertEquals(main.getString(R.string.feedback_save_successfully), save());
        assertEquals(0, share().mode);
        reopenSchedule();
        assertTrue(((RadioButton) main.findViewById(R.id.mode_none_radio)).isChecked());
    }

    @Test
    public void aRangeWhoseEndIsNotAfterItsStartIsRefused() throws Exception {
        main.findViewById(R.id.mode_table_radio).performClick();
        pickDate(R.id.start_row, NEXT_YEAR, 5, 1);
        // Start and end on the same day are refused by a toast before anything is sent. The share
        // keeps mode 0 and its own start date.
        pickDate(R.id.end_row, NEXT_YEAR, 5, 1);
        main.findViewById(R.id.save_button).performClick();
        Screens.run(300);
        assertEquals(main.getString(R.string.feedback_time_error), ShadowToast.getTextOfLatestToast());
        assertEquals(0, share().mode);
        assertFalse(share().startDate.startsWith(String.valueOf(NEXT_YEAR)));
    }

    @Test
    public void weeklyPeriodsOfAShareWithoutDatesAreSaved() throws Exception {
        synchronized (cloud) {
            // With the share's dates removed, the reopened screen has no range to load, yet the
            // weekly mode still saves.
            share().startDate = share().endDate = null;
        }
        reopenSchedule();
        main.findViewById(R.id.mode_list_radio).performClick();
        assertEquals(main.getString(R.string.feedback_save_successfully), save());
        assertEquals(2, share().mode);
    }

    @Test
    public void anAnswerThatComesAfterTheScheduleWasLeftIsDropped() throws Exception {
        main.findViewById(R.id.mode_table_radio).performClick();
        synchronized (cloud) {
            // Save and back are done while the test holds the server's lock. Once released, the
            // test waits for the saved mode and checks that the list is still on top.
            main.findViewById(R.id.save_button).performClick();
            main.onBackPressed();
            Screens.run(100);
        }
        waitFor(() -> share().mode == 1);
        Screens.run(300);
        assertTrue(top() instanceof DeviceListFragment);
    }

    @Test
    public void aShareRemovedMeanwhileIsReportedAsNotAnswering() throws Exception {
        synchronized (cloud) {
            // With the share gone, the save is answered as not responding.
            cloud.shares.values().remove(share());
        }
        assertEquals(main.getString(R.string.feedback_product_no_respond), save());
    }
}
