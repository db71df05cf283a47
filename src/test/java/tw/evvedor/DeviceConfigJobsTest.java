/*
 * Signs in through the launcher and login screens, opens a device from the list and checks what
 * its Wi-Fi page, settings page and door pages make the device's GateController and the cloud
 * server do. One cloud server serves the whole class. Before each test the EventBus default
 * instance, the devices and the current page are reset. addOwner creates a new account that owns
 * the device, and signIn and open drive the screens into MainActivity and wait for the device
 * connection. shown, row and enabledRow poll the UI through Screens.until, and fastUntil moves the
 * main looper a second at a time for pages that run on second timers. After each test the activity
 * is torn down, user data is cleared and the cloud's firmware list is emptied.
 */
package tw.evvedor;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonParser;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.cloud.CloudServer;
import standin.p2p.GateController;
import standin.p2p.StandInDevices;
import tw.evvedor.product.accessories.Chowhub;
import unnamed.BaseFragment;
import unnamed.ConnectProgressDialog;
import unnamed.Device;
import unnamed.DoorControlFragment;
import unnamed.DoorSetupFragment;
import unnamed.ProductResetFragment;
import unnamed.SensorReadEvent;
import unnamed.SensorStatusEvent;
import unnamed.SmartDevice;
import unnamed.ServerLocator;
import unnamed.WifiConfigFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Configuring a device from the program's start: its Wi-Fi over P2P, its settings page (values,
 * module and board upgrades, factory reset) and a ChowHub's doors, against the cloud and P2P
 * stand-ins (the devices of settings-devices.properties).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w411dp-h891dp")
public class DeviceConfigJobsTest {
    /**
     * The gate used by most tests, opened with PIN 123456.
     */
    static final String GATE = "GATEP550SA0000000011";
    /**
     * The gate opened with PIN 246810, whose board upgrade the factory-state test checks.
     */
    static final String NEW_GATE = "GATEP550SA0000000012";
    /**
     * A hub that offers its door setup when opened.
     */
    static final String HUB = "CHOWHUBNP18043000001";
    /**
     * The hub that has doors set up at the cloud through openDoor, and none in the test that leads
     * back to setup.
     */
    static final String SET_HUB = "CHOWHUBNP18043000002";

    /**
     * Shared by the class: started in startStandIns and stopped in stopStandIns.
     */
    static CloudServer cloud;
    /**
     * Kept so that closeApp can end the activity; it is null until signIn runs.
     */
    ActivityController<? extends Activity> mainController;
    Activity main;

    @BeforeClass
    public static void startStandIns() throws Exception {
        cloud = new CloudServer(0);
        cloud.start();
        // The app finds the cloud at this URL.
        System.setProperty(ServerLocator.URL_PROPERTY, cloud.getUrl());
        // The devices come from this file in the test resources.
        System.setProperty(StandInDevices.SETTINGS_PROPERTY, "src/test/resources/settings-devices.properties");
        // The app keeps its cloud client from one test class to the next.
        PKApplication.apiClient = null;
    }

    @AfterClass
    public static void stopStandIns() {
        cloud.stop();
        System.clearProperty(ServerLocator.URL_PROPERTY);
        System.clearProperty(StandInDevices.SETTINGS_PROPERTY);
        // Cleared again so the next class builds a client for its own server.
        PKApplication.apiClient = null;
        // The reload follows the cleared property, so the default devices return.
        StandInDevices.reload();
    }

    @Before
    public void freshDevices() throws Exception {
        // Robolectric leaves the activities of earlier tests alive, still subscribed to the bus:
        // each test starts with a bus of its own.
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        // With the static set to null, the next EventBus.getDefault call builds a new bus, so the
        // old activities stay subscribed only to the old one.
        bus.set(null, null);
        // Undoes device changes left by an earlier test, such as a new SSID, a cleared PIN or lost
        // reach.
        StandInDevices.reload();
        PKApplication.setReadMeSeen(true);
        // The pages keep the selected page as a static: a door page of an earlier test is not the
        // first page of this one.
        BaseFragment.setCurrentPage(0);
    }

    @After
    public void closeApp() {
        if (mainController != null) {
            // Ends the activity's lifecycle; it is skipped when signIn never ran.
            mainController.pause().stop().destroy();
        }
        PKApplication.clearUserData();
        // Firmware added by one test must not offer an upgrade in the next.
        cloud.firmware.clear();
    }

