package unnamed;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Reads the access points the camera sees from the Wi-Fi list characteristic (read). Each read
 * gives the next one, {"X":index,"N":count,"S":ssid,"M":mode,"G":signal %,"T":status,"E":encryption
 * type}, or {"X":0,"N":0} when there is none; the camera scans again when its list starts over.
 * Reading goes on until every index of the count has come, then the list is kept on the camera
 * connection (AphcamDevice.getScanEvent).
 */
public class ScanEvent extends DeviceEvent {
    public static final UUID LIST_UUID = UUID.fromString("0000b004-0000-1000-8000-00805f9b34fb");

    public final Map<Integer, WifiAccessPoint> found = new TreeMap<>();
    public int reads = 0;

    public ScanEvent(AphcamDevice session, ConnectCallback callback) {
        super(session, callback);
    }

    public boolean start() {
        return execute(LIST_UUID, new ListCallback(), STEP_TIMEOUT);
    }

    public List<WifiAccessPoint> getScanResults() {
        return new ArrayList<>(found.values());
    }

    public class ListCallback extends Callback {
        @Override
        public void onResponse(GattCommand command) {
            byte[] payload = PayloadReader.read(command);
            String value = payload == null ? null : new String(payload, StandardCharsets.UTF_8);
            Integer index = BleCharacteristic.parseField(value, "X");
            Integer count = BleCharacteristic.parseField(value, "N");
            if (index == null || count == null) {
                fail("Invalid access point value");
                return;
            }
            if (index < count) {
                found.put(index, new WifiAccessPoint(BleCharacteristic.parseValue(value, "S"), field(value, "M"),
                        field(value, "G"), field(value, "T"), field(value, "E"), index));
            }
            if (found.size() >= count) {
                session.scanEvent = ScanEvent.this;
                finish(1);
                return;
            }
            // From any place in the list, count reads bring every index; more means a list that
            // keeps changing.
            if (++reads >= 2 * count) {
                fail("Access point list incomplete");
                return;
            }
            if (!execute(LIST_UUID, new ListCallback(), STEP_TIMEOUT)) {
                fail("Cannot read the next access point");
            }
        }
    }

    public static int field(String value, String tag) {
        Integer field = BleCharacteristic.parseField(value, tag);
        return field == null ? 0 : field;
    }
}
