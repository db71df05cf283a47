package tw.evvedor;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.util.Arrays;

import tw.evvedor.product.DialogSysLearn;
import tw.evvedor.product.PkProduct;
import unnamed.DeviceFragment;
import unnamed.PinCodeDialog;
import unnamed.SmartDevice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The learn wizards: each steps through its screens on the gate's acks, to success or failure. */
@RunWith(RobolectricTestRunner.class)
public class LearnJobsTest {
    static final String AUTO = "GATEP550SA0000000001";
    static final String LIMITS = "GATEP710U00000000001";
    static final String FAILING = "GATEP500BH0000000001";
    static final String CLOSE = "GATEA51000000000001X";

    @BeforeClass
    public static void startStandIns() throws Exception {
        // Gates.start appends these lines to the copied gates.properties, so they change only the
        // third and fourth devices listed there.
        Gates.start("device.3.learnFails=true", "device.4.factoryDefault=true");
    }

    @AfterClass
    public static void stopStandIns() {
        Gates.stop();
    }

    @After
    public void forgetDevices() throws Exception {
        Gates.reset();
    }

    /** Settings page switched to all rows, the PIN verified: the learn row opens the wizard. */
    static DialogSysLearn openWizard(String uid) throws Exception {
        DeviceFragment settings = ParameterJobsTest.openSettings(uid);
        // Switches the settings page to all rows; the learn row is then looked for among them.
        shadowOf(settings.getActivity()).clickMenuItem(R.id.optionIcon1);
        View learn = learnRow(settings);
        assertNotNull(learn);
        learn.findViewById(R.id.rowLayout).performClick();
        PinCodeDialog pin = (PinCodeDialog) ShadowDialog.getLatestDialog();
        assertEquals(PinCodeDialog.MODE_VERIFY, pin.mode);
        pin.pinEditText.setText(Gates.gate(uid).getPin());
        pin.nextButton.performClick();
        Screens.run(100);
        // With the PIN verified, the same row, looked up again, now opens the wizard.
        learnRow(settings).findViewById(R.id.rowLayout).performClick();
        return shorten((DialogSysLearn) ShadowDialog.getLatestDialog());
    }

    /** The learn row, the grid scrolled down to it. */
    static View learnRow(DeviceFragment settings) throws Exception {
        Screens.run(100);
        // A GridView creates child views only for positions on screen, so it is scrolled to its
        // last position before the row is searched; the runs before and after let the list lay
        // out.
        settings.gridView.setSelection(settings.adapter.getCount() - 1);
        Screens.run(100);
        return ParameterJobsTest.row(settings, R.string.function_learn);
    }

    /** The wizard waits BUSY ms of the clock between steps: shortened here. */
    static DialogSysLearn shorten(DialogSysLearn wizard) {
        // At 300 ms, each step stays well inside the 8000 ms that step() and the tests wait.
        wizard.BUSY = 300;
        return wizard;
    }

    /**
     * Host for the wizards opened by wizard(); each call to connected replaces it.
     */
    static Activity activity;

    /** A listed gate of this model, connected to its stand-in with its PIN. */
    static SmartDevice connected(String uid, String model) throws Exception {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        SmartDevice device = new SmartDevice("OURANOS", "", PkProduct.allocInstance(model), uid,
                Gates.gate(uid).getPin(), 0, null, model, null, null);
        PKApplication.addDevice(device);
        device.getConnection().setMacBytes(device.getPinCode().getBytes());
        device.reconnect();
        // The first wait accepts either an online connection or a connected gate; notifyIfOnline
        // follows, and only the second wait insists on isOnline.
        assertTrue(Gates.waitFor(() -> device.getConnection().isOnline() || device.isGateConnected(), 5000));
        device.getConnection().notifyIfOnline();
        assertTrue(Gates.waitFor(() -> device.getConnection().isOnline(), 5000));
        return device;
    }

    /** The wizard of a connected gate, opened as its learn row does. */
    static DialogSysLearn wizard(String uid, String model) throws Exception {
        SmartDevice device = connected(uid, model);
        device.getProduct().showLearnDialog(activity, device);
        return shorten((DialogSysLearn) ShadowDialog.getLatestDialog());
    }

