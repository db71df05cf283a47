package unnamed;

/**
 * A camera's lock state: its record mode, 0 unlocked (no recording), 1 locked (recording all the
 * time); other modes leave the shown state as it is.
 */
public class LockStateEvent {
    public final Data data;

    public LockStateEvent(String uid, int state) {
        this.data = new Data(uid, state);
    }

    public Data getData() {
        return data;
    }

    public static class Data {
        public final String uid;
        public final int state;

        public Data(String uid, int state) {
            this.uid = uid;
            this.state = state;
        }
    }
}
