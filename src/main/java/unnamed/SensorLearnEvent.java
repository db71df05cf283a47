package unnamed;

/**
 * A gate acknowledged the start of a sensor learn.
 */
public class SensorLearnEvent {
    public final String uid;
    public final SensorLearnResponse response;

    public SensorLearnEvent(String uid, SensorLearnResponse response) {
        this.uid = uid;
        this.response = response;
    }
}
