/*
 * Robolectric tests of the settings-page rules, run without the full app. connect builds a
 * SmartDevice for a model, lists it, connects it to the Gates controller for its uid and sets its
 * flags. read asks the gate for its functions, waits for the READ FUNCTION reply through a Replies
 * subscriber on the EventBus, and builds a FunctionListAdapter from the device's parameter string.
 * row renders one function row through that adapter. editRow chains these steps: an untouched read
 * must encode back to the gate's stored string, a tap must change the tapped value, and a write
 * followed by a new read must return the edited array. Gates is started once per class and reset
 * after every test.
 */
package tw.evvedor;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tw.evvedor.product.PkProduct;
import unnamed.CommandEvent;
import unnamed.FunctionListAdapter;
import unnamed.SmartDevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The rules of the settings page: each codec family reads and writes the stand-in gate's values,
 * which rows are listed, how a tap edits a row, and rows whose options depend on another row.
 */
@RunWith(RobolectricTestRunner.class)
public class ParameterRulesTest {
    /**
     * Set by connect or by the number test; adapters use it to inflate rows and read option
     * arrays.
     */
    Context context;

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

    /** A listed gate of this model, connected to its stand-in, that may change every setting. */
    SmartDevice connect(String uid, String model) throws Exception {
        // A plain activity gives the adapter a themed context; a new one is built on each connect
        // call.
        context = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        // The PIN is taken from the gate's controller, so the device offers the PIN the gate
        // currently holds.
        SmartDevice device = new SmartDevice("OURANOS", "", PkProduct.allocInstance(model), uid,
                Gates.gate(uid).getPin(), 0, null, model, null, null);
        PKApplication.addDevice(device);
        // The connection's MAC bytes are set from the PIN code's bytes before reconnecting;
        // reconnect works asynchronously, hence the wait.
        device.getConnection().setMacBytes(device.getPinCode().getBytes());
        device.reconnect();
        assertTrue(Gates.waitFor(device::isGateConnected, 5000));
        // Asked for only after the gate link is up; going online is a second asynchronous step
        // with its own wait.
        device.getConnection().notifyIfOnline();
        assertTrue(Gates.waitFor(() -> device.getConnection().isOnline(), 5000));
        // Ready with enabled off gives the full listing counted in the listing test; that test
        // clears suspended and then finds row 0 locked, so suspended is set here so that taps can
        // edit every row.
        device.setEnabled(false);
        device.setReady(true);
        device.setSuspended(true);
        return device;
    }

    /** Counts the gate's replies that the app has taken in. */
    public static class Replies {
        /**
         * Filled on the main thread by the subscriber; waits poll it for the command name.
         */
        public final List<String> commands = new ArrayList<>();
        final String uid;

        Replies(String uid) {
            this.uid = uid;
        }

        /**
         * Only error-free replies for this uid are kept, so a failed reply or another gate's reply
         * never ends a wait.
         */
        @Subscribe(threadMode = ThreadMode.MAIN)
        public void onMessageEvent(CommandEvent event) {
            if (event.getUid().equals(uid) && !event.hasError()) {
                commands.add(event.getCommand());
            }
        }
    }

    /** The gate's settings as the settings page reads them. */
    FunctionListAdapter read(SmartDevice device) throws Exception {
        // A new Replies for each read, registered before sending so that a fast reply is not
        // missed, and unregistered after the wait so that it stops collecting.
        Replies replies = new Replies(device.getUid());
        EventBus.getDefault().register(replies);
        // Transfer is set up with false before a read, and editRow sets it up with true before a
        // write.
        device.initParameterTransfer(false);
        device.sendReadFunction();
        assertTrue(Gates.waitFor(() -> replies.commands.contains("READ FUNCTION"), 5000));
        EventBus.getDefault().unregister(replies);
        // The adapter is built from the string the device assembles after the read, in the same
        // form that encodeParameters produces.
        return new FunctionListAdapter(context, device.getProduct(), device.getUid(), device.buildParameterString());
    }

    /** The shown row of function row, as the settings grid gets it. */
    static View row(FunctionListAdapter adapter, int row) {
        // Only visible rows are counted; visiblePositions maps an adapter position to a function
        // row, so a hidden row gives null.
        for (int position = 0; position < adapter.getCount(); position++) {
            if (adapter.visiblePositions.get(position) == row) {
                // No view is passed in for reuse, so each call inflates a new row; tests fetch a
                // row again to see a value after a tap.
                return adapter.getView(position, null, new FrameLayout(adapter.context));
            }
        }
        return null;
    }

    /** Taps the row, writes the settings as the send button does and reads them back. */
    void editRow(String uid, String model, int row) throws Exception {
        SmartDevice device = connect(uid, model);
        FunctionListAdapter adapter = read(device);
        String stored = Gates.gate(uid).getParameters();
        // Nothing edited: the gate gets back what it gave.
        assertEquals(stored, adapter.encodeParameters().replaceFirst("^,", ""));

        // Cloned before the tap so that the expected array is separate from the adapter's array,
        // which the tap changes.
        int[] edited = adapter.parameters.clone();
        row(adapter, row).findViewById(R.id.rowLayout).performClick();
        // The tap must change the value; the expected array then differs from the first read only
        // at this row.
        assertNotEquals(edited[row], adapter.parameters[row]);
        edited[row] = adapter.parameters[row];
        Replies written = new Replies(device.getUid());
        EventBus.getDefault().register(written);
        device.initParameterTransfer(true);
        // sendWriteFunction reports whether the write went out; the gate's WRITE FUNCTION reply is
        // then awaited.
        assertTrue(device.sendWriteFunction(adapter.encodeParameters()));
        assertTrue(Gates.waitFor(() -> written.commands.contains("WRITE FUNCTION"), 5000));
        EventBus.getDefault().unregister(written);
        // The gate's stored string must change, and a new read must equal the edited array, so the
        // codec's encoding and decoding agree on every field.
        assertNotEquals(stored, Gates.gate(uid).getParameters());
        assertArrayEquals(edited, read(device).parameters);
    }