    /** Taps the button and waits until the wizard shows the step. */
    static void step(DialogSysLearn wizard, View button, int type) throws Exception {
        button.performClick();
        // The message includes the step the wizard is at, so a timeout shows where it stopped.
        assertTrue("step " + type + " at " + wizard.mUIType, Gates.waitFor(() -> wizard.mUIType == type, 8000));
    }

    @Test
    public void anAutomaticLearnRunsFromTheSettingsPage() throws Exception {
        Gates.signIn(AUTO);
        DialogSysLearn wizard = openWizard(AUTO);
        assertTrue(wizard.isShowing());
        // Step 0 is the first screen; OK moves the wizard to step 1, and from there it runs to
        // completion with no further tap.
        assertEquals(0, wizard.mUIType);
        step(wizard, wizard.btOK, 1);
        assertEquals(View.VISIBLE, wizard.llAction.getVisibility());
        assertTrue(Gates.waitFor(() -> wizard.mUIType == DialogSysLearn.TYPE_COMPLETED, 8000));
        assertTrue(Gates.gate(AUTO).getUartLog().containsAll(Arrays.asList("AUTO LEARN", "READ LEARN STATUS")));
        wizard.btAction.performClick();
        assertTrue(!wizard.isShowing());
    }

    @Test
    public void aFailedLearnEndsOnTheFailureScreen() throws Exception {
        DialogSysLearn wizard = wizard(FAILING, "P500BH");
        step(wizard, wizard.btOK, 1);
        // No tap follows step 1; the gate's acks alone must bring the wizard to TYPE_FAIL within
        // 8000 ms.
        assertTrue(Gates.waitFor(() -> wizard.mUIType == DialogSysLearn.TYPE_FAIL, 8000));
    }

    @Test
    public void aLearnByLimitsSetsBothLimitsAndRunsASystemTest() throws Exception {
        DialogSysLearn wizard = wizard(LIMITS, "P710U");
        step(wizard, wizard.btOK, 1);
        assertEquals(View.VISIBLE, wizard.llLimit.getVisibility());
        // Holding plus moves the open limit on.
        long now = android.os.SystemClock.uptimeMillis();
        // The press is held for 500 ms of main-thread time between down and up; while it is held,
        // the wizard must send an INCREASE LIMIT command, which the wait below looks for in the
        // gate's log.
        wizard.btPlus.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        Screens.run(500);
        wizard.btPlus.dispatchTouchEvent(android.view.MotionEvent.obtain(now, now + 500, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
        assertTrue(Gates.waitFor(() -> Gates.gate(LIMITS).getUartLog().stream().anyMatch(c -> c.startsWith("INCREASE LIMIT")), 3000));
        // Confirm sets each limit in turn (steps 2 and 3), then the action button starts the
        // system test at step 4.
        step(wizard, wizard.btConfirm, 2);
        step(wizard, wizard.btConfirm, 3);
        step(wizard, wizard.btAction, 4);
        assertTrue(Gates.waitFor(() -> wizard.mUIType == DialogSysLearn.TYPE_COMPLETED, 8000));
        assertTrue(Gates.gate(LIMITS).getUartLog().containsAll(Arrays.asList(
                "MANUAL LEARN", "SET OPEN LIMIT", "SET CLOSE LIMIT", "SYSTEM TEST")));
        // Closed, the wizard stops polling its plus and minus buttons.
        wizard.btAction.performClick();
        Screens.run(100);
        // getField finds only public fields; once the wizard is dismissed, its handler must hold
        // no pending press runnable.
        Field handler = wizard.getClass().getField("mPressHandler");
        Field poll = wizard.getClass().getField("mPressRunnable");
        handler.setAccessible(true);
        poll.setAccessible(true);
        assertFalse(((Handler) handler.get(wizard)).hasCallbacks((Runnable) poll.get(wizard)));
    }

    @Test
    public void aLearnByAFullCloseLearnsAGateFreshFromTheFactory() throws Exception {
        DialogSysLearn wizard = wizard(CLOSE, "A510");
        step(wizard, wizard.btOK, 1);
        assertTrue(Gates.waitFor(() -> wizard.mUIType == DialogSysLearn.TYPE_COMPLETED, 8000));
        // Both commands must appear in the log, in any order, with no tap after step 1.
        assertTrue(Gates.gate(CLOSE).getUartLog().containsAll(Arrays.asList("FULL CLOSE", "READ LEARN STATUS")));
    }
}
