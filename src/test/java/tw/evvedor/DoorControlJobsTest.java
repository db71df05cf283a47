package tw.evvedor;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bumptech.glide.request.target.DrawableImageViewTarget;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.p2p.GateController;
import standin.p2p.StandInDevice;
import unnamed.DeviceControlFragment;
import unnamed.PinCodeDialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** A gate's page: its buttons operate the stand-in gate and the gate's status moves the page. */
@RunWith(RobolectricTestRunner.class)
public class DoorControlJobsTest {
    /**
     * SLIDING serves most tests, ROLLER is a model with light and external-device buttons, and
     * FRESH is expected to come up in factory-default state 10.
     */
    static final String SLIDING = "GATEP550SA0000000001";
    static final String ROLLER = "GATENP140390000001XX";
    static final String FRESH = "GATEP500BH0000000001";

    @BeforeClass
    public static void startStandIns() throws Exception {
        Gates.start("device.3.factoryDefault=true");
    }

    @AfterClass
    public static void stopStandIns() {
        Gates.stop();
    }

    @After
    public void forgetDevices() throws Exception {
        Gates.reset();
    }

    /** Taps the button and runs the page until it shows the state; the states it showed meanwhile. */
    static Set<Integer> tap(DeviceControlFragment page, View button, int state) throws Exception {
        Set<Integer> seen = new HashSet<>();
        button.performClick();
        // Each poll adds the current state to seen, and the "&& false" discards that result, so
        // the wait ends only when the state equals the target. For example, tapping open yields
        // {1, 2}, and the caller checks that the intermediate state 1 was passed.
        assertTrue(Gates.waitFor(() -> seen.add(page.state) && false || page.state == state, 8000));
        return seen;
    }

    /** The frame of the gate's animation that the page shows (loaded into its image by Glide). */
    static int frame(DeviceControlFragment page) {
        // The string form of the image view's Glide request carries "model=<number>". That number
        // is matched against the resource IDs in openCloseAnim, and the index is returned, or -1
        // if none matches.
        String request = String.valueOf(new DrawableImageViewTarget(page.lightView).getRequest());
        Matcher model = Pattern.compile("model=(\\d+)").matcher(request);
        assertTrue(request, model.find());
        for (int i = 0; i < page.openCloseAnim.length; i++) {
            if (page.openCloseAnim[i] == Integer.parseInt(model.group(1))) {
                return i;
            }
        }
        return -1;
    }

    @Test
    public void theButtonsMoveTheGateAndItsStatusMovesThePage() throws Exception {
        Gates.signIn(SLIDING);
        Activity main = Gates.startApp();
        DeviceControlFragment page = Gates.openGate(main, SLIDING);
        GateController gate = Gates.gate(SLIDING);

        assertTrue(tap(page, page.openButton, 2).contains(1));
        assertEquals(100, gate.getPosition());
        assertTrue(page.openButton.isPressed());
        assertFalse(page.closeButton.isPressed());
        // Fully open gives frame 4 − 100 / 21 = 4 − 4 = 0 in integer division.
        assertEquals(0, frame(page));

        assertTrue(tap(page, page.closeButton, 4).contains(3));
        assertEquals(0, gate.getPosition());
        assertTrue(page.closeButton.isPressed());
        // Closed at position 0 gives frame 4 − 0 = 4, the last frame.
        assertEquals(4, frame(page));

        // Frames between follow the position: 30 % open is frame 4 - 30 / 21.
        assertTrue(tap(page, page.pedButton, 7).contains(6));
        assertEquals(30, gate.getPosition());
        assertTrue(page.pedButton.isPressed());
        // With integer division, 30 / 21 is 1, so the frame is 4 − 1 = 3.
        assertEquals(3, frame(page));

        // Taps closer than half a second to the one before count as one.
        page.openButton.performClick();
        // Waiting 600 ms, past the half-second window, ensures the stop tap that follows is not
        // merged with this open tap.
        Screens.run(600);
        assertEquals(1, page.state);
        tap(page, page.stopButton, 5);
        // Stopping during the opening leaves the gate somewhere between the pedestrian position
        // and fully open.
        assertTrue(gate.getPosition() > 30 && gate.getPosition() < 100);
        assertTrue(page.stopButton.isPressed());
        assertTrue(gate.getUartLog().containsAll(java.util.Arrays.asList("FULL OPEN", "FULL CLOSE", "PED OPEN", "STOP", "RS")));
    }

