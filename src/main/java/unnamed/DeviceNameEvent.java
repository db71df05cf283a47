package unnamed;

/**
 * A gate reported its state as text ("OPENING", "CLOSED", "LIGHT ON", ...).
 */
public class DeviceNameEvent {
    public final String uid;
    public final String name;

    public DeviceNameEvent(String uid, String name) {
        this.uid = uid;
        this.name = name;
    }

    public String getUid() {
        return uid;
    }

    public String getName() {
        return name;
    }
}
