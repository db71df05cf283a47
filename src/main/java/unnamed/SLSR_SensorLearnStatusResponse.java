package unnamed;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import tw.evvedor.product.IProduct;
import tw.evvedor.product.accessories.Chowhub;

/*
Command:
SENSOR LEARN STATUS

Response:
ACK SENSOR LEARN STATUS:<index>,LEARNING
ACK SENSOR LEARN STATUS:<index>,COMPLETE,<sensor id>
ACK SENSOR LEARN STATUS:<index>,FAIL
 */

public class SLSR_SensorLearnStatusResponse implements MarkerInterface {
    public static final Pattern ackPattern = Pattern.compile("ACK SENSOR LEARN STATUS:([1-3]),(LEARNING|COMPLETE|FAIL)(?:,(\\w+))?");
    public static final String STATUS_LEARNING = "LEARNING";
    public static final String STATUS_COMPLETE = "COMPLETE";
    public static final String STATUS_FAIL = "FAIL";

    public int learnIndex;
    public String status;
    public String sensorId;

    public SLSR_SensorLearnStatusResponse(int learnIndex, String status, String sensorId) {
        this.learnIndex = learnIndex;
        this.status = status;
        this.sensorId = sensorId;
    }

    public int getLearnIndex() {
        return learnIndex;
    }

    public String getStatus() {
        return status;
    }

    /**
     * The learned sensor's id; null unless the status is COMPLETE.
     */
    public String getSensorId() {
        return sensorId;
    }

    public boolean isComplete() {
        return STATUS_COMPLETE.equals(status) && sensorId != null;
    }

    public static String buildReadCommand() { return "SENSOR LEARN STATUS"; }

    /**
     * Returns null unless the whole trimmed response is a learn status. A completed learn stores
     * the sensor id in that door's setting when product is a Chowhub with a control mode.
     */
    public static SLSR_SensorLearnStatusResponse parseResponse(String response, IProduct product) {
        Matcher matcher = ackPattern.matcher(response.trim());
        if (!matcher.matches()) {
            return null;
        }
        SLSR_SensorLearnStatusResponse message = new SLSR_SensorLearnStatusResponse(
                Integer.parseInt(matcher.group(1)), matcher.group(2), matcher.group(3));

        if (message.isComplete() && product instanceof Chowhub) {
            Chowhub.DoorControlMode mode = ((Chowhub) product).getDoorControlMode();
            Chowhub.DoorSetting door = (mode != null) ? mode.getDoorSetting(message.learnIndex) : null;
            if (door != null) {
                door.setWirelessSensorId(message.sensorId);
            }
        }
        return message;
    }
}