    @Test
    public void a510PacksOneOptionInTwoFields() throws Exception {
        // Each codec test runs the same round trip for one model, tapping the function row given
        // as the last argument.
        editRow("GATEA51000000000001X", "A510", 2);
    }

    @Test
    public void p100PacksOneOptionInTwoFields() throws Exception {
        editRow("GATEP10000000000001X", "P100", 1);
    }

    @Test
    public void p170SpreadsOptionsOverBitFields() throws Exception {
        editRow("GATEP17000000000001X", "P170", 2);
    }

    @Test
    public void ps18002SwapsItsBitFields() throws Exception {
        editRow("GATEPS180020000001XX", "PS18002", 8);
    }

    @Test
    public void ps19075SplitsOneOptionInTwoFields() throws Exception {
        editRow("GATEPS190750000001XX", "PS19075", 1);
    }

    @Test
    public void newPhase1JoinsBitFieldsInOrder() throws Exception {
        editRow("GATEPS200060000001XX", "PS20006", 1);
    }

    @Test
    public void rowsAreListedByLevelAndLockedRowsAskForThePin() throws Exception {
        SmartDevice device = connect("GATEP710U00000000001", "P710U");
        // Suspended and ready are cleared, so the first listing is the not-ready one.
        device.setSuspended(false);
        device.setReady(false);
        FunctionListAdapter adapter = read(device);
        // Not ready: level 1 rows only; ready: levels 1, 2 and 6; fresh from the factory: 4 and 6.
        assertEquals(Arrays.asList(1, 2, 3, 4, 5, 6, 7, 8, 12, 15), adapter.visiblePositions.subList(0, adapter.getCount()));
        device.setReady(true);
        // The same adapter is asked again without a new read, so the listing follows the device
        // flags at once.
        assertEquals(17, adapter.getCount());
        device.setEnabled(true);
        assertEquals(Arrays.asList(0, 9, 10, 11, 13, 14, 16), adapter.visiblePositions.subList(0, adapter.getCount()));

        // Without the PIN a level 6 row is shown with a key and a tap asks for the PIN.
        device.setEnabled(false);
        adapter = read(device);
        // A tap on a locked row leaves its value unchanged and opens the PIN dialog in verify
        // mode.
        int before = adapter.parameters[0];
        View locked = row(adapter, 0);
        locked.findViewById(R.id.rowLayout).performClick();
        assertEquals(before, adapter.parameters[0]);
        assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog().isShowing());
        assertEquals(unnamed.PinCodeDialog.MODE_VERIFY,
                ((unnamed.PinCodeDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog()).mode);
    }

    @Test
    public void numbersStepByFiveAndRowsFollowTheRowTheyDependOn() throws Exception {
        // No gate connection is made: the adapter is fed a fixed parameter string, with the
        // leading comma that encodeParameters produces.
        context = Robolectric.buildActivity(android.app.Activity.class).setup().get();
        SmartDevice device = new SmartDevice("OURANOS", "", PkProduct.allocInstance("PS18074"), "GATEPS180740000001XX",
                "123456", 0, null, "Swing", null, null);
        PKApplication.addDevice(device);
        device.setEnabled(false);
        device.setReady(true);
        device.setSuspended(true);
        FunctionListAdapter adapter = new FunctionListAdapter(context, device.getProduct(), device.getUid(),
                ",65,30,25,25,80,80,0,0,0,0,0,0,0,0,0,0,1,1,0,1,0,3,1,0");

        // A number row (no option list of its own) shows (value + min) x multiple, or "off".
        TextView speed = row(adapter, 0).findViewById(R.id.valueText);
        assertEquals(String.format("%.1f", 7.0), speed.getText().toString());
        // One tap steps 65 to 70, and the next tap returns it to 0, so 70 is the top of this row's
        // range.
        row(adapter, 0).findViewById(R.id.rowLayout).performClick();
        assertEquals(70, adapter.parameters[0]);
        row(adapter, 0).findViewById(R.id.rowLayout).performClick();
        assertEquals(0, adapter.parameters[0]);
        // Row 6 holds 0 in the string and shows the off text.
        TextView stop = row(adapter, 6).findViewById(R.id.valueText);
        assertEquals(context.getString(R.string.off), stop.getText().toString());

        // Row 17 takes the "off only" options while row 16 is 0, and is then reset to its default.
        assertEquals(1, adapter.parameters[17]);
        String[] options = context.getResources().getStringArray(2130903089);
        for (int taps = 0; adapter.parameters[16] != 0 && taps < options.length; taps++) {
            row(adapter, 16).findViewById(R.id.rowLayout).performClick();
        }
        assertEquals(0, adapter.parameters[16]);
        // When row 16 reaches 0, row 17 is reset to 0 and takes the other option array; one more
        // tap on row 16 switches it back.
        assertEquals(0, adapter.parameters[17]);
        assertEquals(2130903090, device.getProduct().getOptionResource(17));
        TextView dependent = row(adapter, 17).findViewById(R.id.valueText);
        assertEquals(context.getResources().getStringArray(2130903090)[0], dependent.getText().toString());
        row(adapter, 16).findViewById(R.id.rowLayout).performClick();
        assertEquals(2130903109, device.getProduct().getOptionResource(17));
    }
}
