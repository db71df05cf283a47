package unnamed;

import tw.evvedor.product.accessories.Chowhub;

/*
Command:
SENSOR DELETE <sensor id>

Response:
ACK SENSOR DELETE <sensor id>
 */

public class SensorDeleteCommand {

    /**
     * Deletes the wireless sensor saved for door. Returns null when the door has no sensor id.
     */
    public static String buildDeleteCommand(Chowhub.DoorSetting door) {
        String sensorId = door.getWirelessSensorId();
        if (sensorId == null || sensorId.isEmpty()) {
            return null;
        }
        return "SENSOR DELETE " + sensorId;
    }
}
