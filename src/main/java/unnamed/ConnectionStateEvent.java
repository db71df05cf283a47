package unnamed;

/**
 * Something the connection read from the device is new. State 0: device info (DEV or READ
 * DEVINFO); state 1: the camera's time zone or clock; state 2: a firmware check has finished.
 */
public class ConnectionStateEvent {
    public final String uid;
    public final int state;

    public ConnectionStateEvent(String uid, int state) {
        this.uid = uid;
        this.state = state;
    }

    public String getUid() {
        return uid;
    }

    public int getState() {
        return state;
    }
}
