package unnamed;

/**
 * A device session ended. Reason 1: the session dropped; status is the connection state it left
 * (1005).
 */
public class DisconnectEvent {
    public final String uid;
    public final int reason;
    public final int status;

    public DisconnectEvent(String uid, int reason, int status) {
        this.uid = uid;
        this.reason = reason;
        this.status = status;
    }

    public String getUid() {
        return uid;
    }

    public int getReason() {
        return reason;
    }
}
