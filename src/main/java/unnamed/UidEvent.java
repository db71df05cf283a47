package unnamed;

/**
 * A device found on the LAN was picked (read-only list): its UID.
 */
public class UidEvent {
    public final String uid;

    public UidEvent(String uid) {
        this.uid = uid;
    }
}
