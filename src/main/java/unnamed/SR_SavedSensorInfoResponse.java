package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
Command:
SENSOR READ <index>

Response:
ACK SENSOR READ <index>:<sensor id>
(the id is empty when no sensor is saved for that door)
 */

public class SR_SavedSensorInfoResponse implements MarkerInterface {
    public static final Pattern ackPattern = Pattern.compile("ACK SENSOR READ ([1-3]):(\\w*)");
    public int sensorIndex;
    public String sensorId;

    public SR_SavedSensorInfoResponse(int sensorIndex, String sensorId) {
        this.sensorIndex = sensorIndex;
        this.sensorId = sensorId;
    }

    public int getSensorIndex() {
        return sensorIndex;
    }

    /**
     * The saved sensor's id, or "" when the door has none.
     */
    public String getSensorId() {
        return sensorId;
    }

    public static String buildReadCommand(int sensorIndex) { return "SENSOR READ " + sensorIndex; }

    /**
     * Returns null unless the whole trimmed response is a saved sensor reply.
     */
    public static SR_SavedSensorInfoResponse parseResponse(String response) {
        Matcher matcher = ackPattern.matcher(response.trim());
        if (!matcher.matches()) {
            return null;
        }
        return new SR_SavedSensorInfoResponse(Integer.parseInt(matcher.group(1)), matcher.group(2));
    }
}
