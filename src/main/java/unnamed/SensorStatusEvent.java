package unnamed;

/**
 * A sensor learn status reply of a gate.
 */
public class SensorStatusEvent {
    public final String uid;
    public final SLSR_SensorLearnStatusResponse response;

    public SensorStatusEvent(String uid, SLSR_SensorLearnStatusResponse response) {
        this.uid = uid;
        this.response = response;
    }
}