    @Test
    public void theLightAndTheHeldButtonOperateTheRoller() throws Exception {
        Gates.signIn(ROLLER);
        Activity main = Gates.startApp();
        DeviceControlFragment page = Gates.openGate(main, ROLLER);
        GateController gate = Gates.gate(ROLLER);
        // Both buttons are visible only because this model supports a light and an external
        // device.
        assertEquals(View.VISIBLE, page.lightButton.getVisibility());
        assertEquals(View.VISIBLE, page.extButton.getVisibility());

        page.lightButton.performClick();
        assertTrue(Gates.waitFor(gate::isLightOn, 5000));

        // The external device runs while its button is held, and no longer once released.
        long now = SystemClock.uptimeMillis();
        // Down and up events are sent 1300 ms apart, with the screens run in between, to simulate
        // holding the button.
        page.extButton.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        Screens.run(1300);
        page.extButton.dispatchTouchEvent(MotionEvent.obtain(now, now + 1300, MotionEvent.ACTION_UP, 1, 1, 0));
        Screens.run(300);
        int held = Collections.frequency(gate.getUartLog(), "EXT DEVICE");
        // At least two EXT DEVICE commands show that the command repeats while held. The unchanged
        // count after a further second shows that repetition stops on release.
        assertTrue(held >= 2);
        Screens.run(1000);
        assertEquals(held, Collections.frequency(gate.getUartLog(), "EXT DEVICE"));

        // This board answers the status in words (UART version 0).
        assertTrue(tap(page, page.openButton, 2).contains(1));
        // For this board the page polls with READ STATUS instead of RS.
        assertTrue(gate.getUartLog().contains("READ STATUS"));
    }

    @Test
    public void aWrongPinAsksForThePin() throws Exception {
        Gates.signIn(SLIDING);
        // The cloud's secret is changed before start-up, so the app connects with "654321" as its
        // PIN.
        Gates.cloud.devices.get(SLIDING).secret = "654321";
        Activity main = Gates.startApp();
        assertTrue(Gates.waitFor(() -> PKApplication.getConnection(SLIDING) != null
                && "654321".equals(PKApplication.getSmartDevice(SLIDING).getPinCode()), 5000));
        Gates.tile(main, "Front gate").performClick();
        // The test waits for connection status 1003, after which the page is expected to show the
        // PIN-required text.
        assertTrue(Gates.waitFor(() -> PKApplication.getConnection(SLIDING).getStatus() == 1003, 8000));
        DeviceControlFragment page = (DeviceControlFragment) unnamed.BaseFragment.getActiveFragment();
        assertTrue(Gates.waitFor(() -> page.statusText.isShown(), 5000));
        assertEquals(main.getString(R.string.control_pin_required), page.statusText.getText().toString());
        // Operating buttons stay disabled while the PIN is required.
        assertFalse(page.openButton.isEnabled());

        // Tapping the status text opens the page's PinCodeDialog in confirm mode.
        page.statusText.performClick();
        PinCodeDialog dialog = page.dialog;
        assertNotNull(dialog);
        assertTrue(dialog.isShowing());
        assertEquals(PinCodeDialog.MODE_CONFIRM, dialog.mode);
    }

    @Test
    public void aGateFreshFromTheFactoryCannotBeOperated() throws Exception {
        Gates.signIn(FRESH);
        Activity main = Gates.startApp();
        DeviceControlFragment page = Gates.openGate(main, FRESH);
        // In state 10 every operating button and the name are disabled, yet the device itself is
        // enabled, as GateStatusTest shows for a factory-default reply.
        assertTrue(Gates.waitFor(() -> page.state == 10, 5000));
        assertFalse(page.openButton.isEnabled());
        assertFalse(page.closeButton.isEnabled());
        assertFalse(page.stopButton.isEnabled());
        assertFalse(page.pedButton.isEnabled());
        assertFalse(page.nameText.isEnabled());
        assertTrue(PKApplication.getSmartDevice(FRESH).isEnabled());
    }

    @Test
    public void aPageBackFromAPauseStillMovesTheGate() throws Exception {
        Gates.signIn(SLIDING);
        Activity main = Gates.startApp();
        DeviceControlFragment page = Gates.openGate(main, SLIDING);
        // The shown screen is paused and resumed before the tap, so the open command must still
        // reach the gate afterwards.
        Screens.shown.pause().resume();
        assertTrue(tap(page, page.openButton, 2).contains(1));
    }

    @Test
    public void aGateThatGoesAwayWhileTheListIsIdleIsSeenToGo() throws Exception {
        Gates.signIn(SLIDING);
        Gates.startApp();
        // The list is first left idle on a connection at status 1002 before the gate disappears.
        assertTrue(Gates.waitFor(() -> PKApplication.getConnection(SLIDING).getStatus() == 1002, 8000));
        Screens.run(1000);

        // The gate restarts: its sessions end and it is away for 5 s.
        java.lang.reflect.Method reboot = StandInDevice.class.getDeclaredMethod("reboot", long.class);
        reboot.setAccessible(true);
        reboot.invoke(Gates.gate(SLIDING), 5000L);
        assertTrue(Gates.waitFor(() -> PKApplication.getConnection(SLIDING).getStatus() >= 1004, 3000));
    }
}
