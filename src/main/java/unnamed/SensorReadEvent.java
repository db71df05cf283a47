package unnamed;

/**
 * A gate reported the sensor saved for a door.
 */
public class SensorReadEvent {
    public final String uid;
    public final SR_SavedSensorInfoResponse response;

    public SensorReadEvent(String uid, SR_SavedSensorInfoResponse response) {
        this.uid = uid;
        this.response = response;
    }
}
