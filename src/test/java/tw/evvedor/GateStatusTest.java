/*
 * Unit tests of SmartDevice.parseResponse, feeding single UART status replies to devices built for
 * a given product model and checking the fields each reply sets. Every check builds a fresh device
 * through gate(), which binds an RdtConnection from the application's session, API client and
 * account. read first calls onCommandSent with the command the reply answers, then wraps the reply
 * in the JSON that parseResponse takes. Byte replies ("ACK RS:") and word replies ("ACK STATUS")
 * are both covered, along with a hub whose doors are read from one byte.
 */
package tw.evvedor;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import tw.evvedor.product.PkProduct;
import tw.evvedor.product.accessories.Chowhub;
import unnamed.RdtConnection;
import unnamed.SmartDevice;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * How a gate's status reply becomes its state (1 opening, 2 opened, 3 closing, 4 closed, 5
 * stopped, 6 pedestrian opening, 7 pedestrian opened, 10 factory default) and position.
 */
@RunWith(RobolectricTestRunner.class)
public class GateStatusTest {

    /**
     * The UID and PIN are fixed, and a new device is made on each call, so no parsed state carries
     * between checks.
     */
    static SmartDevice gate(String model) {
        SmartDevice gate = new SmartDevice("OURANOS", "GATE...00001", PkProduct.allocInstance(model),
                "GATESTATUS0000000001", "123456", 0, null, "Gate", null, null);
        gate.bindConnection(new RdtConnection(PKApplication.getSession(), PKApplication.getApiClient(),
                PKApplication.getUserAccount(), gate.getUid()));
        return gate;
    }

    /** The gate's answer to a status read, as its connection hands it over. */
    static String read(SmartDevice gate, String reply) throws Exception {
        // Replies starting "ACK RS" are recorded as answering RS, and all others as answering READ
        // STATUS. parseResponse returns the command it accepted, or null when the reply is
        // rejected, as the checks below rely on.
        gate.onCommandSent(reply.startsWith("ACK RS") ? "RS" : "READ STATUS");
        return gate.parseResponse(new JSONObject().put("CMD", "UART").put("RESULT", "0").put("DATA", reply).toString());
    }

    /** The state a fresh gate takes from one reply. */
    static int state(String reply) throws Exception {
        SmartDevice gate = gate("P550SA");
        read(gate, reply);
        // Only door 1 is read, since a gate model has a single door.
        return gate.getDoorState(1);
    }

    @Test
    public void statusBytesGiveTheStateFromMovingStoppedPedestrianAndDirectionBits() throws Exception {
        assertEquals(1, state("ACK RS:00,00,40,B2,00,00,00,00,00"));
        assertEquals(3, state("ACK RS:00,00,40,32,00,00,00,00,00"));
        assertEquals(5, state("ACK RS:00,00,60,B2,00,00,00,00,00"));
        assertEquals(6, state("ACK RS:00,80,50,8A,00,00,00,00,00"));
        assertEquals(7, state("ACK RS:00,80,30,9E,00,00,00,00,00"));
        assertEquals(2, state("ACK RS:00,00,00,E4,00,00,00,00,00"));
        assertEquals(4, state("ACK RS:00,00,00,00,00,00,00,00,00"));
        // A status after ';' is ignored.
        assertEquals(4, state("ACK RS:00,00,00,00;00,00,40,B2"));
    }

