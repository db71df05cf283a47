/*
 * Robolectric tests of PinCodeDialog in its verify, reset and setup modes, run against the Gates
 * controller for one gate whose PIN they read back. The first test reaches the settings page
 * through ParameterJobsTest.openSettings and taps the factory reset row twice. The second starts
 * the main screen while the cloud holds a different PIN from the gate's, fixes the refusal through
 * the page's dialog, then restarts. The third builds a setup dialog over a device connected by
 * LearnJobsTest. After each test the main activity kept in SetupScreens is torn down and Gates is
 * reset.
 */
package tw.evvedor;

import android.app.Activity;
import android.view.View;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.p2p.GateController;
import unnamed.BaseFragment;
import unnamed.DeviceControlFragment;
import unnamed.DeviceFragment;
import unnamed.PinCodeDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The PIN dialog: verify, reset to factory, and the PIN asked for by a gate that refused the stored one. */
@RunWith(RobolectricTestRunner.class)
public class PinJobsTest {
    static final String GATE = "GATEP550SA0000000001";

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
        // The kept activity is taken down through pause, stop and destroy and then cleared, so the
        // next test starts a new one.
        if (SetupScreens.main != null) {
            SetupScreens.main.pause().stop().destroy();
            SetupScreens.main = null;
        }
        Gates.reset();
    }

    /** The settings row of this name, the grid scrolled down to it. */
    static View row(DeviceFragment settings, int name) throws Exception {
        Screens.run(100);
        // ParameterJobsTest.row searches only the grid's current children, so the grid is first
        // scrolled to its last position to make lower rows such as factory reset exist.
        settings.gridView.setSelection(settings.adapter.getCount() - 1);
        Screens.run(100);
        return ParameterJobsTest.row(settings, name).findViewById(R.id.rowLayout);
    }

    /** Types the PIN and taps the button; the dialog's error text, or null. */
    static String enter(PinCodeDialog dialog, String pin, View button) throws Exception {
        dialog.pinEditText.setText(pin);
        button.performClick();
        Screens.run(300);
        // Returns null when the error label is hidden, so assertNull means the PIN was accepted.
        return dialog.errorView.getVisibility() == View.VISIBLE ? dialog.errorView.getText().toString() : null;
    }

    @Test
    public void theVerifiedPinUnlocksTheFactoryResetWhichTakesTheRightPinOnly() throws Exception {
        Gates.signIn(GATE);
        DeviceFragment settings = ParameterJobsTest.openSettings(GATE);
        Activity main = settings.getActivity();
        GateController gate = Gates.gate(GATE);
        unnamed.SmartDevice device = PKApplication.getSmartDevice(GATE);
        shadowOf(main).clickMenuItem(R.id.optionIcon1);

        // A locked row asks for the PIN first; a wrong one is refused.
        row(settings, R.string.function_factory_reset).performClick();
        PinCodeDialog verify = (PinCodeDialog) ShadowDialog.getLatestDialog();
        assertEquals(PinCodeDialog.MODE_VERIFY, verify.mode);
        // A wrong PIN keeps the dialog open with err_pin_mismatch; the right one closes it.
        assertEquals(main.getString(R.string.err_pin_mismatch), enter(verify, "111111", verify.nextButton));
        assertTrue(verify.isShowing());
        assertNull(enter(verify, "123456", verify.nextButton));
        assertFalse(verify.isShowing());

        // After verification the same row opens the dialog in reset mode.
        row(settings, R.string.function_factory_reset).performClick();
        PinCodeDialog reset = (PinCodeDialog) ShadowDialog.getLatestDialog();
        assertEquals(PinCodeDialog.MODE_RESET, reset.mode);
        assertEquals(main.getString(R.string.err_pin_mismatch), enter(reset, "111111", reset.confirmButton));
        // A wrong PIN sends no RESTORE line to the gate's serial log.
        assertFalse(gate.getUartLog().contains("RESTORE"));
        enter(reset, "123456", reset.confirmButton);
        assertTrue(Gates.waitFor(() -> !reset.isShowing(), 5000));
        // After the reset the gate's PIN is empty and the device has left the list.
        assertEquals("", gate.getPin());
        // The reset gate leaves the list.
        assertFalse(PKApplication.getDeviceList().contains(device));
    }

    @Test
    public void aGateThatRefusedTheStoredPinTakesTheRightOneWhichHoldsAfterARestart() throws Exception {
        Gates.signIn(GATE);
        // The cloud's PIN differs from the gate's, so the app connects with the wrong one and the
        // wait looks for status 1003.
        Gates.cloud.devices.get(GATE).secret = "654321";
        MainActivity main = SetupScreens.startMain();
        assertTrue(Gates.waitFor(() -> Gates.tile(main, "Front gate") != null, 5000));
        Gates.tile(main, "Front gate").performClick();
        assertTrue(Gates.waitFor(() -> PKApplication.getConnection(GATE) != null
                && PKApplication.getConnection(GATE).getStatus() == 1003, 8000));
        DeviceControlFragment page = (DeviceControlFragment) BaseFragment.getActiveFragment();
        assertTrue(Gates.waitFor(() -> page.statusText.isShown(), 5000));
        page.statusText.performClick();
        PinCodeDialog dialog = page.dialog;
        assertNotNull(dialog);
        // The list's registration with the cloud's PIN has come back.
        assertTrue(Gates.waitFor(() -> PKApplication.getSmartDevice(GATE).isPaired(), 5000));
        Screens.run(500);

        // The dialog refuses a wrong PIN with err_pin_mismatch and stays open.
        assertEquals(main.getString(R.string.err_pin_mismatch), enter(dialog, "111111", dialog.nextButton));
        assertTrue(dialog.isShowing());
        enter(dialog, "123456", dialog.nextButton);
        assertTrue(Gates.waitFor(() -> !dialog.isShowing(), 5000));
        // Once the right PIN is accepted, the status becomes 1002, the device stores the PIN, and
        // the cloud's copy is updated.
        assertEquals(1002, PKApplication.getConnection(GATE).getStatus());
        assertEquals("123456", PKApplication.getSmartDevice(GATE).getPinCode());
        assertTrue(Gates.waitFor(() -> page.openButton.isEnabled(), 5000));
        assertTrue(Gates.waitFor(() -> "123456".equals(Gates.cloud.devices.get(GATE).secret), 5000));

        // Started again from the launcher, the gate opens with that PIN and asks for none.
        SetupScreens.main.pause().stop().destroy();
        // On restart the stored PIN opens the gate straight away: the status text stays hidden and
        // no dialog is created.
        MainActivity restarted = SetupScreens.startMain();
        assertTrue(Gates.waitFor(() -> Gates.tile(restarted, "Front gate") != null, 5000));
        DeviceControlFragment again = Gates.openGate(restarted, GATE);
        assertTrue(Gates.waitFor(() -> again.openButton.isEnabled(), 5000));
        assertEquals(1002, PKApplication.getConnection(GATE).getStatus());
        assertFalse(again.statusText.isShown());
        assertNull(again.dialog);
    }

    @Test
    public void aNewPinTakesSixDigitsTwiceAndGoesToTheGateAndTheCloud() throws Exception {
        Gates.signIn(GATE);
        // The device is connected through LearnJobsTest, and the dialog is built on that test's
        // activity.
        unnamed.SmartDevice device = LearnJobsTest.connected(GATE, "P550SA");
        PinCodeDialog dialog = new PinCodeDialog(LearnJobsTest.activity, R.style.AppThemeDialog, PinCodeDialog.MODE_SETUP);
        dialog.bind(GATE, device.getConnection());
        dialog.show();
        // Setup mode first checks the current PIN and then shows the new-PIN fields.
        assertNull(enter(dialog, "123456", dialog.confirmButton));
        assertEquals(View.VISIBLE, dialog.newPinLayout.getVisibility());

        dialog.newPinEditText.setText("65432");
        dialog.repeatPinEditText.setText("65432");
        // Five digits are refused as too short, and a repeat that differs is refused with
        // err_pin_change; the gate keeps its PIN in both cases.
        assertEquals(dialog.getContext().getString(R.string.err_pin_short), enter(dialog, "", dialog.nextButton));
        dialog.newPinEditText.setText("654321");
        dialog.repeatPinEditText.setText("654312");
        assertEquals(dialog.getContext().getString(R.string.err_pin_change), enter(dialog, "", dialog.nextButton));
        assertEquals("123456", Gates.gate(GATE).getPin());

        dialog.repeatPinEditText.setText("654321");
        // The button is clicked directly because the dialog closes; the new PIN then reaches the
        // gate, the device and the cloud.
        dialog.nextButton.performClick();
        assertTrue(Gates.waitFor(() -> !dialog.isShowing(), 5000));
        assertEquals("654321", Gates.gate(GATE).getPin());
        assertEquals("654321", device.getPinCode());
        assertTrue(Gates.waitFor(() -> "654321".equals(Gates.cloud.devices.get(GATE).secret), 5000));
        // The gate answers under its new PIN.
        assertTrue(Gates.waitFor(() -> device.getConnection().isOnline(), 5000));
    }
}