    /** Signs up an account owning the device; its email. */
    String addOwner(String uid, String pin, String model) {
        // nanoTime keeps each email unique on the server shared by the class.
        String email = "ann" + System.nanoTime() + "@example.com";
        int account = cloud.addAccount(email, "secret", "Ann");
        // The new account owns only this device.
        cloud.addDevice(account, uid, pin, "OURANOS", model, 1, "Device");
        return email;
    }

    /** Logs in from the launcher; the device list, once it shows a row. */
    GridView signIn(String email) throws Exception {
        // Starts from SplashActivity, so the whole launch path runs before the login screen.
        Activity login = Screens.next(Robolectric.buildActivity(SplashActivity.class).setup().get());
        ((EditText) login.findViewById(R.id.et_email)).setText(email);
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.login_button).performClick();
        // A one-slot array lets the polling lambda keep the intent it found.
        Intent[] started = new Intent[1];
        assertTrue(Screens.until(() -> {
            Intent intent = shadowOf(login).getNextStartedActivity();
            // Started intents without a component are skipped, and once an intent with a component
            // is found it is kept while later polls see none.
            started[0] = intent != null && intent.getComponent() != null ? intent : started[0];
            return started[0] != null;
        }));
        // MainActivity is built from the intent the login started, so it gets that intent's
        // extras.
        mainController = Robolectric.buildActivity(MainActivity.class, started[0]).setup();
        main = mainController.get();
        GridView grid = main.findViewById(R.id.grid_view);
        // The grid gets a row once the device list has loaded.
        assertTrue(Screens.until(() -> grid.getChildCount() > 0));
        return grid;
    }

    /** Signs up an account owning the device, logs in from the launcher and opens the device. */
    void open(String uid, String pin, String model) throws Exception {
        // Taps the first row, the only device, which opens its page.
        signIn(addOwner(uid, pin, model)).getChildAt(0).findViewById(R.id.deviceListItemRootView).performClick();
        // Waits for the connection to be online before any step talks to the device.
        assertTrue(Screens.until(() -> connection(uid).isOnline()));
    }

    static Device connection(String uid) {
        Device connection = PKApplication.getConnection(uid);
        return connection;
    }

    /**
     * The device's own side, used to check what the app wrote to it.
     */
    static GateController gate(String uid) {
        return (GateController) StandInDevices.find(uid);
    }

    <T extends Fragment> T shown(Class<T> type) throws InterruptedException {
        // Filled again on every poll, so a fragment that stops being resumed is dropped.
        List<Fragment> found = new ArrayList<>();
        assertTrue(type.getSimpleName(), Screens.until(() -> {
            found.clear();
            find(type, ((FragmentActivity) main).getSupportFragmentManager().getFragments(), found);
            return !found.isEmpty();
        }));
        // Returns the first match, with parents found before their child pages.
        return type.cast(found.get(0));
    }

    /** The resumed fragments of the type, pages (child fragments) included. */
    static void find(Class<?> type, List<Fragment> fragments, List<Fragment> found) {
        for (Fragment fragment : fragments) {
            // Only resumed fragments count, so a page that is added but paused is not returned.
            if (type.isInstance(fragment) && fragment.isResumed()) {
                found.add(fragment);
            }
            // getChildFragmentManager fails on a fragment that is not added, so such fragments are
            // skipped along with their pages.
            if (fragment.isAdded()) {
                find(type, fragment.getChildFragmentManager().getFragments(), found);
            }
        }
    }

    /** The settings page of the open device, from its menu, once the device told its board's info. */
    ProductResetFragment openSettings() throws InterruptedException {
        // The menu is used only once the current device's info is known.
        assertTrue(Screens.until(() -> BaseFragment.getCurrentDevice().getDeviceInfo() != null));
        shadowOf(main).clickMenuItem(R.id.action_device_settings);
        return shown(ProductResetFragment.class);
    }

    /** The row of the list whose texts hold the text, once it shows. */
    static View row(android.view.ViewGroup list, String text) throws InterruptedException {
        View[] found = new View[1];
        assertTrue(text, Screens.until(() -> {
            for (int i = 0; i < list.getChildCount(); i++) {
                List<String> texts = new ArrayList<>();
                // Gathers the texts of the row and everything below it.
                Screens.collect(list.getChildAt(i), texts);
                // The match is exact, so Office does not match a longer SSID that contains it.
                if (texts.contains(text)) {
                    found[0] = list.getChildAt(i);
                    return true;
                }
            }
            return false;
        }));
        return found[0];
    }

    /** The row once it shows enabled (the page checks the device and the cloud every second). */
    static View enabledRow(android.view.ViewGroup list, String text) throws InterruptedException {
        assertTrue(text, Screens.until(() -> {
            try {
                // row already waits for the row; an interrupt counts as not yet, so the outer wait
                // keeps polling.
                return row(list, text).isEnabled();
            } catch (InterruptedException e) {
                return false;
            }
        }));
        // Returns the enabled row through a fresh lookup.
        return row(list, text);
    }

    /** Runs the main thread a second of its time per step (timers of seconds) until the condition holds. */
    static boolean fastUntil(BooleanSupplier condition, int seconds) throws InterruptedException {
        // Each step sleeps 100 ms of real time for the background threads, then moves the looper
        // one second, so 40 steps cover 40 s of page timers in about 4 s.
        for (int i = 0; i < seconds && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        }
        // The condition is checked once more after the last step.
        return condition.getAsBoolean();
    }

    @Test
    public void wifiConfigListsTheScanAndMovesTheDeviceToTheChosenNetwork() throws Exception {
        open(GATE, "123456", "P550SA");
        row(openSettings().recyclerView, "HomeWiFi").performClick();
        WifiConfigFragment wifi = shown(WifiConfigFragment.class);
        ListView list = wifi.wifiList;
        // Waits for the last scanned network, so the list is complete before it is read.
        row(list, "Guest");
        List<String> ssids = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            ssids.add(((TextView) list.getChildAt(i).findViewById(R.id.text_ssid)).getText().toString());
        }
        assertEquals(List.of("HomeWiFi", "Office", "Guest"), ssids);

        // Tapping the row's container opens its password field.
        row(list, "Office").findViewById(R.id.container).performClick();
        Screens.run(100);
        // Looked up again after the tap, since the row now shows its password field.
        EditText password = row(list, "Office").findViewById(R.id.search_password);
        password.requestFocus();
        password.setText("office-pass");
        wifi.connectButton.performClick();
        // The page's progress dialog, which counts down while the device moves.
        ConnectProgressDialog progress = wifi.progressDialog;
        assertTrue(progress.isShowing());
        // Gives the dialog up to 40 s of page time to close.
        assertTrue(fastUntil(() -> !progress.isShowing(), 40));
        // Time still left shows the dialog closed because the device came back, not because the
        // countdown ran out; the unreachable test ends at 0.
        assertTrue(progress.secondsLeft > 0);
        assertEquals("Office", gate(GATE).getSsid());
        assertEquals("office-pass", gate(GATE).getWifiPassword());
        // After the move, the display name follows the new SSID once the device is back online.
        assertTrue(Screens.until(() -> connection(GATE).isOnline() && "Office".equals(connection(GATE).getDisplayName())));
        // The page reconnects from within its own reconnect: still one session.
        assertEquals(1, gate(GATE).sessionCount());
    }

    @Test
    public void settingsPageShowsTheDevicesValues() throws Exception {
        open(GATE, "123456", "P550SA");
        RecyclerView rows = openSettings().recyclerView;
        // Each value must be the whole text of some row: the UID and the values the device
        // reports.
        for (String value : new String[]{GATE, "00:11:22:33:AA:BB", "HomeWiFi", "127.0.0.1", "V1.00"}) {
            row(rows, value);
        }
    }

    @Test
    public void settingsPageOffersNewerModuleFirmwareAndUpgradesIt() throws Exception {
        // Added before the device opens, so the page's check finds newer module firmware.
        cloud.addFirmware(1, null, "3.2", "module_3.2.bin");
        open(GATE, "123456", "P550SA");
        ProductResetFragment settings = openSettings();
        // enabledRow waits for the page's once-a-second check to enable the row.
        enabledRow(settings.recyclerView, main.getString(R.string.setting_firmware_version)).performClick();
        assertTrue(Screens.until(() -> settings.upgradeNoticeDialog != null && settings.upgradeNoticeDialog.isVisible()));
        // The gate now reports the new version.
        assertEquals("3.2", gate(GATE).getFirmware());
    }

    @Test
    public void aGateAtItsFactoryStateUpgradesItsBoard() throws Exception {
        cloud.addFirmware(3, "P550SA", "1.5", "P550SA_1.5.bin");
        open(NEW_GATE, "246810", "P550SA");
        // The door page reads the gate's state first.
        assertTrue(Screens.until(() -> PKApplication.getSmartDevice(NEW_GATE).getDoorState(1) == 10));
        ProductResetFragment settings = openSettings();
        enabledRow(settings.recyclerView, main.getString(R.string.setting_device_info)).performClick();
        assertTrue(Screens.until(() -> settings.confirmDialog != null && settings.confirmDialog.isVisible()));
        // Half a second after it opens, the page forgets the session mode that the upgrade checks:
        // no hand confirms sooner.
        Screens.run(600);
        // Confirming starts the board upgrade.
        settings.confirmDialog.mBtPositive.performClick();
        assertTrue(Screens.until(() -> settings.infoDialog != null && settings.infoDialog.isVisible()));
        // The gate was upgraded from the file of the firmware added above.
        assertTrue(gate(NEW_GATE).getBoardUpgradedFrom().endsWith("P550SA_1.5.bin"));
        // The page closes by itself a moment later.
        Screens.run(3500);
        // The page has left its activity.
        assertTrue(!settings.isAdded());
    }

    @Test
    public void theResetRowRestoresTheFactoryStateWithTheRightPin() throws Exception {
        open(GATE, "123456", "P550SA");
        // The reset row asks for the PIN in a dialog.
        row(openSettings().recyclerView, main.getString(R.string.setting_reset_pin)).performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        EditText code = pin.findViewById(R.id.pinEditText);
        code.setText("654321");
        pin.findViewById(R.id.confirmButton).performClick();
        // A wrong PIN leaves the gate's PIN as it was.
        assertEquals("123456", gate(GATE).getPin());
        code.setText("123456");
        pin.findViewById(R.id.confirmButton).performClick();
        assertTrue(Screens.until(() -> !pin.isShowing()));
        // The right PIN closes the dialog and resets the gate's PIN.
        assertEquals("", gate(GATE).getPin());
        // The device is gone from the app, or at least from its device list.
        assertTrue(PKApplication.getSmartDevice(GATE) == null || !PKApplication.getDeviceList().contains(PKApplication.getSmartDevice(GATE)));
    }

    @Test
    public void aDeviceOutOfReachAfterItsWifiChangeKeepsThePageWaitingToTheEnd() throws Exception {
        open(GATE, "123456", "P550SA");
        row(openSettings().recyclerView, "HomeWiFi").performClick();
        WifiConfigFragment wifi = shown(WifiConfigFragment.class);
        // An open network needs no password.
        row(wifi.wifiList, "Guest").findViewById(R.id.container).performClick();
        Screens.run(100);
        wifi.connectButton.performClick();
        ConnectProgressDialog progress = wifi.progressDialog;
        // The gate has switched networks before it drops out.
        assertTrue(Screens.until(() -> "Guest".equals(gate(GATE).getSsid())));
        // From now on the app cannot reach it, so the device never comes back online.
        gate(GATE).setReachable(false);
        // Up to 70 steps of one second; the dialog must close on its own countdown.
        assertTrue(fastUntil(() -> !progress.isShowing(), 70));
        // The countdown ran down to 0.
        assertEquals(0, progress.secondsLeft);
        assertTrue(!connection(GATE).isOnline());
    }

    @Test
    public void withoutNewerModuleFirmwareOrAFactoryStateTheUpgradeRowsStayOff() throws Exception {
        // Board firmware exists, but this gate is not in its factory state, so the board row must
        // stay off.
        cloud.addFirmware(3, "P550SA", "1.5", "P550SA_1.5.bin");
        open(GATE, "123456", "P550SA");
        ProductResetFragment settings = openSettings();
        RecyclerView rows = settings.recyclerView;
        // Waits for the value 1.0.1 to show, so the checks below run on a filled page.
        row(rows, "1.0.1");
        // Two seconds let the page's once-a-second checks run at least twice before the rows are
        // read.
        Screens.run(2000);
        assertTrue(!row(rows, main.getString(R.string.setting_firmware_version)).isEnabled());
        row(rows, "V1.00");
        assertTrue(!row(rows, main.getString(R.string.setting_device_info)).isEnabled());
    }

    @Test
    public void aChowHubsDoorSetupWritesTheModeDefaultsSetsTheRelaysAndShowsItsDoors() throws Exception {
        open(HUB, "135790", "NP18043");
        // A hub from the factory offers its door setup.
        View panel = shown(DoorControlFragment.class).requireView().findViewById(R.id.bottom_panel);
        // The panel appears only after a while, so it is polled.
        assertTrue(Screens.until(() -> panel.getVisibility() == View.VISIBLE));
        panel.performClick();
        View setup = shown(FragmentChowHubDoorControl.class).requireView();
        ((CompoundButton) setup.findViewById(R.id.sw_door_2)).setChecked(true);
        ((CompoundButton) setup.findViewById(R.id.sw_door_3)).setChecked(true);
        ((EditText) setup.findViewById(R.id.et_device_name)).setText("Barn");
        ((EditText) setup.findViewById(R.id.et_door_name)).setText("Left");
        ((EditText) setup.findViewById(R.id.et_door_name2)).setText("Middle");
        ((CompoundButton) setup.findViewById(R.id.rb_door_2_2)).setChecked(true);
        ((EditText) setup.findViewById(R.id.et_door_name3)).setText("Right");
        ((CompoundButton) setup.findViewById(R.id.rb_door_3_3)).setChecked(true);
        // Confirms doors 1 to 3 with their names; doors 2 and 3 get the types of their radio
        // buttons, and door 1 keeps its default, which reaches the cloud as Garage.
        setup.findViewById(R.id.btn_confirm_door).performClick();

        // The step-by-step defaults are written and read back (no failure dialog).
        DoorSetupFragment defaults = shown(DoorSetupFragment.class);
        // The six parameters written to the hub are read back as expected.
        assertTrue(Screens.until(() -> gate(HUB).getParameters().equals("1,1,1,1,1,1")));
        // Gives a failure dialog time to show before checking that none did.
        Screens.run(500);
        assertEquals(null, defaults.commFailDialog);
        defaults.requireView().findViewById(R.id.btn_door_setup_confirm).performClick();

        // The list shows the doors.
        assertTrue(Screens.until(() -> Screens.texts(main).containsAll(List.of("Left", "Middle", "Right"))));
        // The typed name Barn is stored upper-cased, in the app at once and at the cloud a little
        // later.
        assertEquals("BARN", PKApplication.getSmartDevice(HUB).getDeviceName());
        assertTrue(Screens.until(() -> "BARN".equals(cloud.devices.get(HUB).name)));
        // mode_type 1 with a settings entry for each door, in index order, holding its name and
        // type.
        assertEquals("{\"mode_type\":1,\"settings\":["
                + "{\"enabled\":1,\"type\":\"Garage\",\"door_name\":\"Left\",\"bind_uid\":\"\",\"index\":1},"
                + "{\"enabled\":1,\"type\":\"Swing\",\"door_name\":\"Middle\",\"bind_uid\":\"\",\"index\":2},"
                + "{\"enabled\":1,\"type\":\"Sliding\",\"door_name\":\"Right\",\"bind_uid\":\"\",\"index\":3}]}",
                cloud.devices.get(HUB).relays.toString());
    }

    @Test
    public void oneIndependentDoorAsksItsMotorsPowerAndWritesItsDefaults() throws Exception {
        open(HUB, "135790", "NP18043");
        View panel = shown(DoorControlFragment.class).requireView().findViewById(R.id.bottom_panel);
        assertTrue(Screens.until(() -> panel.getVisibility() == View.VISIBLE));
        panel.performClick();
        FragmentChowHubDoorControl setup = shown(FragmentChowHubDoorControl.class);
        // Chooses independent mode before confirming.
        setup.independentModeButton.performClick();
        setup.requireView().findViewById(R.id.btn_confirm_door).performClick();
        DoorSetupFragment defaults = shown(DoorSetupFragment.class);
        // Independent mode first asks for the motor's power.
        assertTrue(Screens.until(() -> defaults.modeDialog != null && defaults.modeDialog.isVisible()));
        // An AC motor.
        defaults.modeDialog.mBtNeutral.performClick();
        // The second parameter differs from the step-by-step defaults: 1,2 here against 1,1.
        assertTrue(Screens.until(() -> gate(HUB).getParameters().equals("1,2,1,1,1,1")));
        Screens.run(500);
        assertEquals(null, defaults.commFailDialog);
        defaults.confirmButton.performClick();
        assertTrue(Screens.until(() -> cloud.devices.get(HUB).relays != null));
        // Independent mode is stored as mode_type 0 with a single door.
        assertEquals(0, cloud.devices.get(HUB).relays.get("mode_type").getAsInt());
        assertEquals(1, cloud.devices.get(HUB).relays.getAsJsonArray("settings").size());
    }

    @Test
    public void aHubWithoutDoorsAtTheCloudIsLedBackToItsSetupWhichKeepsOneDoor() throws Exception {
        open(SET_HUB, "135791", "NP18043");
        DoorControlFragment page = shown(DoorControlFragment.class);
        // Asked twice to fetch the doors again, then sent to the setup.
        for (int i = 0; i < 2; i++) {
            // The first dialog shows again after each confirm, and two confirms lead to the
            // failure dialog.
            assertTrue(Screens.until(() -> page.firstDialog != null && page.firstDialog.isVisible()));
            page.firstDialog.mBtPositive.performClick();
            Screens.run(100);
        }
        assertTrue(Screens.until(() -> page.failureDialog != null && page.failureDialog.isVisible()));
        // Confirming the failure opens the door setup.
        page.failureDialog.mBtPositive.performClick();
        FragmentChowHubDoorControl setup = shown(FragmentChowHubDoorControl.class);
        setup.door1Switch.setChecked(false);
        // Door 1 cannot be switched off, so its switch stays checked and a dialog shows.
        assertTrue(setup.door1Switch.isChecked());
        assertTrue(Screens.until(() -> setup.dialogFragment != null && setup.dialogFragment.isVisible()));
    }

    @Test
    public void relaysRefusedByTheCloudAreOfferedAgain() throws Exception {
        open(HUB, "135790", "NP18043");
        View panel = shown(DoorControlFragment.class).requireView().findViewById(R.id.bottom_panel);
        assertTrue(Screens.until(() -> panel.getVisibility() == View.VISIBLE));
        panel.performClick();
        shown(FragmentChowHubDoorControl.class).requireView().findViewById(R.id.btn_confirm_door).performClick();
        DoorSetupFragment defaults = shown(DoorSetupFragment.class);
        assertTrue(Screens.until(() -> gate(HUB).getParameters().equals("1,1,1,1,1,1")));
        int owner = cloud.devices.get(HUB).owner;
        // The owner is set to -1 while the confirm runs, so the cloud refuses the relays.
        cloud.devices.get(HUB).owner = -1;
        defaults.confirmButton.performClick();
        // The refusal is offered again in a confirm dialog, and nothing is stored at the cloud or
        // in the app.
        assertTrue(Screens.until(() -> defaults.confirmDialog != null && defaults.confirmDialog.isVisible()));
        assertEquals(null, cloud.devices.get(HUB).relays);
        assertEquals(null, ((Chowhub) PKApplication.getSmartDevice(HUB).getProduct()).getDoorControlMode());
        // Ownership is restored before the retry, which then succeeds.
        cloud.devices.get(HUB).owner = owner;
        defaults.confirmDialog.mBtPositive.performClick();
        assertTrue(Screens.until(() -> cloud.devices.get(HUB).relays != null));
        assertTrue(Screens.until(() -> ((Chowhub) PKApplication.getSmartDevice(HUB).getProduct()).getDoorControlMode() != null));
    }

    /**
     * Logs in as the owner of the set-up hub (its doors Left, Middle and Right at the cloud) and
     * opens the page of the door.
     */
    DoorControlFragment openDoor(String door) throws Exception {
        String email = addOwner(SET_HUB, "135791", "NP18043");
        // The relays are set directly at the cloud before login, so the hub comes up with three
        // doors.
        cloud.devices.get(SET_HUB).relays = JsonParser.parseString("{\"mode_type\":1,\"settings\":["
                + "{\"enabled\":1,\"type\":\"Garage\",\"door_name\":\"Left\",\"bind_uid\":\"\",\"index\":1},"
                + "{\"enabled\":1,\"type\":\"Swing\",\"door_name\":\"Middle\",\"bind_uid\":\"\",\"index\":2},"
                + "{\"enabled\":1,\"type\":\"Sliding\",\"door_name\":\"Right\",\"bind_uid\":\"\",\"index\":3}]}").getAsJsonObject();
        // Each door is a row of its own, found by its name.
        row(signIn(email), door).findViewById(R.id.deviceListItemRootView).performClick();
        assertTrue(Screens.until(() -> connection(SET_HUB).isOnline()));
        // The door's index comes from its place in the list, from 1 to 3; Middle gives 2.
        int index = List.of("Left", "Middle", "Right").indexOf(door) + 1;
        List<Fragment> pages = new ArrayList<>();
        assertTrue(Screens.until(() -> {
            pages.clear();
            find(DoorControlFragment.class, ((FragmentActivity) main).getSupportFragmentManager().getFragments(), pages);
            // Several door pages can be resumed at once; only this door's page that is also the
            // current page is kept.
            pages.removeIf(page -> ((DoorControlFragment) page).productIndex != index
                    || ((DoorControlFragment) page).pageIndex != BaseFragment.getCurrentPage());
            return !pages.isEmpty();
        }));
        return (DoorControlFragment) pages.get(0);
    }

    @Test
    public void eachDoorPageOfASetUpHubPulsesItsRelay() throws Exception {
        DoorControlFragment page = openDoor("Middle");
        // Step by step, the middle door has a stop button alone.
        assertEquals(View.GONE, page.openButton.getVisibility());
        assertEquals(View.GONE, page.closeButton.getVisibility());
        // The stop button is enabled only once the page has the door's state.
        assertTrue(Screens.until(() -> page.state == 4 && page.stopButton.isEnabled()));
        page.stopButton.performClick();
        // Only door 2 opens; doors 1 and 3 stay closed.
        assertTrue(Screens.until(() -> gate(SET_HUB).isDoorOpen(2)));
        assertTrue(!gate(SET_HUB).isDoorOpen(1) && !gate(SET_HUB).isDoorOpen(3));
        // The page shows the door no longer closed.
        assertTrue(Screens.until(() -> page.state == 1));
    }

    /** What the gate reports of its wireless sensors, as the app's pages would hear it. */
    public static class SensorReplies {
        final List<Object> replies = new ArrayList<>();

        @Subscribe
        public void onStatus(SensorStatusEvent event) {
            // The status and the sensor id; an id that is still null shows as null, as in LEARNING
            // null.
            replies.add(event.response.getStatus() + " " + event.response.getSensorId());
        }

        @Subscribe
        public void onRead(SensorReadEvent event) {
            // READ, then the index and the id; a read after the delete shows nothing after the
            // colon.
            replies.add("READ " + event.response.getSensorIndex() + ":" + event.response.getSensorId());
        }
    }

    @Test
    public void aDoorLearnsReadsAndDeletesItsWirelessSensor() throws Exception {
        openDoor("Right");
        SmartDevice hub = PKApplication.getSmartDevice(SET_HUB);
        SensorReplies sensors = new SensorReplies();
        // Registered on this test's own bus, the one made fresh in freshDevices.
        EventBus.getDefault().register(sensors);
        // A door with no sensor saved has nothing to delete.
        assertTrue(!hub.sendSensorDelete(3));
        assertTrue(hub.sendSensorLearn(3));
        assertTrue(Screens.until(() -> {
            // Asks for the learn status on each poll until a reply reports COMPLETE with the
            // sensor's id.
            hub.readSensorLearnStatus();
            return sensors.replies.contains("COMPLETE 5A3C01");
        }));
        // A learning reply came before the id was known.
        assertTrue(sensors.replies.contains("LEARNING null"));
        assertEquals("5A3C01", gate(SET_HUB).getSensor(3));
        // The app's door setting holds the learned id as well.
        assertEquals("5A3C01", ((Chowhub) hub.getProduct()).getDoorControlMode().getDoorSetting(3).getWirelessSensorId());
        hub.sendSensorRead(3);
        assertTrue(Screens.until(() -> sensors.replies.contains("READ 3:5A3C01")));

        assertTrue(hub.sendSensorDelete(3));
        // The gate forgets the sensor.
        assertTrue(Screens.until(() -> gate(SET_HUB).getSensor(3) == null));
        hub.sendSensorRead(3);
        // A read after the delete gives the index with no id.
        assertTrue(Screens.until(() -> sensors.replies.contains("READ 3:")));
        // Unregistered, so this subscriber gets no more events from the bus.
        EventBus.getDefault().unregister(sensors);
    }
}