    @Test
    public void statusBytesCarryPositionLightBatteryAndLimits() throws Exception {
        SmartDevice gate = gate("P550SA");
        // One reply fills the position, light, battery flags and level, pedestrian flag, and the
        // first motor's over-current, limit status, limit position and limit value.
        assertEquals("RS", read(gate, "ACK RS:41,D5,00,B2,C5,FF,00,00,00"));
        assertEquals(50, gate.position);
        assertEquals(1, gate.getLightStatus());
        assertTrue(gate.batteryFlag);
        assertTrue(gate.pedFlag);
        assertEquals(0x55, gate.batteryLevel);
        assertTrue(gate.overCurrentStatus[0] && gate.limitStatus[0]);
        assertEquals(5, gate.limitPositions[0]);
        assertEquals(0xFE, gate.limitValues[0]);

        // Two motors: the position is the mean of both, each with its own limit bytes.
        read(gate, "ACK RS:00,00,08,A8,00,00,3C,45,10");
        assertEquals(50, gate.position);
        assertEquals(0, gate.getLightStatus());
        assertArrayEquals(new boolean[]{true, false}, new boolean[]{gate.limitStatus[1], gate.overCurrentStatus[1]});
        assertEquals(5, gate.limitPositions[1]);
        assertEquals(0x10, gate.limitValues[1]);
    }

    @Test
    public void aGateFreshFromTheFactoryIsEnabledWhateverItsOtherBits() throws Exception {
        SmartDevice gate = gate("P550SA");
        // The device is disabled first so that the factory-default reply can be seen to enable it.
        // The following closed reply disables it again, so the enabled flag follows each reply
        // rather than sticking.
        gate.setEnabled(false);
        read(gate, "ACK RS:80,00,40,B2,00,00,00,00,00");
        assertEquals(10, gate.getDoorState(1));
        assertTrue(gate.isEnabled());
        read(gate, "ACK RS:00,00,00,00,00,00,00,00,00");
        assertEquals(4, gate.getDoorState(1));
        assertFalse(gate.isEnabled());
    }

    @Test
    public void aStatusInWordsGivesTheSameStates() throws Exception {
        assertEquals(1, state("ACK STATUS OPENING,40"));
        assertEquals(2, state("ACK STATUS OPENED,100"));
        // Both the misspelled and the correct closing word map to state 3, and a learn failure
        // counts as factory default.
        assertEquals(3, state("ACK STATUS CLOSEING,40"));
        assertEquals(3, state("ACK STATUS CLOSING,40"));
        assertEquals(4, state("ACK STATUS CLOSED,0"));
        assertEquals(5, state("ACK STATUS STOPPED,40"));
        assertEquals(6, state("ACK STATUS PED OPENING,20"));
        assertEquals(7, state("ACK STATUS PED OPENED,30"));
        assertEquals(10, state("ACK STATUS FACTORY DEFAULT,0"));
        assertEquals(10, state("ACK STATUS SYSTEM LEARN FAIL,0"));

        SmartDevice gate = gate("P710U");
        // The position after the comma, 30, becomes the device position.
        assertEquals("READ STATUS", read(gate, "ACK STATUS PED OPENED,30"));
        assertEquals(30, gate.position);
        // Without its position the reply says nothing.
        assertNull(read(gate, "ACK STATUS OPENED"));
        // A missing or non-numeric position makes parseResponse return null.
        assertNull(read(gate, "ACK STATUS OPENED,half"));
    }

    @Test
    public void aChowHubTakesEachDoorFromItsBitOfTheFirstByte() throws Exception {
        SmartDevice hub = gate("NP18043");
        Chowhub product = (Chowhub) hub.getProduct();
        // The hub's door control mode, with three enabled doors, is set before any read, so each
        // reply is applied to those three doors.
        product.setDoorControlMode(Chowhub.DoorControlModeFactory.createDoorControlMode(
                Chowhub.DoorControlModeFactory.DOOR_CONTROL_MODE_TYPE_STEP_BY_STEP,
                new Chowhub.DoorSetting("Left", "SLIDING_GATE", true), new Chowhub.DoorSetting("Middle", "SWING_GATE", true),
                new Chowhub.DoorSetting("Right", "GARAGE_GATE", true), 0, 0));
        read(hub, "ACK RS:05");
        assertEquals(1, hub.getDoorState(1));
        assertEquals(4, hub.getDoorState(2));
        assertEquals(1, hub.getDoorState(3));
        // A later reply replaces the earlier door states, here putting door 2 into factory
        // default.
        read(hub, "ACK RS:80");
        assertEquals(10, hub.getDoorState(2));
    }
}
