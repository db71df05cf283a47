package unnamed;

/**
 * The connection state of a device changed. Type 0: a connect has started; type 1: the state is
 * new (read it from the connection).
 */
public class ConnectionChangedEvent {
    public final String uid;
    public final int type;

    public ConnectionChangedEvent(String uid, int type) {
        this.uid = uid;
        this.type = type;
    }

    public String getUid() {
        return uid;
    }

    public int getType() {
        return type;
    }
}
