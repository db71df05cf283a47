package tw.evvedor;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.p2p.GateController;
import unnamed.DeviceControlFragment;
import unnamed.DeviceFragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A gate's settings: read from the gate, edited on the settings page and written back. */
@RunWith(RobolectricTestRunner.class)
public class ParameterJobsTest {
    static final String V0 = "GATEP710U00000000001";
    static final String V1 = "GATEP550SA0000000001";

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
        Gates.reset();
    }

    /** From the program's start to the gate's settings page, once it shows the gate's values. */
    static DeviceFragment openSettings(String uid) throws Exception {
        Gates.signIn(uid);
        Activity main = Gates.startApp();
        DeviceControlFragment page = Gates.openGate(main, uid);
        // The page has read the gate's status (which tells whether it is fresh from the factory).
        assertTrue(Gates.waitFor(() -> page.state != 0, 5000));
        shadowOf(main).clickMenuItem(R.id.action_settings);
        assertTrue(Gates.waitFor(() -> settings(main) != null && settings(main).adapter.parameters != null, 8000));
        return settings(main);
    }

    static DeviceFragment settings(Activity main) {
        Object shown = ((FragmentActivity) main).getSupportFragmentManager().findFragmentById(R.id.main_fragment_container);
        return shown instanceof DeviceFragment ? (DeviceFragment) shown : null;
    }

    /** The shown row of the setting with this name. */
    static View row(DeviceFragment settings, int name) {
        GridView grid = settings.gridView;
        for (int i = 0; i < grid.getChildCount(); i++) {
            TextView text = grid.getChildAt(i).findViewById(R.id.nameText);
            if (text.getText().toString().equals(settings.getString(name))) {
                return grid.getChildAt(i);
            }
        }
        return null;
    }

    /** Sends the edited settings and waits until the gate has acknowledged them. */
    static void send(DeviceFragment settings) throws Exception {
        assertEquals(View.VISIBLE, settings.sendView.getVisibility());
        settings.actionButton.performClick();
        assertTrue(Gates.waitFor(() -> settings.sendView.getVisibility() == View.GONE && !settings.sending, 5000));
    }

    @Test
    public void aVersion0GateTakesAnOptionPickedByTapping() throws Exception {
        DeviceFragment settings = openSettings(V0);
        GateController gate = Gates.gate(V0);
        assertTrue(gate.getUartLog().contains("READ FUNCTION"));
        // Not ready: only the level 1 rows; the gate's value of row 1 (key 1) is option 1.
        View autoClose = row(settings, 2131820882);
        assertNotNull(autoClose);
        TextView value = autoClose.findViewById(R.id.valueText);
        String[] options = settings.getResources().getStringArray(2130903184);
        assertEquals(options[1], value.getText().toString());
        // Nothing to send before an edit.
        assertEquals(View.GONE, settings.sendView.getVisibility());

        autoClose.findViewById(R.id.rowLayout).performClick();
        assertEquals(options[2], value.getText().toString());
        send(settings);
        assertTrue(gate.getParameters().contains("1:2,2:2,3:3"));
        assertTrue(gate.getUartLog().contains("WRITE FUNCTION,0:2,1:2,2:2,3:3,4:2,5:0,6:0,7:3,8:1,9:2,A:2,C:2,E:0"));
    }

    @Test
    public void aVersion1GateTakesANumberSteppedByTapping() throws Exception {
        DeviceFragment settings = openSettings(V1);
        GateController gate = Gates.gate(V1);
        assertTrue(gate.getUartLog().contains("RP,1"));
        View number = row(settings, 2131820916);
        assertNotNull(number);
        number.findViewById(R.id.rowLayout).performClick();
        send(settings);
        assertEquals("0,1,5,0,0,5,0,0,0", gate.getParameters());
    }
}
